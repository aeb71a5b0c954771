/*
 * Builds the print argument tree for a table's food list. Each order detail becomes a bill
 * argument and each combo food becomes a combo argument. Each combo's item arguments are regrouped
 * into titled groups by the combo item they belong to. Order, table, shop and outside-order data
 * fill a 64-slot value array and a 44-slot switch array. All of this is wrapped in one
 * ArrayPrintArgument under key 18.
 */
package com.px.print.argument;

import com.px.print.PrintSource;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.Clock;
import unnamed.ComboFood;
import unnamed.DishInfo2;
import unnamed.FoodItem8;
import unnamed.NumericUtils;
import unnamed.OrderDetail2;
import unnamed.OrderRecord7;
import unnamed.ProductInfo;
import unnamed.ServerOrder;
import unnamed.TextUtils2;
import unnamed.User;

public class WakeFoodTableArgument {
	
	public static final String TAG = "WakeFoodTableArgument";

	/**
	 * Wraps a group name as the single value and the given arguments as the only child array. The
	 * single switch is true only when the name is non-empty, so untitled groups carry a false
	 * switch.
	 */
	public static PrintArgument newComboGroup(String name, PrintArgument[] arguments) {
		return new ArrayPrintArgument(new Object[] { name }, 18, new PrintArgument[][] { arguments }, new boolean[] { TextUtils2.isNotEmpty(name) });
	}
	
	/**
	 * Pairs comboFoods[i] with arguments[i] by index, so arguments must be at least as long as
	 * comboFoods. The passed array is regrouped in place and returned; the result is null if
	 * either input is null.
	 */
	public static PrintArgument[] getComboGroupArguments(ComboFood[] comboFoods, ArrayPrintArgument[] arguments) {
		if (comboFoods == null || arguments == null) return null;
		int len = comboFoods.length;
		for (int i = 0; i < len; i++) {
			getComboGroupArgument(comboFoods[i], arguments[i]);
		}
		
		return arguments;
	}
	
	/**
	 * Reads the combo's item arguments from key 18 and replaces pa's children with a 37-slot array
	 * holding the items and their groups. A null combo or null argument returns pa untouched.
	 */
	public static PrintArgument getComboGroupArgument(ComboFood comboFood, ArrayPrintArgument pa) {
		if (comboFood == null || pa == null) return pa;
		
		DishInfo2 dishInfo = comboFood.getComboInfo();
		PrintArgument[] comboFoodItemPas = pa.getArguments(18);
		
		PrintArgument[] groups = null;
		// Dish types below 4 keep every item in one untitled group; higher types are split into
		// groups by combo item.
		if (dishInfo.getType() < 4) {
			// a single untitled group
			groups = new PrintArgument[] { newComboGroup("", comboFoodItemPas) };
		} else {
			// sort by item index, then group consecutive items by their combo item
			Arrays.sort(comboFoodItemPas, new Comparator<PrintArgument>() {
				@Override
				public int compare(PrintArgument o1, PrintArgument o2) {
					// A null argument, or one with no value at key 18, sorts as index 0. Present
					// values must be Integer.
					Object v1 = o1 == null || o1.get(18) == null ? 0 : o1.get(18);
					Object v2 = o2 == null || o2.get(18) == null ? 0 : o2.get(18);
					return (Integer) v1 - (Integer) v2;
				}
			});
			// groupList holds finished groups; groupItemList holds the run of items still being
			// collected.
			List<PrintArgument> groupList = new ArrayList<>();
			List<PrintArgument> groupItemList = new ArrayList<>();
			FoodItem8 groupItem, lastGroupItem = null;
			int size = comboFoodItemPas.length;
			for (int i = 0; i < size; i++) {
				PrintArgument pai = comboFoodItemPas[i];
				if (pai == null) continue;

				// Items are compared to the previous item by object identity after findItemDeep,
				// so sorted neighbours resolving to the same item share a group. Example: indexes
				// 3, 5, 7 where 3 and 5 resolve to item A and 7 to item B give two groups, A with
				// two items and B with one. A null lookup on the first item matches the initial
				// null and gets an empty title.
				groupItem = dishInfo.findItemDeep(pai.get(18) != null ? (int) pai.get(18) : 0);
				if (groupItem == lastGroupItem) {
					// 组不变，继续添加
					groupItemList.add(pai);
					continue;
				}
				
				// 新组
				if (!groupItemList.isEmpty()) {
					// groupItemList存在数据，表示上一组还有没处理完的
					groupList.add(newComboGroup(lastGroupItem == null ? "" : lastGroupItem.getGroupName(), groupItemList.toArray(new PrintArgument[groupItemList.size()])));
				}
				
				// 换下一组，清空组员的集合，并添加第一个组员
				groupItemList.clear();
				groupItemList.add(pai);

				// Remembering the item here is what lets the next iteration's identity check
				// decide between extending and closing the group.
				lastGroupItem = groupItem;
			}
			
			// The loop only closes a group when a new one starts, so the final run must be flushed
			// here.
			if (!groupItemList.isEmpty()) {
				// 最后一组
				groupList.add(newComboGroup(lastGroupItem == null ? "" : lastGroupItem.getGroupName(), groupItemList.toArray(new PrintArgument[groupItemList.size()])));
			}
			
			groups = groupList.toArray(new PrintArgument[groupList.size()]);
		}
		
		// Only slot 0, holding the items (sorted in the grouped case), and slot 36, holding the
		// groups, are filled; the other slots stay null.
		PrintArgument[][] pas = new PrintArgument[37][];
		pas[0] = comboFoodItemPas;
		pas[36] = groups;
		pa.setPas(pas);
		
		return pa;
	}

	/**
	 * Assembles the food-list argument for one order. Order, its table info and its web order id
	 * must be non-null because they are dereferenced without checks. Null details or combos yield
	 * empty or null child slots.
	 */
	public static PrintArgument getFoodListArgument(
		PrintSource source, 
		ServerOrder order, 
		OrderDetail2[] orderDetails, 
		ComboFood[] comboFoods, 
		User user, 
		
		boolean waiterBill, String serverPrintType
	) {
		int len = orderDetails == null ? 0 : orderDetails.length;
		PrintArgument[] bills = new PrintArgument[len];
		if (orderDetails != null) {
			for (int i = 0; i < len; i++) {
				bills[i] = BillFoodArgument.getWakeTableBillFoodArgument(order, orderDetails[i], null);
			}
		}
		
		ArrayPrintArgument[] comboBills = GuestListArgument.getWakeTableComboFoodArgument(order, comboFoods);
		
		String wxId = source.getWeiXing(),
			serverPrintTypeMsg = order.getOutOption();
		String takeId = null, sendRequest = null, address = "";
		ProductInfo tableInfo = order.getTableInfo();
		OrderRecord7 orr = order.getOutOrderSimpleInfo();
		// Outside-order info supplies the take id (prefixed with "#"), the send request and the
		// address. Without it, only out orders get a fixed immediate-delivery request, and the
		// address stays empty.
		if (orr != null) {
			takeId = "#" + orr.getTakeId();
			sendRequest = orr.getSendRequest();
			address = orr.getAddress();
		} else {
			if (order.isOut()) {
				sendRequest = "立即送达";
			}
		}
		
		// Children are stored by slot: 0 holds bills, 10 holds the food-type grouping of those
		// bills, and 12 holds combo bills.
		PrintArgument[][] pas = new PrintArgument[13][];
		pas[0] = bills;
		pas[10] = BillArgument.getFoodTypeArguments(orderDetails, bills, 0);
		pas[12] = comboBills;
		// Regroups comboBills in place, so the array already stored in pas[12] carries the groups.
		getComboGroupArguments(comboFoods, comboBills);
		
		// Money slots 13–21 are zero floats and counter slots 26–31, 44–45 and 54–59 are zero
		// ints; this list sets none of them.
		Object[] values = new Object[64];
		values[0] = source.getRestaurantName();
		values[1] = order.getOptionString();
		values[2] = tableInfo.getName();
		values[3] = tableInfo.getDisplayName();
		values[4] = tableInfo.getAreaName();
		values[5] = order.getPeople();
		values[6] = order.getBaseOrder().getOpenerName();
		values[7] = order.getBaseOrder().getWaiterName();
		values[8] = "";
		values[9] = order.getBillId();
		values[10] = Clock.formatTime(order.getBaseOrder().getStartTime());
		values[11] = "";
		values[12] = Clock.formatTime(order.getOrderTime());
		values[13] = 0f;
		values[14] = 0f;
		values[15] = 0f;
		values[16] = 0f;
		values[17] = 0f;
		values[18] = 0f;
		values[19] = 0f;
		values[20] = 0f;
		values[21] = 0f;
		values[22] = order.getMemo();
		values[23] = source.getAd();
		values[24] = source.getAddress();
		values[25] = source.getPhone();
		values[26] = 0;
		values[27] = 0;
		values[28] = 0;
		values[29] = 0;
		values[30] = 0;
		values[31] = 0;
		values[32] = wxId;
		values[33] = "";
		values[34] = order.getDayID();
		values[35] = "";
		values[36] = order.getCardId();
		values[37] = Clock.formatTime(Clock.now());
		values[38] = user == null ? "" : user.getDisplayName();
		values[39] = serverPrintTypeMsg;
		values[40] = serverPrintType;
		values[41] = "";
		values[42] = NumericUtils.padLeftZeros(order.getSerialId(), 4);
		
	    values[43] = order.getDepositMoney();
		values[44] = 0;
		values[45] = 0;

		// 订餐信息
		values[46] = null;
		values[47] = order.getPreordainName();
		values[48] = order.getPreordainPhone();
		values[49] = order.getPreordainName();
		values[50] = order.getPreordainPhone();
		// A free order prints 0; otherwise real money minus the groupon overflow, e.g. 100 − 10 =
		// 90.
		values[51] = order.isFree() ? 0f : order.getRealMoney() - order.getOverFlowGroupon();
		values[52] = order.getInvoiceTitle();
		values[53] = source.getLogo();
		
		values[54] = 0;
		values[55] = 0;
		values[56] = 0;
		values[57] = 0;
		values[58] = 0;
		values[59] = 0;

		values[60] = takeId;
		values[61] = sendRequest;
		values[62] = address;
		// Keeps the last four characters of the web order id, e.g. "A1234567" becomes "4567"; ids
		// of four or fewer characters print whole.
		values[63] = order.getWebOrderId().length() > 4 ? order.getWebOrderId().substring(order.getWebOrderId().length() - 4) : order.getWebOrderId();

		boolean[] switchs = new boolean[44];
		switchs[0] = order.isFree();
		switchs[1] = order.isCredit();
		switchs[2] = false;
		switchs[3] = false;
		switchs[4] = false;
		switchs[5] = false;
		switchs[6] = false;
		switchs[7] = false;
		switchs[8] = TextUtils2.isNotEmpty(order.getMemo());
		switchs[9] = false;
		switchs[10] = false;
		switchs[11] = false;
		switchs[12] = false;
		switchs[13] = TextUtils2.isNotEmpty(wxId);
		switchs[14] = false;
		switchs[15] = waiterBill;
		// Switches 15 and 16 are always opposite, so exactly one waiter/non-waiter variant prints.
		switchs[16] = !waiterBill;
		switchs[17] = false;
		// The service print message is shown only for orders that are not out orders.
		switchs[18] = TextUtils2.isNotEmpty(serverPrintTypeMsg) && !order.isOut();
		switchs[19] = PrintArgumentTool.isSnackWithCard(source, order);
		switchs[20] = PrintArgumentTool.isNotSnack(source, order);
		switchs[21] = serverPrintType != null;
		switchs[22] = false;
		switchs[23] = false;
		switchs[24] = false;
		switchs[25] = false;
		switchs[26] = PrintArgumentTool.isSnackNoCard(source, order);
		// A deposit counts only above 0.001, so float residue near zero prints as no deposit.
		switchs[27] = order.getDepositMoney() > 0.001;
		switchs[28] = false;
		switchs[29] = false;
		// Equivalent to isPreOrdain() && !isMeiDaPre(); switch 43 carries the isMeiDaPre() case on
		// its own.
		switchs[30] = !order.isPreOrdain() || order.isMeiDaPre() ? false : true;
		switchs[31] = order.isPreOrder();
		switchs[32] = false;
		switchs[33] = false;
		switchs[34] = false;
		switchs[35] = false;
		switchs[36] = false;
		switchs[37] = false;
		switchs[38] = source.getSet().getSnack();
		switchs[39] = false;
		switchs[40] = TextUtils2.isNotEmpty(sendRequest);
		switchs[41] = TextUtils2.isNotEmpty(takeId);
		switchs[42] = TextUtils2.isNotEmpty(address);
		
		switchs[43] = order.isMeiDaPre();
		
		return new ArrayPrintArgument(values, 18, pas, switchs);
	}
}

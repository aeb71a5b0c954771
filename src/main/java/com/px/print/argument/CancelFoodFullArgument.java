/*
 * Assembles one positional print argument for an order ticket from an order, its single foods and
 * its combos. buildArgument passes the stored fields to getArgument, which turns each food and
 * combo into a per-item argument through BillFoodArgument. It then packs order, table and
 * restaurant values, nested item lists and boolean section flags into an ArrayPrintArgument. The
 * fields are final, so every build reads the same inputs.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintSource;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.ComboFood;
import unnamed.NumericUtils;
import unnamed.OrderDetail2;
import unnamed.ProductInfo;
import unnamed.ServerOrder;
import unnamed.TextUtils2;

public class CancelFoodFullArgument extends BaseArgument {

	public static final String TAG = "CancelFoodTableArgument";

	public final ServerOrder order;
	public final OrderDetail2[] foods;
	public final ComboFood[] combos;

	public CancelFoodFullArgument(PrintType printType, ServerOrder order, OrderDetail2[] foods, ComboFood[] combos) {
		super(printType);
		this.order = order;
		this.foods = foods;
		this.combos = combos;
	}

	public static PrintArgument getArgument(PrintSource source, ServerOrder order, OrderDetail2[] foods, ComboFood[] combos) {
		PrintArgument[] pas = getSingleFoodArgument(order, foods);
		PrintArgument[] pasCob = getComboFoodArgument(order, combos);
		String wx = source.getWeiXing();
		String ops = order.getOutOption();
		float moneyTotal = order.getMoney();
		final ProductInfo table = order.getTableInfo();
		String card = order.getRedUrl();
		// Card printing needs a non-empty card value, an order count of exactly 1, and either the
		// guest-print setting or the low pay-option bit; pay option 3 passes on the bit alone (3 &
		// 1 = 1), while 2 (2 & 1 = 0) depends on the setting.
		boolean isCardPrint = TextUtils2.isNotEmpty(card) && order.getBaseOrder().getOrderCount() == 1 && (source.getSet().getPrintFinishiFoodUrlOnGuest() || (order.getPayOption() & 1) > 0);
		boolean isInvoiceTitle = TextUtils2.isNotEmpty(order.getInvoiceTitle());
		// The template reads values by position, so zeros and empty strings hold slots this ticket
		// leaves blank; the real-money slot is 0 for a free order, otherwise real money minus
		// overflow groupon, e.g. 100 - 20 = 80.
		Object[] data = {source.getRestaurantName(), order.getOptionString(), table.getName(), table.getDisplayName(), table.getAreaName(), order.getPeople(),
				order.getOpenerName(), order.getWaiterName(), "", order.getBillId(), Clock.formatTime(order.getBaseOrder().getStartTime()), "", Clock.formatTime(order.getOrderTime()), 0f, 0f, 0f,
				moneyTotal, 0f, moneyTotal, moneyTotal, 0f, 0f, order.getMemo(), source.getAd(), source.getAddress(), source.getPhone(), 0, 0, 0, 0, 0, 0, wx, "", order.getDayID(), "",
				order.getCardId(), Clock.formatTime(Clock.now()), "", ops, "", card, NumericUtils.padLeftZeros(order.getSerialId(), 4), order.getDiscountMony(), 0, 0, null, order.getPreordainName(),
				order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone(), order.isFree() ? 0 : order.getRealMoney() - order.getOverFlowGroupon(),
				order.getInvoiceTitle(), source.getLogo(), 0, 0, 0, 0, 0, 0, 0, 0, Clock.formatTime(Clock.now())};
		// Slot 0 holds the single foods, slot 10 the food-type grouping built from those same
		// arguments, and slot 12 the combos; every other slot is null.
		PrintArgument[][] pass = new PrintArgument[][]{pas, null, null, null, null, null,
				null, null, null, null, BillArgument.getFoodTypeArguments(foods, pas, 0/*existIndex*/), null, pasCob};
		// The three pay-option flags can be true only when card printing applies, and each matches
		// exactly one pay option value: 1, 2 or 3. The deposit check uses 0.001 so float noise
		// near zero counts as no deposit.
		boolean[] opts = new boolean[]{order.isFree(), order.isCredit(),
				false, false, false, false, false, false,
				TextUtils2.isNotEmpty(order.getMemo()), false, false, false, false,
				TextUtils2.isNotEmpty(wx), false, false, false, false,
				TextUtils2.isNotEmpty(ops), PrintArgumentTool.isSnackWithCard(source, order), PrintArgumentTool.isNotSnack(source, order), false, isCardPrint, isCardPrint ? order.getPayOption() == 1 : false/*是否打印菜品线上已付的标志*/,
				isCardPrint ? order.getPayOption() == 2 : false, isCardPrint ? order.getPayOption() == 3 : false,
				PrintArgumentTool.isSnackNoCard(source, order), order.getDepositMoney() > 0.001, false, false, order.isPreOrdain(), order.isPreOrder(), isInvoiceTitle};
		return new ArrayPrintArgument(data, 18, pass, opts);
	}

	public static PrintArgument[] getComboFoodArgument(ServerOrder order, ComboFood[] combos) {
		// A null array gives an empty result, and a null entry leaves a null slot at the same
		// index, so positions keep matching the input.
		int count = combos == null ? 0 : combos.length;
		PrintArgument[] pas = new PrintArgument[count];
		if (combos != null) {
			for (int i = 0; i < count; i++) {
				ComboFood combo = combos[i];
				if (combo != null) {
					ArrayPrintArgument apa = BillFoodArgument.getComboBillFoodArgument(order, combo, 0/*index*/, 0/*existIndex*/);
					pas[i] = apa;
					// Each combo gets the same start offset, 18, as the top-level argument, and
					// its sub-foods become its only nested list.
					apa.setStart(18);
					apa.setPas(new PrintArgument[][]{getSingleFoodArgument(order, combo.getSubFoods())});
				}
			}
		}
		return pas;
	}

	public static PrintArgument[] getSingleFoodArgument(ServerOrder order, OrderDetail2[] foods) {
		int count = foods == null ? 0 : foods.length;
		PrintArgument[] pas = new PrintArgument[count];
		if (foods != null) {
			for (int i = 0; i < count; i++) {
				if (foods[i] != null)
					pas[i] = BillFoodArgument.getBillFoodArgument(order, foods[i], null/*ahdp*/);
			}
		}
		return pas;
	}

	@Override
	public PrintArgument buildArgument(int buildNo) {
		// buildNo is not used; each call rebuilds the whole argument from the order.
		return getArgument(printType.getPrintSource(), order, foods, combos);
	}

	@Override
	public int getModelType() {
		return 49;
	}

	@Override
	public PrintData buildData() {
		return new PrintData(0/*count*/, 39, order.getBillId(), order.getAreaName());
	}
}

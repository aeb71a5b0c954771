package com.px.service.food.order;

import unnamed.ErrorMessages;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.Memo;
import com.px.order.OrderPreordain;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.client.SingleDiscount;
import com.px.pay.Coupon;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;
import com.px.print.Print;
import com.px.service.food.ServiceClearFood;
import com.px.service.order.OrderFoodArg;
import com.px.service.table.ServiceBillTable;
import com.px.table.Table;
import unnamed.OutOrderInfo;
import unnamed.Settings2;
import unnamed.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordering foods on a table (the order service's orderFood): the foods and combos of an
 * OrderFoodArg join the table's order (opened first when it has none), the order is saved,
 * listeners and the cloud upload are told, the receipts print, and an auto or take-away order is
 * billed at once. The program's version does the same in unnamed.OrderHelper.
 */
public class ServiceOrderFood {
	private static final String TAG = "ServiceOrderFood";

	public static ServerOrder order(PxModuleManager context, Session session, OrderFoodArg arg,
			boolean isKitchenPrint) {
		return order(context, session, arg, isKitchenPrint, arg.isNeedPrint());
	}

	/**
	 * isKitchenPrint prints the kitchen tickets of the new foods; isPrint false prints nothing
	 * (a joined table prints its whole order once, after each table's share).
	 */
	public static ServerOrder order(PxModuleManager context, Session session, OrderFoodArg arg,
			boolean isKitchenPrint, boolean isPrint) {
		User user = session.getUser();
		Table table = arg.getTable();
		Log.v(TAG, "%s order %s %s", user.getName(), table.getName(), arg.getMemo());
		List<SingleOrder> foodList = arg.getFoods();
		List<ComboOrder> comboList = arg.getCombos();
		long time = arg.getOrderTime();
		setOrderInfo(foodList, comboList, time, user.getNumberId(), user.getDisplayName());
		SingleOrder[] foods = foodList.toArray(new SingleOrder[foodList.size()]);
		ComboOrder[] combos = comboList == null ? null : comboList.toArray(new ComboOrder[comboList.size()]);

		OrderModule om = context.getOrderModule();
		ServerOrder order = table.getOrder();
		if (order == null) {
			int err = context.getOrderServiceModule().autoOpenTable(session, table, arg.getPeople());
			if (err != 0) {
				Log.e(TAG, "auto open Table fail %s %s", table.getName(), ErrorMessages.getErrorMessage(err));
				return new ServerOrder();
			}
			order = table.getOrder();
		}
		int foodCount = (order.getFoods() == null ? 0 : order.getFoods().length)
				+ (order.getComboFoods() == null ? 0 : order.getComboFoods().length);
		Settings2 set = context.getSetModule().getSet();
		if (set.getSnack()) {
			if (arg.getOption() == 0) {
				order.setOption(order.getOption() & ~0x10);
			} else {
				order.setOption(order.getOption() | arg.getOption());
			}
			order.setPeople(Math.max(arg.getPeople(), 1));
		}
		if (StringTool.isNotEmpty(arg.getWebOrderId())) {
			order.setWebTime(arg.getWebTime());
			order.setWebOrderId(arg.getWebOrderId());
		}
		order.setOption(arg.getOption() | order.getOption());
		if (StringTool.isEmpty(order.getInvoiceTitle())) {
			order.setInvoiceTitle(arg.getInvoiceTitle());
		}
		if (arg.getMemos() != null && order.getMemos().isEmpty()) {
			order.setMemos(new ArrayList<Memo>(arg.getMemos()));
		}
		ServerOrder old = order.copy();
		// A snack till's new order replaces what the table held.
		if (arg.isNeedClear() && order.isOrdered() && (order.getFoods() != null || order.getComboFoods() != null)) {
			Log.w(TAG, "snack order clear pre Food");
			ServiceClearFood.doClearFood(context, order);
		}
		boolean isAdd = true;
		if (!order.isOrdered()) {
			isAdd = false;
			order.setOldTableId(table.getSortId());
			order.setStartTime(time);
			order.setOption(arg.getOption());
			om.genBillId(order);
			PreordainInfo preordain = arg.getPreordain();
			if (preordain != null) {
				order.setPreOrdain(new OrderPreordain(preordain.getPreordian()));
				List<PrePayInfo> prePays = new ArrayList<PrePayInfo>();
				payToPrePay(prePays, preordain.getPays(), time);
				couponToPrePay(prePays, preordain.getCoupons(), time);
				if (!prePays.isEmpty()) {
					order.setPrePays(prePays.toArray(new PrePayInfo[prePays.size()]));
				}
			}
			OutOrderInfo outOrderInfo = arg.getOutOrderInfo();
			if (outOrderInfo != null) {
				order.setOutOrderSimpleInfo(new OutOrderSimpleInfo(outOrderInfo));
				order.setPoiRecvMoney(outOrderInfo.getPayAmount());
			}
		}
		int index = order.getMaxOrderIndex() + 1;
		order.getBaseOrder().setWaiterId(user.getNumberId());
		order.getBaseOrder().setWaiterName(user.getDisplayName());
		if (order.isOut()) {
			order.setDutyId(context.getDutyModule().getDutyId(user));
		}
		ServerOrder.addOrderIndex(session, foods, index);
		ServerOrder.addOrderIndex(session, combos, index);
		order.addFoods(foods);
		om.addFoods(foods);
		order.addOrderCount();
		if (arg.getSerialId() > 0) {
			order.setSerialId(arg.getSerialId());
		}
		List<SingleOrder> all = new ArrayList<SingleOrder>(foodList);
		if (combos != null) {
			for (ComboOrder combo : combos) {
				SingleOrder[] details = combo.getDetails();
				om.addFood(combo);
				om.addFoods(details);
				for (SingleOrder detail : details) {
					all.add(detail);
				}
				combo.setDetailId(details[0].getDetailId());
			}
			order.addCombos(combos);
		}
		SingleOrder[] allFoods = all.toArray(new SingleOrder[all.size()]);
		order.setCardId(arg.getCardId());
		order.setMemo(arg.getMemo());
		if (!order.isOut() && isAdd) {
			order.getMemos().add(new Memo(order.getMaxOrderIndex(), arg.getMemo()));
		}
		order.setOrderTime(time);
		context.getOpModule().logOp(session, 6, "下单", table.getName(), order.getBillId());
		updateSingleDiscount(session, order, foods, combos);
		context.getOrderServiceModule().getOrderServiceListener().onOrderFood(session, order, foods, combos, allFoods, isAdd);
		if (isPrint && (!set.getSnack() || order.isOut()) && (table.getType() != 9999 || set.getReoptPrint())) {
			printOrder(context, order, foods, combos, session, isAdd, isKitchenPrint);
		}
		table.setState(2);
		com.px.order.OrderTool.cancelPrePrint(context, order);
		// New foods with a count void the coupons chosen before them.
		if (allFoods.length > 0 && foodCount != 0 && hasCount(foods, combos)) {
			BillArg billArg = order.getCalcBillArg();
			if (billArg != null && billArg.getCoupons() != null) {
				billArg.setCoupons(null);
				order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
			}
		}
		om.save(order);
		context.getTableModule().markSave();
		context.getEventModule().tableChanged(5, table);
		om.getOrderChangeListener().onOrderChange("下单", old, order);
		context.getCloudUploadModule().addUploadData(3, order);
		// Auto billing: a take-away till's received money, a pre-ordain, or the auto-bill setting.
		if (arg.isTe() && arg.getRecieveMoney() > 0) {
			ServiceBillTable.autoBill(context, session, table, arg.getRecieveMoney());
		} else if (arg.getPreordain() != null && (set.getSnack() || set.getAutoBill())) {
			ServiceBillTable.autoBill(context, session, table, arg.getPreordain());
		} else if (set.getAutoBill()) {
			ServiceBillTable.autoBill(context, session, table, 0f);
		}
		return order;
	}

	private static void setOrderInfo(List<SingleOrder> foods, List<ComboOrder> combos, long time, String waiterId,
			String waiterName) {
		if (foods != null) {
			for (SingleOrder food : foods) {
				setOrderInfo(food, time, waiterId, waiterName);
			}
		}
		if (combos != null) {
			for (ComboOrder combo : combos) {
				setOrderInfo(combo, time, waiterId, waiterName);
				SingleOrder[] details = combo == null ? null : combo.getDetails();
				if (details != null) {
					for (SingleOrder detail : details) {
						setOrderInfo(detail, time, waiterId, waiterName);
					}
				}
			}
		}
	}

	private static void setOrderInfo(SingleOrder food, long time, String waiterId, String waiterName) {
		if (food != null) {
			food.setStartTime(time);
			food.setWaiterId(waiterId);
			food.setWaiterName(waiterName);
		}
	}

	private static boolean hasCount(SingleOrder[] foods, ComboOrder[] combos) {
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null && food.getNum() > 0) {
					return true;
				}
			}
		}
		if (combos != null) {
			for (ComboOrder combo : combos) {
				if (combo != null && combo.getNum() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Prints the ordered foods: the customer's list (not for an out order) and, with
	 * isKitchenPrint, the kitchen's whole-order ticket on every printer. A print failure is logged
	 * and does not stop the order.
	 */
	public static void printOrder(PxModuleManager context, ServerOrder order, SingleOrder[] foods,
			ComboOrder[] combos, Session session, boolean isAdd, boolean isKitchenPrint) {
		PrintModule pm = context.getPrintModule();
		try {
			if (!order.isOut()) {
				pm.printOrderList(order, foods, combos, session, isAdd);
			}
			if (isKitchenPrint) {
				Print[] prints = pm.listAllPrint();
				int count = prints == null ? 0 : prints.length;
				for (int i = 0; i < count; i++) {
					pm.printOrderFoodFull(order, foods, combos, 5, prints[i], session, isAdd);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, "PrintFail", e);
		}
	}

	/**
	 * The table's check print (the customer's list of all its foods), as a take-away till asks it.
	 */
	public static int tePrintOrder(PxModuleManager context, Session session, String tableName) {
		try {
			com.chen.util.IntRef err = new com.chen.util.IntRef();
			Table table = OrderFoodTool.checkOrder(context, tableName, err, session, false);
			if (err.value != 0) {
				return err.value;
			}
			ServerOrder order = table.getOrder();
			printOrder(context, order, order.getFoods(), order.getComboFoods(), session, false, false);
		} catch (Exception e) {
			Log.e(TAG, e);
			return -1;
		}
		return 0;
	}

	/**
	 * A pre-ordain's booking ticket (its phone order) and its foods' kitchen tickets.
	 */
	public static void printMeiDaPreOrderWaitCall(PxModuleManager context, PreordainInfo preordainInfo,
			Session session, boolean isAdd, boolean isKitchenPrint) {
		ServerOrder order = preordainInfo.getOrder();
		if (order == null) {
			order = new ServerOrder();
		}
		try {
			context.getPrintModule().printMeiDaPre(preordainInfo.getPhoneOrder(), session);
		} catch (Throwable e) {
			Log.e(TAG, "PrintFail", e);
		}
		printOrder(context, order, order.getFoods(), order.getComboFoods(), session, isAdd, isKitchenPrint);
	}

	/**
	 * Keeps the rows' single discounts in the order's bill argument after an order.
	 */
	public static int updateSingleDiscountAfterOrder(Session session, Table table, ServerOrder order,
			SingleOrder[] foods, ComboOrder[] combos) {
		if (order == null) {
			return 10089;
		}
		updateSingleDiscount(session, order, foods, combos);
		if (table != null && table.getOrder() != null && table.getOrder() != order) {
			table.getOrder().setBillArgVersion(order.getBillArgVersion());
			table.getOrder().setBillArg(order.getBillArg());
		}
		return 0;
	}

	private static void updateSingleDiscount(Session session, ServerOrder order, SingleOrder[] foods,
			ComboOrder[] combos) {
		boolean subDiscount = false;
		for (int i = 0; combos != null && i < combos.length; i++) {
			subDiscount |= combos[i] != null && hasSingleDiscount(combos[i].getDetails());
		}
		if (hasSingleDiscount(foods) || hasSingleDiscount(combos) || subDiscount) {
			BillArg billArg = order.getCalcBillArg();
			if (billArg == null) {
				billArg = new BillArg();
			}
			ArrayList<SingleDiscount> discounts = new ArrayList<SingleDiscount>();
			addSingleDiscounts(discounts, order.getFoods());
			ComboOrder[] orderCombos = order.getComboFoods();
			if (orderCombos != null) {
				for (ComboOrder combo : orderCombos) {
					addSingleDiscounts(discounts, combo.getDetails());
				}
			}
			billArg.setSingleDiscounts(discounts.toArray(new SingleDiscount[discounts.size()]));
			order.setBillArgVersion(session.getVersion());
			order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
		}
	}

	private static boolean hasSingleDiscount(SingleOrder[] foods) {
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null && (food.getOrderSingleDiscount() != 100
						|| StringTool.isNotEmpty(food.getOrderSingleDiscountReason()))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void addSingleDiscounts(ArrayList<SingleDiscount> discounts, SingleOrder[] foods) {
		if (foods != null) {
			for (SingleOrder food : foods) {
				if (food != null && !food.isGift() && (food.getOrderSingleDiscount() != 100
						|| StringTool.isNotEmpty(food.getOrderSingleDiscountReason()))) {
					discounts.add(new SingleDiscount(food.getDetailId(), food.getOrderSingleDiscount(),
							food.getOrderSingleDiscountReason(), food.getMergeId()));
				}
			}
		}
	}

	/**
	 * A pre-ordain's vouchers become the order's pre-pays (type 2, received at time).
	 */
	private static void payToPrePay(List<PrePayInfo> prePays, List<Pay> pays, long time) {
		if (pays != null) {
			for (Pay pay : pays) {
				if (pay != null && pay.getPm() != null) {
					PrePayInfo prePay = new PrePayInfo();
					prePay.setPayInfo(pay);
					prePay.setType(2);
					prePay.setRecvTime(time);
					prePay.setMoney(pay.getMoney());
					prePay.setPayType(pay.getPm().getRtype());
					prePays.add(prePay);
				}
			}
		}
	}

	/**
	 * Paid coupons become pre-pays (type 2, pay type 2), each keeping the coupon in its pay data.
	 */
	public static void couponToPrePay(List<PrePayInfo> prePays, List<Coupon> coupons, long time) {
		if (coupons != null) {
			for (Coupon coupon : coupons) {
				if (coupon != null && coupon.getPayMethod() != null) {
					PrePayInfo prePay = new PrePayInfo();
					float money = coupon.getPayMethod().getValue();
					prePay.setPayInfo(coupon.getPay());
					prePay.setType(2);
					prePay.setRecvTime(time);
					prePay.setMoney(money);
					prePay.setPayType(2);
					prePay.setPayData(coupon.toBase64(Coupon.VERSION));
					prePays.add(prePay);
				}
			}
		}
	}
}

package com.px.service.table;

import com.chen.util.IOTool;
import com.chen.util.IntRef;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ClientServiceCharge;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;
import com.px.vip.Vip;
import com.px.pay.DisCount;
import unnamed.NumericUtils;
import unnamed.PaddedTextBuilder;

/**
 * The bill of a table as text for the ordering pads (查账单): the plain list of its foods, a
 * member's bill with the member's discount, and the full list of its lines (消费清单). The
 * program's version does the same in unnamed.ServiceBillQuery.
 */
public class ServiceBillQuery {

	/**
	 * The people, the money and one line per food (gift 赠, returned 退), or null with err set:
	 * 10080 for an unknown table, 10089 without an order, 10090 when nothing is ordered yet.
	 */
	public static String queryBill(PxModuleManager context, Session session, String tableName, IntRef err) {
		Table table = findOrderedTable(context, session, tableName, err);
		if (table == null) {
			return null;
		}
		ServerOrder order = table.getOrder();
		StringBuilder text = new StringBuilder();
		text.append("人数 ").append(order.getPeople()).append("\r\n");
		text.append("总消费金额 ").append(NumericUtils.formatDoubleTwoDecimals(order.getMoney())).append("\r\n");
		appendFoods(text, order.getFoods());
		appendFoods(text, order.getComboFoods());
		return text.toString();
	}

	/**
	 * The table of the name, its order ordered, the bill query logged; null with err set: 10080 for
	 * an unknown table, 10089 without an order, 10090 when nothing is ordered yet.
	 */
	private static Table findOrderedTable(PxModuleManager context, Session session, String tableName, IntRef err) {
		Table table = context.getTableModule().findTableByNameNoLock(tableName);
		if (table == null) {
			err.value = 10080;
			return null;
		}
		ServerOrder order = table.getOrder();
		if (order == null) {
			err.value = 10089;
			return null;
		}
		if (!order.isOrdered()) {
			err.value = 10090;
			return null;
		}
		err.value = 0;
		context.getOpModule().logOp(session, 20, "查账单", tableName, order.getBillId());
		return table;
	}

	/**
	 * The bill of the table for the member vipId: its member, balance, discount and score, the
	 * total, discount and payable, the service charge, then one line per food; null with err set
	 * (10080, 10089, or the member check's code).
	 */
	public static String queryVipBill(PxModuleManager context, Session session, String tableName, String vipId,
			IntRef err) {
		Table table = context.getTableModule().findTableByNameNoLock(tableName);
		if (table == null) {
			err.value = 10080;
			return null;
		}
		ServerOrder order = table.getOrder();
		if (order == null || BillService.checkBill(order) != 0) {
			err.value = 10089;
			return null;
		}
		context.getOpModule().logOp(session, 20, "查会员账单", tableName, order.getBillId());
		ServerBillArg billArg = new ServerBillArg();
		setServiceCharge(context, table, order, billArg);
		billArg.setVipId(vipId);
		billArg.setSingleDiscounts(order.getCalcSingleDiscounts());
		OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
		int ret = billArg.checkValid(calcContext, session);
		if (ret != 0) {
			err.value = ret;
			return null;
		}
		err.value = 0;
		BillCalcResult prices = BillService.calcPrice(order, billArg, calcContext);
		return vipBillText(order, billArg.getVip(), prices, billArg.getVipDiscount());
	}

	/**
	 * The full list of the table's lines, with who ordered them, when and their remarks, after the
	 * bill is computed again from its stored argument; null with err set (10080, 10089, 10090).
	 */
	public static String queryXFQDBill(PxModuleManager context, Session session, String tableName, IntRef err) {
		Table table = findOrderedTable(context, session, tableName, err);
		if (table == null) {
			return null;
		}
		ServerOrder order = table.getOrder();
		// The bill is computed again on a copy, so the table's order keeps its money.
		order = order.copy();
		PaddedTextBuilder text = new PaddedTextBuilder(512);
		text.appendText("\r\n人数 ");
		text.appendInt(order.getPeople());
		text.appendText(" 共");
		text.appendInt((order.getFoods() == null ? 0 : order.getFoods().length)
				+ (order.getComboFoods() == null ? 0 : order.getComboFoods().length));
		text.appendText(" 道菜，");
		text.appendText("\r\n");
		BillCalcResult prices = calcBill(context, session, table, order);
		double serviceCharge = order.getServiceChargeValue();
		if (NumericUtils.isSignificant(serviceCharge)) {
			text.appendText("茶位费 ");
			text.appendText(NumericUtils.formatDoubleTwoDecimals(serviceCharge));
			text.appendText("元 ");
		}
		text.appendText("合计 ");
		text.appendText(NumericUtils.formatDoubleTwoDecimals(prices.getNeed() + serviceCharge));
		text.appendText("元");
		text.appendText("\r\n");
		appendLines(text, order.getFoods(), true, false, false);
		appendLines(text, order.getComboFoods(), true, true, false);
		return text.toString();
	}

	/**
	 * The table's service charge on the bill argument (a charge by time counts each started period,
	 * at most 48 hours).
	 */
	private static void setServiceCharge(PxModuleManager context, Table table, ServerOrder order, ServerBillArg billArg) {
		if (table.getServiceChargeId() <= 0) {
			return;
		}
		ClientServiceCharge charge = context.getPayModule().findServiceCharge(table.getServiceChargeId());
		// A charge of none of the four types is left off the bill.
		if (charge == null || charge.getType() < 0 || charge.getType() > 3) {
			return;
		}
		billArg.setSc(charge.toServiceCharge(order.getBaseOrder().getStartTime(), 172800000L));
	}

	/**
	 * The bill computed again from the order's stored bill argument (an unreadable one counts as
	 * none), with the table's service charge.
	 */
	private static BillCalcResult calcBill(PxModuleManager context, Session session, Table table, ServerOrder order) {
		order.resetMoney();
		ServerBillArg billArg = new ServerBillArg();
		if (StringTool.isNotEmpty(order.getBillArg())) {
			com.chen.util.AccessOut data = IOTool.base64ToInput(order.getBillArg());
			try {
				if (data == null || !billArg.read(data, order.getBillArgVersion())) {
					billArg = new ServerBillArg();
				}
			} finally {
				IOTool.safeClose(data);
			}
		}
		setServiceCharge(context, table, order, billArg);
		OrderCalcContext calcContext = context.getOrderServiceModule().getOrderCalcContext();
		billArg.checkValid(calcContext, session);
		return BillService.calcPrice(order, billArg, calcContext);
	}

	private static String vipBillText(ServerOrder order, Vip vip, BillCalcResult prices, DisCount vipDiscount) {
		PaddedTextBuilder text = new PaddedTextBuilder(512);
		text.appendPadded(vip == null ? "" : vip.getId(), 20);
		text.appendPadded(vip == null ? " " : vip.getName(), 20);
		text.appendPadded(vip == null ? "非会员" : vip.getLevel() + " ", 20);
		text.appendText("\r\n");
		text.appendPadded(vip == null ? "0" : vip.getRemain() + "", 20);
		text.appendPadded(vip != null && vipDiscount != null ? vipDiscount.getName() : "", 20);
		text.appendPadded(vip == null ? "0" : vip.getScore() + " ", 20);
		text.appendText("\r\n");
		double serviceCharge = order.getServiceChargeValue();
		double discount = prices != null ? Math.max(order.getDepositMoney(), prices.getWipeEndMoney())
				: order.getDiscountMony() + serviceCharge;
		double total = order.getNeedMony() + serviceCharge;
		text.appendPadded(NumericUtils.formatDoubleTwoDecimals(total), 20);
		text.appendPadded(NumericUtils.formatDoubleTwoDecimals(discount), 20);
		text.appendPadded(NumericUtils.formatTwoDecimalsNoNegZero(total - discount), 20);
		text.appendText("\r\n");
		int padding = 60;
		if (serviceCharge > 0.0009) {
			text.appendDouble(serviceCharge);
			padding = 60 - ("" + serviceCharge).length();
		}
		for (int i = 0; i < padding; i++) {
			text.appendText(" ");
		}
		text.appendText("\r\n");
		appendLines(text, order.getFoods(), false, false, vip != null);
		appendLines(text, order.getComboFoods(), false, true, vip != null);
		return text.toString();
	}

	private static void appendFoods(StringBuilder text, SingleOrder[] foods) {
		if (foods != null) {
			for (SingleOrder food : foods) {
				text.append(food.getName()).append("  ").append(NumericUtils.formatDoubleTwoDecimals(food.getNum()));
				if (food.isGift()) {
					text.append("赠");
				}
				if (food.isCancel()) {
					text.append("退");
				}
				text.append("\r\n");
			}
		}
	}

	/**
	 * One fixed-width line per food: its id ("c" before a combo's), name, quantity, unit, state
	 * (0, finished 2, returned 3, gift 4) and price; withDetail adds who ordered it, when and its
	 * remark; withVipPrice ends with its member price, else the price again.
	 */
	private static void appendLines(PaddedTextBuilder text, SingleOrder[] foods, boolean withDetail, boolean isCombo,
			boolean withVipPrice) {
		if (foods == null) {
			return;
		}
		for (SingleOrder food : foods) {
			text.appendPadded((isCombo ? "c" : "") + food.getFoodId(), 10);
			text.appendPadded(food.getName(), 20);
			text.appendPaddedAligned(String.valueOf(food.getNum()), 4, true);
			String unit = food.getUnit();
			if (food.getSpecification() != null && StringTool.isNotEmpty(food.getSpecification().getName())) {
				unit = food.getSpecification().getName();
			} else if (StringTool.isEmpty(unit)) {
				unit = "份";
			}
			text.appendPadded(unit, 4);
			text.appendPadded(food.isCancel() ? "3" : food.isGift() ? "4" : food.isFinished() ? "2" : "0", 4);
			int cents = food.getPriceChangeInfo() != null ? (int) food.getPriceChangeInfo().getOpTime()
					: !food.getFoodInfo().isRealTime() ? food.getRealPrice(food.getFoodInfo()) : food.getRealPrice();
			String price = NumericUtils.formatCentsAsString(cents);
			text.appendPadded(price, 8);
			if (withDetail) {
				text.appendPadded(food.getWaiterName(), 8);
				text.appendPadded(TimeTool.dateTime(food.getStartTime()), 8);
				text.appendPadded(food.getMethod() != null && !food.getMethod().equals(",") ? food.getMethod() : "", 40);
			}
			text.appendPadded(withVipPrice ? NumericUtils.formatCentsAsString(food.getRealVipPrice()) : price, 8);
			text.appendText("\r\n");
		}
	}
}

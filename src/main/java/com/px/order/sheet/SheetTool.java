package com.px.order.sheet;

import com.px.calc.MoneyTool;
import com.px.order.ServerOrder;

/**
 * An order's need money as the sheets count it: the food need money (gifts included) plus the
 * service charge, plus the delivery and packing money of an out order that is not old. The
 * program's version computes it so in unnamed.BillMoneyCalc.
 */
public final class SheetTool {

	private SheetTool() {
	}

	/** The need money in the long units of MoneyTool.toMoney. */
	public static long getOrderNeedLong(ServerOrder order) {
		long need = order.getFoodNeedMoneyLong() + order.getServiceChargeValueLong();
		if (order.isOut() && !order.isOld()) {
			need += order.getOutSendAndMealMoneyLong();
		}
		return need;
	}

	/** The need money in money (yuan), as a bill line of the bill sheet takes it. */
	public static float getOrderNeed(ServerOrder order) {
		return MoneyTool.toFloat(getOrderNeedLong(order));
	}
}

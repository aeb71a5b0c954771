package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;

/**
 * 单项催菜 by dish: each waiting food with the food id (combo foods included) gets its own urge
 * slip; a "combo" prefix picks the combos of that food id instead, printed whole. The result stays
 * 10114 until something is printed.
 */
public class UrgeFoodSingle extends UrgeFoodDetail {

	public UrgeFoodSingle(Session session, String foodId, Table table, ServerOrder order, PxModuleManager context) {
		super(session, foodId, table, order, context);
	}

	@Override
	protected String keyOf(SingleOrder food) {
		return food.getFoodId();
	}

	@Override
	protected String keyOf(ComboOrder comboOrder) {
		return comboOrder.getFoodId();
	}
}

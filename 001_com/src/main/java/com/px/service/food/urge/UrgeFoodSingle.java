package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

/**
 * 单项催菜 by dish: each waiting food with the food id (combo foods included) gets its own urge
 * slip; a "combo" prefix picks the combos of that food id instead, printed whole. The result stays
 * 10114 until something is printed.
 */
public class UrgeFoodSingle extends ServerOrderTravoler {
	private final Table table;
	private final Session session;
	private final PxModuleManager context;
	private final boolean combo;
	private final String foodId;
	private int ret = 10114;

	public UrgeFoodSingle(Session session, String foodId, Table table, ServerOrder order, PxModuleManager context) {
		super(order);
		this.table = table;
		this.session = session;
		this.context = context;
		this.combo = foodId.startsWith("combo");
		this.foodId = combo ? foodId.substring(5) : foodId;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 10, "单项催菜", table.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (!combo && UrgeFoodAll.checkUrge(food) && foodId.equals(food.getFoodId())) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, null, food);
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		if (combo && comboOrder != null && foodId.equals(comboOrder.getFoodId())) {
			ret = 0;
			context.getPrintModule().printComboFoodUrge(order, comboOrder, session.getUser(), session);
			return false;
		}
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food) {
		if (!combo && UrgeFoodAll.checkUrge(food) && foodId.equals(food.getFoodId())) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, comboOrder, food);
		}
	}

	@Override
	public int getRet() {
		return ret;
	}
}

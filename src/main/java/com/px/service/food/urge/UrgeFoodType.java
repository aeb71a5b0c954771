package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

/**
 * 菜类催菜: each waiting food (combo foods included) of the food type typeId gets its own urge slip.
 * A type that is not in the food type dictionary (3) gives 10083; otherwise the result stays 10114
 * until a food is printed.
 */
public class UrgeFoodType extends ServerOrderTravoler {
	private final Table table;
	private final Session session;
	private final PxModuleManager context;
	private final String typeId;
	private int ret = 10114;

	public UrgeFoodType(Session session, String typeId, Table table, ServerOrder order, PxModuleManager context) {
		super(order);
		this.table = table;
		this.session = session;
		this.context = context;
		this.typeId = typeId;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 11, "菜类催菜", table.getName(), order.getBillId());
		if (context.getDicModule().findDic(3, typeId) == null) {
			ret = 10083;
			return false;
		}
		return true;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (UrgeFoodAll.checkUrge(food) && typeId.equals(food.getFoodType())) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, null, food);
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food) {
		if (UrgeFoodAll.checkUrge(food) && typeId.equals(food.getFoodType())) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, comboOrder, food);
		}
	}

	@Override
	public int getRet() {
		return ret;
	}
}

package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

/**
 * 单项催菜 by order line: the waiting food with the detail id gets its urge slip; a "combo" prefix
 * picks the combo with that detail id, printed whole. UrgeFoodMerge does the same by merge id. The
 * result stays 10114 until something is printed.
 */
public class UrgeFoodDetail extends ServerOrderTravoler {
	private final Table table;
	private final Session session;
	private final PxModuleManager context;
	private final boolean combo;
	private final String detailId;
	private int ret = 10114;

	public UrgeFoodDetail(Session session, String detailId, Table table, ServerOrder order, PxModuleManager context) {
		super(order);
		this.table = table;
		this.session = session;
		this.context = context;
		this.combo = detailId.startsWith("combo");
		this.detailId = combo ? detailId.substring(5) : detailId;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 10, "单项催菜", table.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (!combo && UrgeFoodAll.checkUrge(food) && detailId.equals(keyOf(food))) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, null, food);
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		if (combo && comboOrder != null && detailId.equals(keyOf(comboOrder))) {
			ret = 0;
			context.getPrintModule().printComboFoodUrge(order, comboOrder, session.getUser(), session);
			return false;
		}
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food) {
		if (!combo && UrgeFoodAll.checkUrge(food) && detailId.equals(keyOf(food))) {
			ret = 0;
			UrgeFoodAll.printSingleFoodUrge(context, session, order, comboOrder, food);
		}
	}

	/** The id a food line is picked by: its detail id here, its food id in UrgeFoodSingle. */
	protected String keyOf(SingleOrder food) {
		return food.getDetailId();
	}

	protected String keyOf(ComboOrder comboOrder) {
		return comboOrder.getDetailId();
	}

	@Override
	public int getRet() {
		return ret;
	}
}

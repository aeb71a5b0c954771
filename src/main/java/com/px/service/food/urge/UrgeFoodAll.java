package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 整桌催菜: every food of the order that is still waiting (not finished, not returned), combo foods
 * included, goes on one urge slip per print plan, limited to the plan's areas. The result stays
 * 10114 until a waiting food is seen.
 */
public class UrgeFoodAll extends ServerOrderTravoler {
	private final Table table;
	private final Session session;
	private final PxModuleManager context;
	private final List<SingleOrder> foods = new ArrayList<SingleOrder>();
	private int ret = 10114;

	public UrgeFoodAll(Session session, Table table, ServerOrder order, PxModuleManager context) {
		super(order);
		this.table = table;
		this.session = session;
		this.context = context;
	}

	/**
	 * A food is urged only while it waits: not null, not finished and not returned.
	 */
	public static boolean checkUrge(SingleOrder food) {
		return food != null && !food.isFinished() && !food.isCancel();
	}

	/**
	 * Prints the urge slip of one food (with its combo, or null) on every print plan, the food
	 * merged by the plan's areas first (as UrgeFoodMerge does).
	 */
	static void printSingleFoodUrge(PxModuleManager context, Session session, ServerOrder order,
			ComboOrder comboOrder, SingleOrder food) {
		Print printPlans[] = context.getPrintModule().listAllPrint();
		int printPlanSize = printPlans == null ? 0 : printPlans.length;
		for (int i = 0; i < printPlanSize; i++) {
			ServerOrder printOrder = order.copy();
			String areas[] = printPlans[i].getPrints()[0].getAreaIds();
			SingleOrder[] printOrders = context.getOrderModule().mergeOrderByArea(printOrder,
					new SingleOrder[] { food }, areas);
			context.getPrintModule().printSingleFoodUrge(printOrder, printPlans[i], comboOrder,
					printOrders[0], session.getUser(), session);
		}
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 9, "整桌催菜", table.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (checkUrge(food)) {
			ret = 0;
			foods.add(food);
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id, SingleOrder food) {
		processFood(id, food);
	}

	/**
	 * Visits the order, then prints the waiting foods once per print plan.
	 */
	@Override
	public void processOrder() {
		super.processOrder();
		if (ret != 0) {
			return;
		}
		Print printPlans[] = context.getPrintModule().listAllPrint();
		int printPlanSize = printPlans == null ? 0 : printPlans.length;
		for (int i = 0; i < printPlanSize; i++) {
			ServerOrder printOrder = order.copy();
			String areas[] = printPlans[i].getPrints()[0].getAreaIds();
			SingleOrder[] printOrders = context.getOrderModule().mergeOrderByArea(printOrder,
					foods.toArray(new SingleOrder[foods.size()]), areas);
			context.getPrintModule().printFoodUrge(printOrder, printPlans[i], session.getUser(), session,
					printOrders);
		}
	}

	@Override
	public int getRet() {
		return ret;
	}
}

/*
 * Prints urge slips only for items that share a given merge id, as a traverser over one order. A
 * mergeId prefixed with "combo" selects combo mode, where whole combos with that merge id are
 * printed. Otherwise single foods and combo details with that merge id are printed once per print
 * plan. ret stays 10114 until something matches and then becomes 0, and callers read it through
 * getRet after processOrder.
 */
package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.table.Table;

/**
 * 将指定合单打印出来，其它单所有单品不打印
 */
public class UrgeFoodMerge extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodDetail";
	private final Table table;
	private final Session session;
	private final PxModuleManager context;
	// 整单菜品还是套餐里面的菜品
	private final boolean combo;
	private final String mergeId;
	/**
	 * Result when nothing matches; any match sets it to 0.
	 */
	private int ret = 10114;

	public UrgeFoodMerge(Session session, String mergeId, Table table,
			ServerOrder order, PxModuleManager context) {
		super(order);
		this.table = table;
		this.session = session;
		this.context = context;
		this.combo = mergeId.startsWith("combo");
		this.mergeId = combo ? mergeId.substring(5) : mergeId;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 10, "单项催菜",
				table.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder comboOrder, int id,
			SingleOrder food) {
		// Runs only in non-combo mode, and only for details that pass UrgeFoodAll.checkUrge and
		// whose combo carries the merge id.
		if (!this.combo && UrgeFoodAll.checkUrge(food)
				&& mergeId.equals(comboOrder.getMergeId())) {
			ret = 0;
			Print printPlans[] = context.getPrintModule().listAllPrint();
			int printPlanSize = printPlans == null ? 0 : printPlans.length;
			for (int i = 0; i < printPlanSize; i++) {
				// Each print plan gets its own copy of the order, merged by the area ids of the
				// plan's first printer.
				ServerOrder printOrder = order.copy();
				String areas[] = printPlans[i].getPrints()[0].getAreaIds();
				ComboOrder[] printOrders = (ComboOrder[]) context.getOrderModule()
						.mergeOrderByArea(printOrder, new ComboOrder[] { comboOrder },
								areas);
				SingleOrder[] details = printOrders[0].getDetails();
				int size = details == null ? 0 : details.length;
				for(int j=0;j<size;j++){
					// Swaps in the merged detail with the same detail id, so the slip shows the
					// merged line; if none matches, the current food is printed.
					if(details[j].getDetailId().equals(food.getDetailId())){
						food = details[j];
					}
				}
				context.getPrintModule().printSingleFoodUrge(printOrder,
						printPlans[i], printOrders[0], food, session.getUser(),
						session);
			}
		}
	}

	@Override
	public boolean processComboFood(int id, ComboOrder comboOrder) {
		if (this.combo && comboOrder != null
				&& mergeId.equals(comboOrder.getMergeId())) {
			ret = 0;
			context.getPrintModule().printComboFoodUrge(order, comboOrder,
					session.getUser(), session);
		} else {
			// Non-matching combos, and every combo in non-combo mode, return true; a printed combo
			// returns false.
			return true;
		}
		return false;
	}

	@Override
	public void processFood(int id, SingleOrder food) {
		if (!this.combo && UrgeFoodAll.checkUrge(food)
				&& mergeId.equals(food.getMergeId())) {
			ret = 0;
			Print printPlans[] = context.getPrintModule().listAllPrint();
			int printPlanSize = printPlans == null ? 0 : printPlans.length;
			for (int i = 0; i < printPlanSize; i++) {
				ServerOrder printOrder = order.copy();
				String areas[] = printPlans[i].getPrints()[0].getAreaIds();
				// Uses the same per-plan copy and area merge as for combo details, then prints the
				// first merged line.
				SingleOrder[] printOrders = context.getOrderModule()
						.mergeOrderByArea(printOrder, new SingleOrder[] { food },
								areas);
				context.getPrintModule().printSingleFoodUrge(printOrder,
						printPlans[i], null, printOrders[0], session.getUser(),
						session);
			}
		}
	}

	@Override
	public int getRet() {
		return ret;
	}
}

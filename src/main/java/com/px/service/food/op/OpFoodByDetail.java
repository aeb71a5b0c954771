package com.px.service.food.op;

import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import unnamed.User;

/**
 * Applies a gift or return option to num of one order line picked by its detail id. A combo member
 * found on its own is refused; only a whole combo is handled. OpFoodByMerge does the same and
 * also moves the part under a merge id; its static opFood and opComboFood do the marking.
 */
public class OpFoodByDetail extends OrderDetailProcess {

	private final int option;
	private final float num;
	private final String reason;
	private final Table table;
	private final User user;
	private final User privilege;
	private final PrintSession printSession;
	private final PxModuleManager context;

	/**
	 * @param privilege 特权用户
	 */
	public OpFoodByDetail(PxModuleManager context, int option, Table table, float num, String reason, User user,
			User privilege, PrintSession printSession) {
		this.context = context;
		this.option = option;
		this.table = table;
		this.num = num;
		this.reason = reason;
		this.user = user;
		this.privilege = privilege;
		this.printSession = printSession;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
		return 10122;
	}

	@Override
	protected int onFindSingleOrder(ServerOrder sorder, SingleOrder singleOrder) {
		if (!checkOpNum(singleOrder, num)) {
			return 10116;
		}
		// The whole line is marked, or a line of num is split off and only that part is marked.
		if (singleOrder.numEqual(num)) {
			OpFoodByMerge.opFood(context, option, reason, table, sorder, null, singleOrder, user, privilege, printSession);
		} else {
			SingleOrder so = OrderTool.splitSinglerOrder(singleOrder, num);
			OpFoodByMerge.opFood(context, option, reason, table, sorder, null, so, user, privilege, printSession);
			sorder.addFood(so);
			context.getOrderModule().addFood(so);
		}
		return 0;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder, ComboOrder comboOrder) {
		if (!checkOpNum(comboOrder, num)) {
			return 10116;
		}
		// Each member is scaled by the same rate and checked before anything is touched.
		float rate = num / comboOrder.getNum();
		SingleOrder[] details = comboOrder.getDetails();
		if (details != null) {
			for (int j = 0; j < details.length; j++) {
				SingleOrder so = details[j];
				if (so != null && !checkOpNum(so, rate * so.getNum())) {
					return 10116;
				}
			}
		}
		if (comboOrder.numEqual(num)) {
			OpFoodByMerge.opComboFood(context, option, reason, table, sorder, comboOrder, user, privilege, printSession);
		} else {
			ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrder, num);
			SingleOrder[] foods = newComboOrder.getDetails();
			if (foods != null && foods.length > 0) {
				context.getOrderModule().addFoods(foods);
				newComboOrder.setDetailId(foods[0].getDetailId());
			}
			sorder.addCombo(newComboOrder);
			OpFoodByMerge.opComboFood(context, option, reason, table, sorder, newComboOrder, user, privilege, printSession);
		}
		return 0;
	}

	private boolean checkOpNum(SingleOrder singleOrder, float num) {
		return !singleOrder.isGift() && !singleOrder.isCancel() && singleOrder.checkNum(num);
	}
}

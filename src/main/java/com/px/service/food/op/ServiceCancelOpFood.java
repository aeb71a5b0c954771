package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.food.Food;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import unnamed.CancelOpFoodArg;
import unnamed.User;

/**
 * Cancelling a gift (option 4) or a return (option 8) of ordered foods: by a detail, or a quantity
 * of one food taken from its marked lines in order (a larger line is split). A cancelled return
 * takes the food's stock again and prints the cancel slip; a freed line merges back into the line
 * it came from. The program's version does the same in unnamed.FoodCancelService and
 * unnamed.OptionEffect.
 */
public class ServiceCancelOpFood {
	private static final String TAG = "ServiceCancelOpFood";

	/**
	 * 10115 for a quantity below 0.001, the checks' codes (OrderServiceTool), 10087 for a food
	 * without such marked lines, 10116 for more than is marked, else 0.
	 */
	public static int cancelOpFood(PxModuleManager context, Session session, CancelOpFoodArg arg) {
		if (arg.getNum() < 0.001) {
			return 10115;
		}
		User user = session.getUser();
		int option = arg.getOption();
		float num = arg.getNum();
		boolean isGift = option == 4;
		String action = isGift ? "取消赠菜" : "取消退菜";
		Log.v(TAG, "%s %s %s", user.getName(), action, arg);
		CheckTableArg ca = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tm = context.getTableModule();
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			int err = OrderServiceTool.checkOrder(context, session, arg.getBillId(), ca, arg.isByTable());
			if (err != 0) {
				return err;
			}
			ServerOrder order = ca.getOrder();
			ServerOrder old = order.copy();
			Table table = ca.getTable();
			String foodId = arg.getFoodId();
			context.getOpModule().logOp(session, isGift ? 40 : 7, action, table.getName(), order.getBillId());
			if (arg.isByDetail()) {
				err = new CancelByDetail(context, option, table, num, user, session).processOrder(order, foodId);
			} else {
				err = checkNum(order, foodId, num, option);
				if (err == 0) {
					cancelFood(context, order, table, foodId, num, option, user, session);
				}
			}
			if (err == 0) {
				ServiceTool.updateServerRealMoney(context, order);
				OrderTool.cancelPrePrint(context, order);
				context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
				context.getOrderModule().save(order);
				ServerOrder mOrder = context.getOrderModule().findJoinTableByTableName(table.getName());
				if (mOrder != null && mOrder.isJoinTable() && mOrder.getJoinTableInfo() != null) {
					context.getEventModule().dataChanged(302, 5, mOrder.getJoinTableInfo());
				}
				OrderServiceTool.orderChanged(context, order);
			}
			return err;
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
	}

	/**
	 * The marked quantity of the food: its single lines, else its combos. 10087 when none, 10116
	 * when short by more than 0.001.
	 */
	private static int checkNum(ServerOrder order, String foodId, float num, int option) {
		synchronized (order) {
			float total = markedNum(order.getFoods(), foodId, option);
			if (total == 0) {
				total = markedNum(order.getComboFoods(), foodId, option);
			}
			if (total == 0) {
				return 10087;
			}
			return total - num < -0.001 ? 10116 : 0;
		}
	}

	private static float markedNum(SingleOrder[] foods, String foodId, int option) {
		float total = 0;
		if (foods != null) {
			for (SingleOrder so : foods) {
				if (so.getFoodId().equals(foodId) && (so.getOption() & option) > 0) {
					total += so.getNum();
				}
			}
		}
		return total;
	}

	/**
	 * A line of the same quantity first, else the marked lines in order, the last one split.
	 */
	private static void cancelFood(PxModuleManager context, ServerOrder order, Table table, String foodId, float num,
			int option, User user, PrintSession printSession) {
		SingleOrder[] foods = order.getFoods();
		boolean isCombo = true;
		if (foods != null) {
			for (SingleOrder so : foods) {
				if (so.getFoodId().equals(foodId)) {
					isCombo = false;
					if ((so.getOption() & option) > 0 && so.numEqual(num)) {
						cancelOp(context, option, table, order, null, so, user, printSession);
						context.getOrderModule().backMergeId(so);
						return;
					}
				}
			}
		}
		if (isCombo) {
			cancelComboFood(context, order, table, foodId, num, option, user, printSession);
			return;
		}
		for (SingleOrder so : foods) {
			if (!so.getFoodId().equals(foodId) || (so.getOption() & option) == 0) {
				continue;
			}
			if (so.numEqual(num)) {
				cancelOp(context, option, table, order, null, so, user, printSession);
				return;
			}
			if (so.getNum() < num) {
				num -= so.getNum();
				cancelOp(context, option, table, order, null, so, user, printSession);
				continue;
			}
			SingleOrder part = OrderTool.splitSinglerOrder(so, num);
			if (!cancelOp(context, option, table, order, null, part, user, printSession)) {
				order.addFood(part);
				context.getOrderModule().addFood(part);
			}
			return;
		}
	}

	private static void cancelComboFood(PxModuleManager context, ServerOrder order, Table table, String foodId,
			float num, int option, User user, PrintSession printSession) {
		ComboOrder[] combos = order.getComboFoods();
		for (ComboOrder co : combos) {
			if (co.getFoodId().equals(foodId) && (co.getOption() & option) > 0 && co.numEqual(num)) {
				cancelComboOp(context, option, table, order, co, user, printSession);
				return;
			}
		}
		for (ComboOrder co : combos) {
			if (!co.getFoodId().equals(foodId) || (co.getOption() & option) == 0) {
				continue;
			}
			if (co.numEqual(num)) {
				cancelComboOp(context, option, table, order, co, user, printSession);
				return;
			}
			if (co.getNum() < num) {
				num -= co.getNum();
				cancelComboOp(context, option, table, order, co, user, printSession);
				continue;
			}
			ComboOrder part = OrderTool.splitComboOrder(co, num);
			cancelComboOp(context, option, table, order, part, user, printSession);
			order.addCombo(part);
			context.getOrderModule().addFoods(part.getDetails());
			if (part.getDetailId() != null) {
				part.setDetailId(part.getDetails()[0].getDetailId());
			}
			return;
		}
	}

	/**
	 * Clears the option of a line. A cancelled return takes the stock again and prints its slip
	 * (for a reopened bill only when those print). Returns whether the line merged back into the
	 * line it came from (never for a combo's food).
	 */
	static boolean cancelOp(PxModuleManager context, int option, Table table, ServerOrder order, ComboOrder combo,
			SingleOrder so, User user, PrintSession printSession) {
		if (so == null) {
			return false;
		}
		so.cancelOp(option);
		if (option == 4 && so.getOrderSingleDiscount() == 0) {
			so.setOrderSingleDiscount(100);
		}
		if (option == 8 && (table.getType() != 9999 || context.getSetModule().getSet().getReoptPrint())) {
			if (!so.isTemp()) {
				FoodModule foodModule = context.getFoodModule();
				Food food = foodModule.findFoodByIdNoLock(so.getFoodId());
				foodModule.useFoodNoLock(food, so.getNum(), so);
			}
			try {
				context.getPrintModule().printCancelCancelFood(order, combo, so, user, printSession);
			} catch (Throwable e) {
				Log.e(TAG, "PrintFail", e);
			}
		}
		return combo == null && OrderTool.mergeSingleOrder(order, so);
	}

	static void cancelComboOp(PxModuleManager context, int option, Table table, ServerOrder order, ComboOrder combo,
			User user, PrintSession printSession) {
		if (combo != null) {
			combo.cancelOp(option);
			SingleOrder[] details = combo.getDetails();
			if (details != null) {
				for (SingleOrder so : details) {
					cancelOp(context, option, table, order, combo, so, user, printSession);
				}
			}
		}
	}

	/**
	 * A cancel by detail id: a marked line (or combo, with each of its foods) holding at least
	 * num; a combo's food on its own is refused (10122).
	 */
	private static class CancelByDetail extends OrderDetailProcess {
		private final PxModuleManager context;
		private final int option;
		private final Table table;
		private final float num;
		private final User user;
		private final PrintSession printSession;

		CancelByDetail(PxModuleManager context, int option, Table table, float num, User user, PrintSession printSession) {
			this.context = context;
			this.option = option;
			this.table = table;
			this.num = num;
			this.user = user;
			this.printSession = printSession;
		}

		private boolean canCancel(SingleOrder so, float num) {
			return (so.getOption() & option) > 0 && so.checkNum(num);
		}

		@Override
		protected int onFindComboOrder(ServerOrder order, ComboOrder combo) {
			if (!canCancel(combo, num)) {
				return 10116;
			}
			float rate = num / combo.getNum();
			SingleOrder[] details = combo.getDetails();
			if (details != null) {
				for (SingleOrder so : details) {
					if (so != null && !canCancel(so, so.getNum() * rate)) {
						return 10116;
					}
				}
			}
			if (combo.numEqual(num)) {
				context.getOrderModule().backMergeId(combo);
				cancelComboOp(context, option, table, order, combo, user, printSession);
			} else {
				ComboOrder part = OrderTool.splitComboOrder(combo, num);
				SingleOrder[] foods = part.getDetails();
				if (foods != null && foods.length > 0) {
					for (SingleOrder so : foods) {
						context.getOrderModule().backMergeId(so);
					}
					part.setDetailId(foods[0].getDetailId());
				}
				context.getOrderModule().backMergeId(part);
				order.addCombo(part);
				cancelComboOp(context, option, table, order, part, user, printSession);
			}
			return 0;
		}

		@Override
		protected int onFindSingleOrder(ServerOrder order, SingleOrder so) {
			if (!canCancel(so, num)) {
				return 10116;
			}
			if (so.numEqual(num)) {
				cancelOp(context, option, table, order, null, so, user, printSession);
				context.getOrderModule().backMergeId(so);
			} else {
				SingleOrder part = OrderTool.splitSinglerOrder(so, num);
				boolean merged = cancelOp(context, option, table, order, null, part, user, printSession);
				context.getOrderModule().backMergeId(part);
				if (!merged) {
					order.addFood(part);
					context.getOrderModule().addFood(part);
				}
			}
			return 0;
		}

		@Override
		protected int onFindComboSingleOrder(ServerOrder order, SingleOrder so) {
			return 10122;
		}
	}
}

package com.px.service.food;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

/**
 * 清空已点菜品: the ordered foods of a table's order are taken back (their stock returned), the
 * order keeps no foods, combos, bill arguments or memos, and the change is logged and saved.
 * unnamed.ClearFoodService is the same in the program's version.
 */
public class ServiceClearFood {
	private static final String TAG = "ServiceClearFood";

	/**
	 * Clears the order's foods; the caller holds the table and food module write locks.
	 */
	public static void doClearFood(PxModuleManager context, ServerOrder order) {
		Log.d(TAG, "clear Food billId=%s", order.getBillId());
		SingleOrder[] allFoods = order.getAllFoods();
		if (allFoods != null) {
			FoodModule foodModule = context.getFoodModule();
			for (int i = allFoods.length - 1; i >= 0; i--) {
				SingleOrder so = allFoods[i];
				if (so != null && !so.isTemp()) {
					foodModule.useFoodNoLock(foodModule.findFoodByIdNoLock(so.getFoodId()), -so.getNum(), so);
				}
			}
		}
		// The copy taken before clearing lets the change listener record both states.
		ServerOrder old = order.copy();
		order.setFoods(null);
		order.setComboFoods(null);
		order.setBillArg("");
		order.setBillArgVersion(0);
		order.getMemos().clear();
		context.getOrderModule().getOrderChangeListener().onOrderChange("清空已点菜品", old, order);
		OrderTool.cancelPrePrint(context, order);
		context.getOrderModule().save(order);
	}

	/**
	 * Clears the ordered foods of the table: the table's checks first (OrderServiceTool), 10090
	 * when nothing is ordered yet.
	 */
	public static int clearFood(PxModuleManager context, Session session, String tableName) {
		TableModule tm = context.getTableModule();
		FoodModule foodModule = context.getFoodModule();
		DBManager dm = context.getDbManager();
		String action = "清空已点菜品";
		tm.lockWrite();
		foodModule.lockWrite();
		try {
			dm.beginTransaction(action);
			CheckTableArg arg = new CheckTableArg();
			int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
			if (err != 0) {
				return err;
			}
			ServerOrder order = arg.getOrder();
			context.getOpModule().logOp(session, 54, action, tableName, order.getBillId());
			doClearFood(context, order);
			context.getEventModule().tableChanged(5, arg.getTable());
			return 0;
		} finally {
			foodModule.unLockWrite();
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
	}
}

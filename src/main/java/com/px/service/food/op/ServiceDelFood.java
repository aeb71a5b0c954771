package com.px.service.food.op;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.table.Table;
import unnamed.OpFoodArg;
import unnamed.User;

/**
 * Deleting ordered foods (删菜): by a detail, or a quantity of one food taken from its lines in
 * order (a larger line is split), each line handled with the argument's option as the return and
 * gift jobs of ServiceOpFood handle it. The program's version does the same in
 * unnamed.FoodDeleteService.
 */
public class ServiceDelFood {
	private static final String TAG = "ServiceDelFood";

	/**
	 * 10115 for a quantity below 0.001, the checks' codes (OrderServiceTool), 10087 for a food not
	 * ordered, 10116 for more than was ordered, else 0.
	 */
	public static int deleteFood(PxModuleManager context, Session session, OpFoodArg opFoodArg) {
		if (opFoodArg.getNum() < 0.001) {
			return 10115;
		}
		User user = session.getUser();
		User privilege = session.getPrivilege();
		int option = opFoodArg.getOption();
		float num = opFoodArg.getNum();
		String reason = opFoodArg.getReason();
		String action = "删菜";
		Log.v(TAG, "%s %s %s", user.getName(), action, opFoodArg);
		CheckTableArg ca = new CheckTableArg();
		DBManager dm = context.getDbManager();
		TableModule tm = context.getTableModule();
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			int err = OrderServiceTool.checkOrder(context, session, opFoodArg.getBillId(), ca, opFoodArg.isByTable());
			if (err != 0) {
				return err;
			}
			ServerOrder order = ca.getOrder();
			ServerOrder old = order.copy();
			Table table = ca.getTable();
			String foodId = opFoodArg.getFoodId();
			context.getOpModule().logOp(session, 78, action, table.getName(), order.getBillId());
			if (opFoodArg.isByDetail()) {
				err = new OpFoodByDetail(context, option, table, num, reason, user, privilege, session).processOrder(order, foodId);
			} else {
				err = ServiceOpFood.checkOp(order, foodId, num);
				if (err == 0) {
					ServiceOpFood.opFood(context, order, table, foodId, num, reason, option, user, privilege, session);
				}
			}
			if (err == 0) {
				ServiceTool.updateServerRealMoney(context, order);
				OrderTool.cancelPrePrint(context, order);
				context.getOrderModule().save(order);
				context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
				OrderServiceTool.orderChanged(context, order);
				context.getCloudUploadModule().addUploadData(3, order);
			}
			return err;
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
	}
}

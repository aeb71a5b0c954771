package com.px.service.food;

import com.chen.db.DBManager;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.ServiceTool;
import com.px.service.table.ServiceJoinTable;

/**
 * Cancelling the time-slot (activity) price of one ordered food or combo (取消时段价): the line goes
 * back to its food's own price. The program's version does the same in unnamed.OrderCancelHelper;
 * a joined table's bill goes through ServiceJoinTable.cancelFoodActivity.
 */
public class ServiceFoodActivity {

	/**
	 * The bill checks' codes (OrderServiceTool), 10122 for an unknown line (a combo's id is
	 * "combo" + its detail id), 10207 for a real-time priced food, 10208 for a line without a
	 * time-slot price, else 0.
	 */
	public static int cancelFoodActivity(PxModuleManager context, Session session, String billId, String detailId) {
		DBManager dm = context.getDbManager();
		String action = "取消时段价";
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			CheckTableArg arg = new CheckTableArg();
			int err = OrderServiceTool.checkBillOrder(context, session, billId, arg);
			if (err != 0) {
				return err;
			}
			ServerOrder order = arg.getOrder();
			context.getOpModule().logOp(session, 61, action, order.getTableName(), order.getBillId());
			SingleOrder food = order.findSingleOrderDetail(detailId);
			if (food != null) {
				err = ServiceJoinTable.cancelFoodActivity(food);
			} else {
				ComboOrder combo = detailId.startsWith("combo") ? order.findComboOrderDetail(detailId.substring(5)) : null;
				err = combo == null ? 10122 : ServiceJoinTable.cancelFoodActivity(combo);
			}
			if (err == 0) {
				ServiceTool.updateServerRealMoney(context, order);
				OrderTool.cancelPrePrint(context, order);
				context.getOrderModule().save(order);
				OrderServiceTool.orderChanged(context, order);
			}
			return err;
		} finally {
			context.getTableModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}
}

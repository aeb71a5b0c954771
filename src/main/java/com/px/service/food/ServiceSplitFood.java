package com.px.service.food;

import com.chen.db.DBManager;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;

/**
 * Splits one food line of an open table (拆菜): splitNum of the line moves into a new line of its
 * own, with its share of the money, placed right after it. The program's version does the same in
 * unnamed.FoodPriceService.
 */
public class ServiceSplitFood {

	/**
	 * 10237 while the disk is full, the table checks' codes (OrderServiceTool), 10008 for an unknown
	 * line or a quantity that leaves nothing on either line, else 0.
	 */
	public static int splitFood(PxModuleManager context, Session session, String tableName, String detailId,
			float splitNum) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}
		DBManager dm = context.getDbManager();
		String action = "拆菜";
		context.getOrderModule().lockWrite();
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			CheckTableArg arg = new CheckTableArg();
			int err = OrderServiceTool.checkTableOrder(context, session, tableName, arg);
			if (err != 0) {
				return err;
			}
			ServerOrder order = arg.getOrder();
			SingleOrder[] foods = order.getFoods();
			int position = -1;
			for (int i = 0; foods != null && i < foods.length; i++) {
				if (foods[i].getDetailId().equals(detailId)) {
					position = i;
					break;
				}
			}
			if (position < 0 || splitNum < 0.001f || splitNum > foods[position].getNum() - 0.001f) {
				return 10008;
			}
			SingleOrder split = OrderTool.splitSinglerOrder(foods[position], splitNum);
			if (split == null) {
				return 10008;
			}
			context.getOrderModule().genDetailId(split);
			order.addFood(position + 1, split);
			context.getOrderModule().save(order);
			context.getOpModule().logOp(session, 59, action, tableName + ":" + detailId + "x" + splitNum,
					order.getBillId());
			context.getEventModule().tableChanged(5, arg.getTable());
			return 0;
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}
}

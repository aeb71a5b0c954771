package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.Deposit;
import com.px.order.ServerOrder;
import com.px.table.Table;

/**
 * 修改押金: the deposit and its memo of an open table's order. unnamed.TableMemoService is the same
 * in the program's version.
 */
public class ServiceModifyDeposit {

	/**
	 * 10237 while the disk is full, 10080 for an unknown table, 10182 for a table held by another
	 * till, 10089 without an order, 10098 for a billed one, else 0. A deposit up to 0.001 removes
	 * it; any other is printed on the deposit slip.
	 */
	public static int modifyDeposit(PxModuleManager context, Session session, String tableName, float deposit,
			String depositMemo) {
		if (context.getRuntimeModule().isDiskFull()) {
			return 10237;
		}
		DBManager dm = context.getDbManager();
		String action = "修改押金";
		context.getOrderModule().lockWrite();
		context.getTableModule().lockWrite();
		try {
			dm.beginTransaction(action);
			Table table = context.getTableModule().findTableByNameNoLock(tableName);
			if (table == null) {
				return 10080;
			}
			if (!table.checkLock(session)) {
				return 10182;
			}
			ServerOrder order = table.getOrder();
			if (order == null) {
				return 10089;
			}
			if (order.getFinishTime() > 0) {
				return 10098;
			}
			order.setDeposit(deposit > 0.001 ? new Deposit(deposit, depositMemo, TimeTool.currentTimeMillis()) : null);
			context.getOrderModule().save(order);
			context.getOpModule().logOp(session, 59, action, tableName + ":" + deposit, order.getBillId());
			context.getEventModule().tableChanged(5, table);
			if (deposit > 0.001) {
				context.getPrintModule().printDeposit(order.getDeposit(), table, order.getPeople(), session);
			}
			return 0;
		} finally {
			context.getTableModule().unLockWrite();
			context.getOrderModule().unLockWrite();
			dm.commitTransaction(action);
		}
	}
}

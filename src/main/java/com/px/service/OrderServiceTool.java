package com.px.service;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.table.Table;

/**
 * The checks an order job makes before it changes a table's order (the callers hold the order and
 * table write locks): the table exists (10080), the session may use it (10182), it is open (10089)
 * and ordered (10090), and, unless only its state is checked, its order is not finished (10098).
 * On success the table and its order are handed back in the CheckTableArg; a failed check leaves
 * it as it was. unnamed.TableOpenChecks is the same in the program's version.
 */
public class OrderServiceTool {

	/**
	 * By table name when byTable, else by bill id.
	 */
	public static int checkOrder(PxModuleManager context, Session session, String id, CheckTableArg arg,
			boolean byTable) {
		return byTable ? checkTableOrder(context, session, id, arg) : checkBillOrder(context, session, id, arg);
	}

	public static int checkTableOrder(PxModuleManager context, Session session, String tableName,
			CheckTableArg arg) {
		Table table = context.getTableModule().findTableByNameNoLock(tableName);
		if (table == null) {
			return 10080;
		}
		ServerOrder order = table.getOrder();
		int ret = checkTable(session, table, order, true);
		if (ret == 0) {
			arg.setTable(table);
			arg.setOrder(order);
		}
		return ret;
	}

	/**
	 * As checkTableOrder, but only the table's state is checked: an order that has finished and
	 * whose table is not cleared yet passes (the kitchen's finish jobs).
	 */
	public static int checkTableOrderNotClear(PxModuleManager context, Session session, String tableName,
			CheckTableArg arg) {
		Table table = context.getTableModule().findTableByNameNoLock(tableName);
		if (table == null) {
			return 10080;
		}
		ServerOrder order = table.getOrder();
		int ret = checkTable(session, table, order, false);
		if (ret == 0) {
			arg.setTable(table);
			arg.setOrder(order);
		}
		return ret;
	}

	/**
	 * The bill's order; a joined bill has each of its tables checked (the first failure is
	 * returned) and hands back the order only.
	 */
	public static int checkBillOrder(PxModuleManager context, Session session, String billId, CheckTableArg arg) {
		ServerOrder order = context.getOrderModule().findOrderByBillIdNoLock(billId);
		if (order == null) {
			return 10097;
		}
		if (!order.isJoinTable()) {
			Table table = order.getTable();
			if (table == null) {
				return 10097;
			}
			int ret = checkTable(session, table, order, true);
			if (ret == 0) {
				arg.setTable(table);
				arg.setOrder(order);
			}
			return ret;
		}
		if (order.getJoinTableInfo() == null) {
			return 10097;
		}
		String[] tableNames = order.getJoinTableInfo().getTableNames();
		for (int i = 0; tableNames != null && i < tableNames.length; i++) {
			Table table = context.getTableModule().findTableByNameNoLock(tableNames[i]);
			int ret = table == null ? 10080 : checkTable(session, table, table.getOrder(), true);
			if (ret != 0) {
				return ret;
			}
		}
		arg.setOrder(order);
		return 0;
	}

	/**
	 * Sends the change of the order's table (event 5) to the clients; an order without a table
	 * sends none.
	 */
	public static void orderChanged(PxModuleManager context, ServerOrder order) {
		Table table = order.getTable();
		if (table != null) {
			context.getEventModule().tableChanged(5, table);
		}
	}

	private static int checkTable(Session session, Table table, ServerOrder order, boolean notFinished) {
		if (!table.checkLock(session)) {
			return 10182;
		}
		switch (table.getState()) {
		case 0:
			return 10089;
		case 1:
			return 10090;
		case 4:
			if (notFinished) {
				return 10098;
			}
			break;
		default:
			break;
		}
		if (order == null) {
			return 10089;
		}
		if (!order.isOrdered()) {
			return 10090;
		}
		if (notFinished && order.getFinishTime() > 0 && !order.isReopt()) {
			return 10098;
		}
		return 0;
	}
}

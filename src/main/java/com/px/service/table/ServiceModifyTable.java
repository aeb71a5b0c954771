package com.px.service.table;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.BaseOrder;
import com.px.order.ServerOrder;
import com.px.table.Table;
import unnamed.User;

import java.util.Arrays;

/**
 * 修改抬头: the people count (at least 1) and, when a number id is given, the opener of an open
 * table's order. unnamed.OpenTableModifier is the same in the program's version.
 */
public class ServiceModifyTable {
	private static final String TAG = "ServiceModifyTable";

	/**
	 * Codes: 10180 no staff member with the number id, 10080 no table, 10182 held by another till,
	 * 10089 not open.
	 */
	public static int modifyTable(PxModuleManager context, Session session, String tableName, int peopleNum,
			String numberId) {
		User opener = null;
		if (StringTool.isNotEmpty(numberId)
				&& (opener = context.getUserModule().findByNumberId(numberId)) == null) {
			return 10180;
		}
		TableModule tm = context.getTableModule();
		Table table = tm.findTableByName(tableName);
		Log.v(TAG, "%s modifyTable %s %d %s", session.getUser().getName(), tableName, peopleNum, numberId);
		if (table == null) {
			return 10080;
		}
		if (!table.checkLock(session)) {
			return 10182;
		}
		DBManager dm = context.getDbManager();
		String action = "修改抬头";
		tm.lockWrite();
		try {
			dm.beginTransaction(action);
			if (table.getState() <= 0) {
				return 10089;
			}
			ServerOrder order = table.getOrder();
			if (order != null) {
				ServerOrder old = order.copy();
				context.getOpModule().logOp(session, 59, action, tableName, order.getBillId());
				order.setPeople(peopleNum < 1 ? 1 : peopleNum);
				if (opener != null) {
					BaseOrder baseOrder = order.getBaseOrder();
					baseOrder.setOpenerId(opener.getNumberId());
					baseOrder.setOpenerName(opener.getDisplayName());
				}
				context.getOrderModule().getOrderChangeListener().onOrderChange(action, old, order);
				context.getOrderModule().save(order);
				context.getCxtModule().changePeopleAmount(order,
						Arrays.asList(context.getOrderModule().listOrderNoLock()));
			}
			context.getEventModule().tableChanged(5, table);
		} finally {
			tm.unLockWrite();
			dm.commitTransaction(action);
		}
		return 0;
	}
}

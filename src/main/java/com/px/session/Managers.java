package com.px.session;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.px.module.PxModuleManager;
import com.px.order.PreOrderManager;

/**
 * The server's stores that no module owns, opened once at the server's start (initManagers) and
 * saved and closed at its end: the pre-orders (preOrder.db, table "preOrder").
 */
public final class Managers {

	public static PreOrderManager preOrderManager;

	private static ManagerInfo preOrderInfo;

	private Managers() {
	}

	public static void initManagers(String dbRootDir, PxModuleManager context) {
		DBManager dm = context.getDbManager();
		preOrderManager = new PreOrderManager(context, dm.getDBFilePath("preOrder.db"), "preOrder");
		dm.add(preOrderInfo = new ManagerInfo("PreOrder", preOrderManager.getDB()));
	}

	public static void saveDB() {
		if (preOrderInfo != null) {
			preOrderInfo.saveDB();
		}
	}

	public static void closeDB() {
		if (preOrderInfo != null) {
			preOrderInfo.closeDB();
		}
	}
}

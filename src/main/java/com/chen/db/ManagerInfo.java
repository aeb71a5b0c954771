package com.chen.db;

import com.chen.module.ModuleManager;

/**
 * A store registered under a name with the DBManager. A module creates one per store in init and,
 * in destroy, saves and closes it. The program's version names it unnamed.DbTable.
 */
public class ManagerInfo {
	private final String name;
	private final Manager<?> db;

	public ManagerInfo(String name, Manager<?> db) {
		this.name = name;
		this.db = db;
	}

	/** Saves the objects still waiting to be written. */
	public void saveDB() {
		db.saveDB();
	}

	public void closeDB() {
		db.close();
	}

	/**
	 * A module's destroy: each of its stores is saved, closed and taken from the module manager's
	 * DBManager; a null one (never registered) is passed over.
	 */
	public static void destroy(ModuleManager mm, ManagerInfo... infos) {
		for (ManagerInfo info : infos) {
			if (info != null) {
				info.saveDB();
				info.closeDB();
				mm.getDbManager().remove(info);
			}
		}
	}
}

package com.px.table;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;

import java.util.List;

/**
 * Table module: keeps the areas and their tables in an AreaManager (area.db, registered with the
 * DBManager as "Area") and passes every call on to it. init must run first.
 */
public class TableModuleImpl implements TableModule {
	private static final String TAG = "TableModuleImpl";
	private AreaManager areaManager;
	private ManagerInfo managerInfo;

	/**
	 * Returns 1 and sets nothing up while the set or event module is missing.
	 */
	@Override
	public int init(ModuleManager mm) {
		PxModuleManager context = (PxModuleManager) mm;
		if (context.getSetModule() == null || context.getEventModule() == null) {
			return 1;
		}
		DBManager dm = mm.getDbManager();
		areaManager = new AreaManager(context, dm.getDBFilePath("area.db"), "area");
		dm.add(managerInfo = new ManagerInfo("Area", areaManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		if (managerInfo != null) {
			managerInfo.saveDB();
			mm.getDbManager().remove(managerInfo);
		}
	}

	@Override
	public String getType() {
		return "Table";
	}

	@Override
	public String getName() {
		return "餐台";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	/**
	 * Each lockWrite must be paired with unLockWrite; both are logged so the pairs can be matched.
	 */
	@Override
	public void lockWrite() {
		Log.d(TAG, "桌台锁获取 lockWrite");
		areaManager.lockWrite();
	}

	@Override
	public void unLockWrite() {
		Log.d(TAG, "桌台锁释放 unLockWrite");
		areaManager.unLockWrite();
	}

	@Override
	public void markSave() {
		areaManager.markSave();
	}

	@Override
	public Table findTableByName(String tableName) {
		return areaManager.findTableByName(tableName, true);
	}

	@Override
	public Table findTableByNameNoLock(String tableName) {
		return areaManager.findTableByName(tableName, false);
	}

	@Override
	public Table findTableByDisplayNameNoLock(String displayName) {
		return areaManager.findTableByDisplayName(displayName);
	}

	@Override
	public Table findTableById(String tableId) {
		return areaManager.findTableById(tableId, true);
	}

	@Override
	public Table findTableByIdNoLock(String tableId) {
		return areaManager.findTableById(tableId, false);
	}

	@Override
	public int modifyTable(String areaId, String tableId, Table table) {
		return areaManager.modifyTable(areaId, tableId, table, true);
	}

	@Override
	public int modifyTableNoLock(String areaId, String tableId, Table table) {
		return areaManager.modifyTable(areaId, tableId, table, false);
	}

	@Override
	public boolean delReoptTable(Table table, boolean isLock) {
		return areaManager.delReoptTable(table, isLock);
	}

	@Override
	public int getTableCount() {
		return areaManager.getTableCount();
	}

	/**
	 * The tables of every area but the reopened bills' one.
	 */
	@Override
	public int tableSize() {
		return areaManager.getTableCountExcludingReopt();
	}

	@Override
	public List<Table> listTable(int start, int size) {
		return areaManager.listTables(start, size);
	}

	@Override
	public Area[] listArea() {
		return areaManager.listAll();
	}

	@Override
	public Manager<Area> getAreaManager() {
		return areaManager.getDB();
	}

	@Override
	public Area findByName(String areaName, boolean isLock) {
		return areaManager.findAreaByName(areaName, isLock);
	}

	@Override
	public Area findByID(String areaId) {
		return areaManager.findAreaById(areaId, true);
	}

	@Override
	public int addArea(String areaName, String displayName, String description, int lockState, boolean isLock) {
		return areaManager.addArea(areaName, displayName, description, lockState, isLock);
	}

	@Override
	public int addTable(String areaId, Table table, boolean isLock) {
		return areaManager.addTable(areaId, table, isLock);
	}
}

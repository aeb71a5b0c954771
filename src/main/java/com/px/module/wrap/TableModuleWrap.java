package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.TableModule;
import com.px.table.Table;
import com.px.table.Area;
import com.chen.db.Manager;

import java.util.List;

/**
 * Stands for the TableModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class TableModuleWrap extends ModuleWrap implements TableModule {
	private TableModule wrapModule = null;

	private TableModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (TableModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void lockWrite() {
		TableModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.lockWrite();
		}
	}

	@Override
	public void unLockWrite() {
		TableModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.unLockWrite();
		}
	}

	@Override
	public void markSave() {
		TableModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.markSave();
		}
	}

	@Override
	public Table findTableByName(String tableName) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findTableByName(tableName) : null;
	}

	@Override
	public Table findTableByNameNoLock(String tableName) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findTableByNameNoLock(tableName) : null;
	}

	@Override
	public Table findTableByDisplayNameNoLock(String displayName) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findTableByDisplayNameNoLock(displayName) : null;
	}

	@Override
	public Table findTableById(String tableId) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findTableById(tableId) : null;
	}

	@Override
	public Table findTableByIdNoLock(String tableId) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findTableByIdNoLock(tableId) : null;
	}

	@Override
	public int modifyTable(String areaId, String tableId, Table table) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyTable(areaId, tableId, table) : 0;
	}

	@Override
	public int modifyTableNoLock(String areaId, String tableId, Table table) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyTableNoLock(areaId, tableId, table) : 0;
	}

	@Override
	public boolean delReoptTable(Table table, boolean isLock) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.delReoptTable(table, isLock) : false;
	}

	@Override
	public int getTableCount() {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getTableCount() : 0;
	}

	@Override
	public int tableSize() {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.tableSize() : 0;
	}

	@Override
	public List<Table> listTable(int start, int size) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listTable(start, size) : null;
	}

	@Override
	public Area[] listArea() {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listArea() : null;
	}

	@Override
	public Manager<Area> getAreaManager() {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAreaManager() : null;
	}

	@Override
	public Area findByName(String areaName, boolean isLock) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByName(areaName, isLock) : null;
	}

	@Override
	public Area findByID(String areaId) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findByID(areaId) : null;
	}

	@Override
	public int addArea(String areaName, String displayName, String description, int lockState, boolean isLock) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addArea(areaName, displayName, description, lockState, isLock) : 0;
	}

	@Override
	public int addTable(String areaId, Table table, boolean isLock) {
		TableModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addTable(areaId, table, isLock) : 0;
	}
}

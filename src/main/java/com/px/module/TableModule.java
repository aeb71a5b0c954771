package com.px.module;

import com.px.table.Table;
import com.px.table.Area;
import com.chen.db.Manager;

import java.util.List;

/**
 * Module contract for the areas and their tables (the "Table" module): lookups by name, display
 * name or id (the NoLock forms for callers that already hold the write lock), changes, the reopened
 * bills' area, and the write lock the order jobs take around their changes.
 */
public interface TableModule extends com.chen.module.Module {

	void lockWrite();

	void unLockWrite();

	/**
	 * Marks the tables as changed so they are saved.
	 */
	void markSave();

	Table findTableByName(String tableName);

	Table findTableByNameNoLock(String tableName);

	Table findTableByDisplayNameNoLock(String displayName);

	Table findTableById(String tableId);

	Table findTableByIdNoLock(String tableId);

	int modifyTable(String areaId, String tableId, Table table);

	int modifyTableNoLock(String areaId, String tableId, Table table);

	/**
	 * Removes a table of the reopened bills' area; false when it is not one.
	 */
	boolean delReoptTable(Table table, boolean isLock);

	int getTableCount();

	int tableSize();

	List<Table> listTable(int start, int size);

	Area[] listArea();

	Manager<Area> getAreaManager();

	Area findByName(String areaName, boolean isLock);

	Area findByID(String areaId);

	int addArea(String areaName, String displayName, String description, int lockState, boolean isLock);

	int addTable(String areaId, Table table, boolean isLock);
}

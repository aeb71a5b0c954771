package com.px.table;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The areas and their tables (area.db, table "area"). Three indexes find a table by sort id, name
 * and display name; every add, removal and rename here keeps them in step with the areas. Changes
 * are told to the event module's table listeners: 1 added, 3 removed, 5 changed, 7 areas changed.
 */
public class AreaManager extends DataManager<Area> {
	private static final String TAG = "AreaManager";
	/** The area that holds the tables of reopened bills. */
	static final String REOPT_AREA = "反结区";

	private final HashMap<String, Table> sortIdMap = new HashMap<String, Table>(256);
	private final HashMap<String, Table> nameMap = new HashMap<String, Table>(256);
	private final HashMap<String, Table> displayNameMap = new HashMap<String, Table>(256);
	private final PxModuleManager context;

	public AreaManager(PxModuleManager context, String dbfile, String tableName) {
		this.context = context;
		super.init(context, dbfile, tableName, Area.READER);
		initMap();
	}

	@Override
	public int getVersion() {
		return 77;
	}

	@Override
	public long getId(Area area) {
		return area == null ? 0L : area.getUuid();
	}

	private void notifyTable(int type, Table table) {
		EventModule eventModule = context.getEventModule();
		if (eventModule != null) {
			try {
				eventModule.tableChanged(type, table);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
	}

	/**
	 * Rebuilds the indexes from the stored areas and gives each table its area back. On a
	 * duplicate sort id the later table wins.
	 */
	@Override
	protected void initMap() {
		sortIdMap.clear();
		nameMap.clear();
		displayNameMap.clear();
		List<Area> areas = db.getDatas();
		for (int i = 0; i < areas.size(); i++) {
			Area area = areas.get(i);
			List<Table> tables = area.getTables();
			for (int j = 0, size = tables.size(); j < size; j++) {
				Table table = tables.get(j);
				table.setArea(area);
				if (sortIdMap.put(table.getSortId(), table) != null) {
					Log.e(TAG, "double TableId %s", table.getSortId());
				}
				nameMap.put(table.getName(), table);
				displayNameMap.put(table.getDisplayName(), table);
			}
		}
	}

	@Override
	protected void preDBclear() {
		sortIdMap.clear();
		nameMap.clear();
		displayNameMap.clear();
	}

	@Override
	protected void endDBclear() {
		initMap();
		notifyTable(7, Table.READER);
	}

	@Override
	public Area findByIdNoLock(String id) {
		return findAreaById(id, false);
	}

	public Area findAreaByName(String name, boolean isLock) {
		if (StringTool.isEmpty(name)) {
			return null;
		}
		if (isLock) lockRead();
		try {
			List<Area> areas = db.getDatas();
			for (int i = 0, size = areas.size(); i < size; i++) {
				if (name.equals(areas.get(i).getName())) {
					return areas.get(i);
				}
			}
			return null;
		} finally {
			if (isLock) unLockRead();
		}
	}

	public Area findAreaById(String areaId, boolean isLock) {
		if (isLock) lockRead();
		try {
			List<Area> areas = db.getDatas();
			for (int i = 0, size = areas.size(); i < size; i++) {
				if (areas.get(i).getId().equals(areaId)) {
					return areas.get(i);
				}
			}
			return null;
		} finally {
			if (isLock) unLockRead();
		}
	}

	/**
	 * On a miss the indexes are rebuilt from the areas and looked up once more.
	 */
	public Table findTableByName(String tableName, boolean isLock) {
		if (StringTool.isEmpty(tableName)) {
			return null;
		}
		if (isLock) lockRead();
		try {
			Table table = nameMap.get(tableName);
			if (table == null) {
				initMap();
				table = nameMap.get(tableName);
			}
			return table;
		} catch (Exception ex) {
			Log.w(TAG, "findTableByName fail,name=" + tableName, ex);
			return null;
		} finally {
			if (isLock) unLockRead();
		}
	}

	public Table findTableByDisplayName(String displayName) {
		return StringTool.isEmpty(displayName) ? null : displayNameMap.get(displayName);
	}

	public Table findTableById(String sortId, boolean isLock) {
		if (StringTool.isEmpty(sortId)) {
			return null;
		}
		if (isLock) lockRead();
		try {
			return sortIdMap.get(sortId);
		} finally {
			if (isLock) unLockRead();
		}
	}

	/**
	 * Adds an area whose id is its name: 0, or 10076 when the name is taken.
	 */
	public int addArea(String areaName, String floor, String memo, int useState, boolean isLock) {
		if (findAreaByName(areaName, isLock) != null) {
			return 10076;
		}
		Area area = new Area();
		area.setName(areaName);
		area.setId(areaName);
		area.setFloor(floor);
		area.setMemo(memo);
		area.setUseState(useState);
		area.setUpTime(TimeTool.currentTimeMillis());
		if (isLock) lockWrite();
		try {
			area.setUuid(db.nextId());
			db.add(area);
		} finally {
			if (isLock) unLockWrite();
		}
		Log.d(TAG, "addArea = %s", area);
		return 0;
	}

	/**
	 * Removes an area with its tables: 0, or 10078 when there is no such area.
	 */
	public int delArea(String areaId, boolean isLock) {
		Area area = findAreaById(areaId, isLock);
		if (area == null) {
			return 10078;
		}
		if (isLock) lockWrite();
		try {
			db.remove(area);
			List<Table> tables = area.getTables();
			for (int i = 0, size = tables.size(); i < size; i++) {
				removeIndex(tables.get(i));
			}
		} finally {
			if (isLock) unLockWrite();
		}
		notifyTable(7, Table.READER);
		return 0;
	}

	private void removeIndex(Table table) {
		sortIdMap.remove(table.getSortId());
		nameMap.remove(table.getName());
		displayNameMap.remove(table.getDisplayName());
	}

	private void putIndex(Table table) {
		sortIdMap.put(table.getSortId(), table);
		nameMap.put(table.getName(), table);
		displayNameMap.put(table.getDisplayName(), table);
	}

	public int getTableCount() {
		List<Area> areas = db.getDatas();
		int count = 0;
		for (int i = 0; i < areas.size(); i++) {
			count += areas.get(i).size();
		}
		return count;
	}

	/**
	 * The tables of every area but the reopened bills' one.
	 */
	public int getTableCountExcludingReopt() {
		List<Area> areas = db.getDatas();
		int count = 0;
		for (int i = 0; i < areas.size(); i++) {
			if (!"反结".equals(areas.get(i).getId())) {
				count += areas.get(i).size();
			}
		}
		return count;
	}

	/**
	 * Up to size tables in area order, from the start-th on.
	 */
	public List<Table> listTables(int start, int size) {
		ArrayList<Table> result = new ArrayList<Table>();
		if (size <= 0) {
			return result;
		}
		int index = 0;
		List<Area> areas = db.getDatas();
		for (int i = 0, n = areas.size(); i < n; i++) {
			List<Table> tables = areas.get(i).getTables();
			for (int k = 0, m = tables.size(); k < m; k++, index++) {
				if (index >= start) {
					result.add(tables.get(k));
					if (result.size() == size) {
						return result;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Adds a table to an area: 0, 10078 for an unknown area, 10079 for a name and 10127 for a sort
	 * id already taken.
	 */
	public int addTable(String areaId, Table table, boolean isLock) {
		Area area = findAreaById(areaId, isLock);
		if (area == null) {
			return 10078;
		}
		if (findTableByName(table.getName(), isLock) != null) {
			return 10079;
		}
		if (findTableById(table.getSortId(), isLock) != null) {
			return 10127;
		}
		table.setArea(area);
		if (isLock) lockWrite();
		try {
			putIndex(table);
			area.addTable(table);
			db.save(area);
		} finally {
			if (isLock) unLockWrite();
		}
		Log.d(TAG, "addTable area=%s, table=%s", area.getId(), table.getName());
		notifyTable(1, table);
		return 0;
	}

	/**
	 * Takes the new table's id, names, waiter, memo, seats, real flag, commission, minimum charge
	 * and service charge into the table of that sort id, moving it to the area given: 0, 10078 for
	 * an unknown area, 10081 for an unknown table, 10079 for a name and 10127 for a sort id taken.
	 */
	public int modifyTable(String areaId, String tableId, Table newTable, boolean isLock) {
		Area area = findAreaById(areaId, isLock);
		if (area == null) {
			return 10078;
		}
		Table table = findTableById(tableId, isLock);
		if (table == null) {
			return 10081;
		}
		if (!table.getName().equals(newTable.getName()) && findTableByName(newTable.getName(), isLock) != null) {
			return 10079;
		}
		if (!table.getSortId().equals(newTable.getSortId()) && findTableById(newTable.getSortId(), isLock) != null) {
			return 10127;
		}
		if (isLock) lockWrite();
		try {
			Area oldArea = table.getArea();
			if (area != oldArea) {
				if (oldArea != null) {
					oldArea.removeTableById(table.getSortId());
					db.save(oldArea);
				}
				area.addTable(table);
			}
			removeIndex(table);
			table.setId(newTable.getId());
			table.setName(newTable.getName());
			table.setDisplayName(newTable.getDisplayName());
			table.setArea(area);
			table.setWaiter(newTable.getWaiter());
			table.setMemo(newTable.getMemo());
			table.setNumber(newTable.getNumber());
			table.setReal(newTable.getReal());
			table.setCommission(newTable.getCommission());
			table.setMinMoney(newTable.getMinMoney());
			table.setServiceChargeId(newTable.getServiceChargeId());
			putIndex(table);
			area.setUpTime(TimeTool.currentTimeMillis());
			db.save(area);
		} finally {
			if (isLock) unLockWrite();
		}
		notifyTable(5, table);
		return 0;
	}

	/**
	 * Removes a table of the reopened bills' area, and the area once it is empty; false when the
	 * table is in another area.
	 */
	public boolean delReoptTable(Table table, boolean isLock) {
		Area area = table.getArea();
		if (area == null || !REOPT_AREA.equals(area.getName())) {
			return false;
		}
		removeIndex(table);
		if (area.removeTableById(table.getSortId()) != 0) {
			Log.e(TAG, "删除反结桌台 %s 失败", table.getName());
		}
		notifyTable(3, table);
		if (area.size() == 0) {
			delArea(area.getId(), isLock);
		} else {
			db.save(area);
		}
		return true;
	}

	public void markSave() {
		db.markSave();
	}
}

package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.ClientTable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientSetModule;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;

import unnamed.Area;
import unnamed.ArrayUtils3;
import unnamed.DataAccessor;
import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.NumericUtils;
import unnamed.OrderInfo6;
import unnamed.ProductInfo;
import unnamed.ProductInfo2;
import unnamed.StringMatcher;
import unnamed.TableOrderInfo;
import unnamed.TaskHandler;
import unnamed.TextUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 维护餐台信息: the areas, the tables and the join tables that the server sends, kept up to date by
 * its table (142) and join table (302) changes, and the unbilled count and amount handed to the
 * table view. As unnamed.ClientTableModule in the program's version; the server's 2.43.20 tables
 * and join tables are read into the 2.28 ClientTable and JoinTableInfo, whose layouts they share.
 */
public class ClientTableModuleImpl implements ClientTableModule, TaskHandler {
	private static final String TAG = "ClientTableModuleImpl";

	private PxClientModuleManager context;
	/** Replaced as a whole in setTables; null until the first load. */
	private ClientTable[] tables;
	/** By table name: the table and its area table (either may be null). */
	private final HashMap<String, TableEntry> tableByName = new HashMap<String, TableEntry>(1024);
	private final TreeMap<Long, JoinTableInfo> joinTablesById = new TreeMap<Long, JoinTableInfo>();
	private Area[] areas;
	/** True while an unbilled info load is queued. */
	private boolean getInfoIng = false;

	private static class TableEntry {
		ClientTable table;
		OrderInfo6 info;
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Table";
	}

	@Override
	public String getName() {
		return "桌台";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	/** Join table changes: actions 1 and 5 put, 3 removes; table changes: 1, 5 and 11 update, 3 removes, 7 reloads all. */
	@Override
	public void onAllModuleAdded() {
		context.getClientEventModule().addListener(302, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				Log.d(TAG, "type=%d action=%d data=%s", type, action, data);
				if (data == null) {
					return;
				}
				JoinTableInfo table = (JoinTableInfo) data;
				switch (action) {
				case 1:
				case 5:
					joinTablesById.put(table.getId(), table);
					break;
				case 3:
					if (joinTablesById.remove(table.getId()) != null) {
						Log.d(TAG, "删除联台 %s", table.getName());
					}
					break;
				}
			}
		});
		context.getClientEventModule().addListener(142, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				Log.d(TAG, "table type=%d action=%d data=%s", type, action, data);
				switch (action) {
				case 1:
				case 5:
				case 11:
					updateTable((ClientTable) data, action);
					break;
				case 3:
					onTableRemoved((ClientTable) data);
					break;
				case 7:
					context.getClientTaskModule().addClientTask(ClientTableModuleImpl.this);
					updateNotBill();
					break;
				}
			}
		});
	}

	/** Run by the client task after a full change: reloads everything. */
	@Override
	public void doTask(ElementFactory pc) {
		updateTableData(pc, null);
		context.getTableViewModule().refresh();
	}

	@Override
	public void updateTableData(ElementFactory client, DataAccessor group) {
		try {
			loadJoinTables(client);
			if (group != null && group.getTableAreas() != null) {
				areas = group.getTableAreas();
				setTables(group.getReportEntries(), 0);
				return;
			}
			if (client != null && client.getRemoteListApi() != null) {
				areas = client.getRemoteListApi().queryRows(0, Integer.MAX_VALUE, 1);
				Log.d(TAG, "updateTableData areas=%s", (Object) areas);
				TableOrderInfo[] allTables = client.getReaderDevice().getTableOrders(31);
				setTables(allTables, client.getCount());
			}
		} finally {
			bindTableId(client);
		}
	}

	private void loadJoinTables(ElementFactory client) {
		if (client == null || client.getPrinterDataStore() == null) {
			return;
		}
		ProductInfo2[] infos = client.getPrinterDataStore().listItems(0, Integer.MAX_VALUE);
		if (client.getCount() == 0) {
			joinTablesById.clear();
			for (int i = 0; i < ArrayUtils3.sizeOfObjects(infos); i++) {
				JoinTableInfo info = new JoinTableInfo();
				info.read(new AccessOut(infos[i].toData()));
				joinTablesById.put(info.getId(), info);
			}
		}
	}

	/** Puts the tables in, only when the array is there and the error code is 0, and relinks the names to the areas' tables. */
	private synchronized void setTables(TableOrderInfo[] orderInfos, int errorCode) {
		if (orderInfos != null && errorCode == 0) {
			ClientTable[] newTables = new ClientTable[orderInfos.length];
			for (int i = 0; i < orderInfos.length; i++) {
				if (orderInfos[i] != null) {
					newTables[i] = new ClientTable();
					newTables[i].read(new AccessOut(orderInfos[i].toAo(ClientTable.VERSION).toByteArray()),
							ClientTable.VERSION);
				}
			}
			tables = newTables;
		}
		tableByName.clear();
		if (tables != null) {
			for (ClientTable table : tables) {
				if (table != null) {
					entry(table.getName()).table = table;
				}
			}
		}
		if (areas != null) {
			for (Area area : areas) {
				if (area == null) {
					continue;
				}
				List<OrderInfo6> areaTables = area.getTables();
				for (int k = 0; k < areaTables.size(); k++) {
					OrderInfo6 info = areaTables.get(k);
					if (info != null) {
						info.setArea(area);
						entry(info.getName()).info = info;
					}
				}
			}
		}
	}

	private TableEntry entry(String name) {
		TableEntry entry = tableByName.get(name);
		if (entry == null) {
			entry = new TableEntry();
			tableByName.put(name, entry);
		}
		return entry;
	}

	private synchronized void updateTable(ClientTable item, int action) {
		if (item == null || "外卖自动生成".equals(item.getAreaId())) {
			return;
		}
		String tableName = item.getName();
		ClientTable oldTable = findClientTable(tableName);
		int oldState = 0;
		if (oldTable != null) {
			oldState = oldTable.getState();
			oldTable.copyInfo(item);
		} else {
			Log.d(TAG, "notFound oldTable reload AllTable name = %s", tableName);
			context.getClientTaskModule().addClientTask(this);
			entry(tableName).table = item;
		}
		// Snack mode: this device's re-billed table reaching state 2 switches to tab 1.
		ClientSetModule set = context.getClientSetModule();
		if (set.getRSet().getSnack() && tableName.contains("反结") && "反结".equals(item.getAreaId())
				&& item.getState() == 2 && oldState != 2) {
			ClientTable bindTable = findClientTable(set.getUuid() + "-反结");
			if (bindTable != null && bindTable.getId().equals(item.getId())) {
				context.getMainViewModule().changeTab(1);
			}
		}
		if (action != 11) {
			updateNotBill();
		}
	}

	private synchronized void onTableRemoved(ClientTable item) {
		if (item != null && item.getId() != null && tables != null) {
			ArrayList<ClientTable> kept = new ArrayList<ClientTable>(tables.length);
			for (ClientTable table : tables) {
				if (table != null && item.getId().equals(table.getId())) {
					Log.d(TAG, "onTableRemoved old=%s", table);
					tableByName.remove(table.getName());
				} else {
					kept.add(table);
				}
			}
			tables = kept.toArray(new ClientTable[kept.size()]);
		}
		updateNotBill();
	}

	/** Snack mode against a server above version 86: binds this device's table (its uuid) to the stored snackBindTableId. */
	private void bindTableId(ElementFactory client) {
		if (client == null || client.getRow() == null || client.getRow().getVersion() <= 86) {
			return;
		}
		ClientSetModule set = context.getClientSetModule();
		if (!set.getRSet().getSnack()) {
			return;
		}
		String uuid = set.getUuid();
		String bindTableId = set.getDBValue("snackBindTableId");
		if (TextUtils2.isNullOrEmpty(bindTableId)) {
			bindTableId = UUID.randomUUID().toString();
			set.putAndSaveDB("snackBindTableId", bindTableId);
		}
		String oldTableId = getMemo(uuid);
		Log.d(TAG, "bindTableId = %s, oldTableId = %s", bindTableId, oldTableId);
		if (bindTableId.equals(oldTableId)) {
			return;
		}
		// A table held by another till, or one that will not bind, gets a new P-table.
		if (TextUtils2.isNullOrEmpty(oldTableId) && bindTable(client, uuid, bindTableId, true)) {
			return;
		}
		Log.d(TAG, "餐台已被其他收银端绑定，重新生成uuid");
		for (int i = 0; i < 100; i++) {
			String tableId = "P" + NumericUtils.padLeftZeros(new Random().nextInt(900) + 100, 3);
			if (getMemo(tableId) == null && bindTable(client, tableId, bindTableId, i > 3)) {
				set.setUuid(tableId, true);
				return;
			}
		}
		for (int i = 100; i < 1000; i++) {
			String tableId = "P" + NumericUtils.padLeftZeros(i, 3);
			if (getMemo(tableId) == null && bindTable(client, tableId, bindTableId, i > 103)) {
				set.setUuid(tableId, true);
				return;
			}
		}
	}

	private boolean bindTable(ElementFactory client, String origTableId, String destTableId, boolean ignoreError) {
		int retCode = 10001;
		StringMatcher matcher = client.getStringMatcher();
		if (matcher != null) {
			retCode = matcher.matches(origTableId, destTableId);
		}
		if (retCode == 0 || retCode == 10020 || retCode == 10004 || retCode == 10006 || retCode == 10007
				|| retCode == 10030) {
			return true;
		}
		Log.d(TAG, "bindtable err=%s", retCode);
		return ignoreError && (retCode == 10001 || retCode == 10002 || retCode == 10003 || retCode == 10008);
	}

	private String getMemo(String name) {
		TableEntry entry = tableByName.get(name);
		return entry == null || entry.info == null ? null : entry.info.getMemo();
	}

	@Override
	public ClientTable findClientTable(String tableId) {
		TableEntry entry = tableByName.get(tableId);
		return entry == null ? null : entry.table;
	}

	@Override
	public ClientTable findClientTableByDisplayName(String display) {
		ClientTable[] all = tables;
		if (display != null && all != null) {
			for (ClientTable table : all) {
				if (table != null && display.equals(table.getDisplayName())) {
					return table;
				}
			}
		}
		return null;
	}

	/** The area's record of the table (its display name, area, service charge), null when the name has none. */
	@Override
	public ProductInfo findTable(String tableId) {
		TableEntry entry = tableByName.get(tableId);
		if (entry == null || entry.info == null) {
			return null;
		}
		OrderInfo6 info = entry.info;
		ProductInfo table = new ProductInfo();
		table.setRecordId(info.getSortId());
		table.setName(info.getName());
		table.setAreaName(info.getArea() == null ? "" : info.getArea().getName());
		table.setDisplayName(info.getDisplayName());
		table.setNumber(info.getNumber());
		table.setReal(info.getReal());
		table.setCommission(info.getCommission());
		table.setServiceChargeId(info.getServiceChargeId());
		return table;
	}

	/** Loads the unbilled count and amount on the client task and hands them to the table view; snack mode has none. */
	@Override
	public void updateNotBill() {
		if (context.getClientSetModule().getRSet().getSnack() || getInfoIng) {
			return;
		}
		getInfoIng = true;
		context.getClientTaskModule().addClientTask(new TaskHandler() {
			@Override
			public void doTask(ElementFactory pc) {
				try {
					String[] info = pc.getReaderDevice().listNames(0);
					if (info == null || info.length < 2) {
						Log.e(TAG, "获取未结信息失败，" + ErrorMessages.getErrorMessage(pc.getCount()));
						return;
					}
					context.getTableViewModule().setUnbilledCount(info[0]);
					context.getTableViewModule().setUnbilledMoney(info[1]);
					context.getTableViewModule().refresh();
				} finally {
					getInfoIng = false;
				}
			}
		});
	}

	@Override
	public Area[] getAreas() {
		return areas;
	}

	@Override
	public ClientTable[] listClientTable() {
		return tables;
	}

	/** Whether a table is in use (state neither 0 nor 4), leaving out the re-billed and P tables. */
	@Override
	public boolean checkTables() {
		ClientTable[] all = getAllClientTablesNotInJoinTable();
		if (all != null) {
			for (ClientTable table : all) {
				if (table != null && table.getState() != 0 && table.getState() != 4
						&& !table.getName().endsWith("反结") && !table.getName().startsWith("P")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public ClientTable[] getAllClientTablesInJoinTable() {
		ArrayList<ClientTable> temp = new ArrayList<ClientTable>();
		for (Map.Entry<Long, JoinTableInfo> joinTable : joinTablesById.entrySet()) {
			for (ClientTable table : getClientTablesByJoinId(joinTable.getKey())) {
				temp.add(table);
			}
		}
		return temp.toArray(new ClientTable[temp.size()]);
	}

	@Override
	public ClientTable[] getAllClientTablesNotInJoinTable() {
		ArrayList<ClientTable> temp = ArrayUtils3.toNonNullList(tables);
		if (temp == null) {
			return null;
		}
		for (ClientTable table : getAllClientTablesInJoinTable()) {
			temp.remove(table);
		}
		return temp.toArray(new ClientTable[temp.size()]);
	}

	@Override
	public ClientTable[] getClientTablesByJoinId(long id) {
		ArrayList<ClientTable> temp = new ArrayList<ClientTable>();
		JoinTableInfo joinTable = joinTablesById.get(id);
		if (joinTable != null) {
			String[] tableNames = joinTable.getTableNames();
			for (int i = 0; i < ArrayUtils3.sizeOfObjects(tableNames); i++) {
				ClientTable table = findClientTable(tableNames[i]);
				if (table != null) {
					temp.add(table);
				}
			}
		}
		return temp.toArray(new ClientTable[temp.size()]);
	}

	/** {people, tables} of the join group. */
	@Override
	public int[] getJoinTablePeople(long id) {
		int people = 0;
		int count = 0;
		for (ClientTable table : getClientTablesByJoinId(id)) {
			people += table.getUseNum();
			count += table.getNum();
		}
		return new int[] { people, count };
	}

	/** The lowest state among the group's tables, 0 when it has none. */
	@Override
	public int getJoinTableState(long id) {
		ClientTable[] group = getClientTablesByJoinId(id);
		int state = group.length > 0 ? group[0].getState() : 0;
		for (int i = 1; i < group.length; i++) {
			state = Math.min(state, group[i].getState());
		}
		return state;
	}

	/** The earliest first start time among the group's tables, 0 when it has none. */
	@Override
	public long getJoinTableEarlistOpenTime(long id) {
		ClientTable[] group = getClientTablesByJoinId(id);
		long time = group.length > 0 ? group[0].getFirstStartTime() : 0;
		for (int i = 1; i < group.length; i++) {
			time = Math.min(time, group[i].getFirstStartTime());
		}
		return time;
	}

	@Override
	public JoinTableInfo[] listJoinTableInfo() {
		return joinTablesById.values().toArray(new JoinTableInfo[joinTablesById.size()]);
	}

	@Override
	public JoinTableInfo getJoinTableInfoById(long id) {
		return joinTablesById.get(id);
	}

	@Override
	public void setGetInfoIng(boolean getInfoIng) {
		this.getInfoIng = getInfoIng;
	}

	/** The display names of the group's tables, joined by 、. */
	@Override
	public String getJoinTableNames(long joinTableId) {
		StringBuilder names = new StringBuilder();
		for (ClientTable table : getClientTablesByJoinId(joinTableId)) {
			if (names.length() > 0) {
				names.append("、");
			}
			names.append(table.getDisplayName());
		}
		return names.toString();
	}
}

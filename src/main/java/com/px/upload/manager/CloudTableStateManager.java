package com.px.upload.manager;

import com.chen.util.StringTool;
import com.px.cloud.db.CloudTableState;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables' states that wait for the cloud, one per table (by its code): a newer state of the
 * same table overwrites the stored one. The program's version is unnamed.TableInfoManager.
 */
public class CloudTableStateManager extends DataManager<CloudTableState> {
	private static final String TAG = "CloudTableStateManager";

	public CloudTableStateManager(PxModuleManager context, String dbfile, String tableName) {
		super.init(context, dbfile, tableName, CloudTableState.READER);
	}

	@Override
	public int getVersion() {
		return 49;
	}

	@Override
	public long getId(CloudTableState t) {
		return t == null ? -1 : t.getId();
	}

	/** The stored state of the table with this code, made and stored when there is none. */
	private CloudTableState findOrAdd(String tableCode) {
		List<CloudTableState> list = db.getDatas();
		for (int i = 0, n = list.size(); i < n; i++) {
			CloudTableState state = list.get(i);
			if (state != null && state.getTableCode().equals(tableCode)) {
				return state;
			}
		}
		CloudTableState state = new CloudTableState();
		state.setTableCode(tableCode);
		state.setId(db.nextId());
		db.add(state);
		return state;
	}

	/** A table's state: from its order while it has one, else a free table (no money, guests or times). */
	public void saveTable(Table table, String hotelName) {
		if (table == null) {
			return;
		}
		ServerOrder order = table.getOrder();
		if (order != null) {
			saveOrder(order, hotelName, order.getFinishTime() > 0);
			return;
		}
		lockWrite();
		try {
			CloudTableState state = findOrAdd(table.getName());
			state.setTableName(table.getDisplayName());
			state.setTotalMoney(0);
			state.setHotelName(hotelName);
			state.setArea(table.getArea() == null ? "" : table.getArea().getName());
			state.setPersonNum(0);
			state.setStartTime(0);
			state.setOrderTime(0);
			db.save(state);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * The states of an order's tables (each table of a joined order gets the joined order's money);
	 * onlyClear gives them no money, as for a billed order.
	 */
	public void saveOrder(ServerOrder order, String hotelName, boolean onlyClear) {
		if (order == null) {
			return;
		}
		lockWrite();
		try {
			if (order.isJoinTable()) {
				JoinTableInfo info = order.getJoinTableInfo();
				String[] names = info.getTableNames();
				ArrayList<ServerOrder> orders = info.getOrders();
				if (names != null) {
					for (String name : names) {
						ServerOrder tableOrder = null;
						for (ServerOrder o : orders) {
							if (o != null && o.getTableName().equals(name)) {
								tableOrder = o;
								break;
							}
						}
						if (tableOrder == null) {
							continue;
						}
						CloudTableState state = findOrAdd(tableOrder.getTableName());
						fill(state, tableOrder, hotelName, onlyClear ? 0 : order.getNeedMony());
						state.setOpenerId(tableOrder.getOpenerId());
						state.setOrderId(tableOrder.getBaseOrder().getWaiterId());
						state.setBillId(tableOrder.getCheckerId());
						db.save(state);
					}
				}
			} else {
				CloudTableState state = findOrAdd(order.getTableName());
				fill(state, order, hotelName, onlyClear ? 0 : order.getNeedMony());
				// A table without money and without a checker has no opener or waiter.
				boolean empty = state.getTotalMoney() == 0 && StringTool.isEmpty(order.getCheckerId());
				state.setOpenerId(empty ? "" : order.getOpenerId());
				state.setOrderId(empty ? "" : order.getBaseOrder().getWaiterId());
				state.setBillId(order.getCheckerId());
				db.save(state);
			}
		} finally {
			unLockWrite();
		}
	}

	private static void fill(CloudTableState state, ServerOrder order, String hotelName, double money) {
		state.setTableName(order.getTableDisplayName());
		state.setTotalMoney(money);
		state.setHotelName(hotelName);
		state.setArea(order.getAreaName());
		state.setPersonNum(order.getPeople());
		state.setStartTime(order.getOpenTime());
		state.setOrderTime(order.getOrderTime());
	}
}

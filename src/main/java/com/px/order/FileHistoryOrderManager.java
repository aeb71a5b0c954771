package com.px.order;

import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The history's file store of finished orders, used when the SQLite database is not available
 * and read once to move an older history into SQLite: all orders of the file dbfile kept in
 * memory and saved whole, the history's queries answered over them.
 */
public class FileHistoryOrderManager extends FileAllSaveManager<ServerOrder> implements IOrderDb {

	/** The layout version, ids and finish times of the stored orders, as the history keeps them. */
	private static final class OrderFile extends DataManager<ServerOrder> {
		@Override
		public int getVersion() {
			return 80;
		}

		@Override
		public long getId(ServerOrder t) {
			return t == null ? 0 : t.getId();
		}

		@Override
		protected boolean isCheckTime(ServerOrder t, long startTime, long endTime) {
			long time = t.getFinishTime();
			return time >= startTime && time <= endTime;
		}
	}

	/**
	 * Opens the orders of dbfile. pre and line are the open tables' file and the memory factor of
	 * the older store, which kept the open tables apart; this store keeps each order whole, its open
	 * table inside it, all in memory.
	 */
	public FileHistoryOrderManager(PxModuleManager context, String dbfile, String pre, float line) {
		super(ServerOrder.READER, dbfile, true, null, new OrderFile());
		loadDB();
	}

	@Override
	public ServerOrder[] list(long startTime, long endTime, int startId, int count, int option, String userId,
			String tableNo, boolean snack) {
		return SqlLiteOrderManager.filter(list(startTime, endTime), startId, count, option, userId, tableNo, snack);
	}

	@Override
	public int count(long startTime, long endTime, int option) {
		return SqlLiteOrderManager.count(list(startTime, endTime), option);
	}

	@Override
	public ServerOrder findByBillId(String billId) {
		ServerOrder[] orders = listOrder(billId);
		return orders.length > 0 ? orders[orders.length - 1] : null;
	}

	@Override
	public boolean delByBillId(String billId) {
		ServerOrder[] orders = listOrder(billId);
		if (orders.length > 0) {
			removeAll(orders);
			return true;
		}
		return false;
	}

	@Override
	public boolean delByBillId(int index, String billId) {
		ServerOrder[] orders = list(index, 1);
		if (orders != null && orders.length == 1 && orders[0] != null && orders[0].getBillId().equals(billId)) {
			remove(orders[0]);
			return true;
		}
		return false;
	}

	@Override
	public ServerOrder getAndDelByBillId(String billId) {
		ServerOrder ret = findByBillId(billId);
		if (ret != null) {
			delByBillId(billId);
		}
		return ret;
	}

	@Override
	public int getMaxBillId() {
		long max = 0;
		for (ServerOrder order : listAll()) {
			if (order != null) {
				max = Math.max(max, com.chen.util.NumTool.atol(order.getBillId()));
			}
		}
		return (int) max;
	}

	@Override
	public ServerOrder[] listOrder(String billId) {
		List<ServerOrder> ret = new ArrayList<ServerOrder>();
		if (billId != null) {
			for (ServerOrder order : listAll()) {
				if (order != null && billId.equals(order.getBillId())) {
					ret.add(order);
				}
			}
		}
		return ret.toArray(new ServerOrder[ret.size()]);
	}

	@Override
	public void delSameOrder() {
		List<ServerOrder> same = new ArrayList<ServerOrder>();
		List<String> seen = new ArrayList<String>();
		for (ServerOrder order : listAll()) {
			if (order != null) {
				String key = order.getOpenTime() + "/" + order.getBillId();
				if (seen.contains(key)) {
					same.add(order);
				} else {
					seen.add(key);
				}
			}
		}
		if (!same.isEmpty()) {
			removeAll(same.toArray(new ServerOrder[same.size()]));
		}
	}
}

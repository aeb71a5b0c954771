package com.px.order;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.db.DBErr;
import unnamed.StringPair;

import java.util.ArrayList;

/**
 * The history's SQLite store of finished orders: each order whole as versioned Base64 in the data
 * column, with its id, open time, finish time and bill id in their own columns for lookups. The
 * program's version keeps it as unnamed.SqlLiteOrderManager, on the same table layout.
 */
public class SqlLiteOrderManager extends BaseSqlLiteManager<ServerOrder> implements DataDB<ServerOrder>, IOrderDb {
	private static final String TAG = "SqlLiteOrderManager";
	private static final String names = "id, data, openTime, finishTime, billId";
	protected final String tableName;
	private long currentID = 1;

	public SqlLiteOrderManager(SqlLite db, String tableName) {
		super(db, new StringPair[]{new StringPair(tableName, "(" + names + ")")});
		// Once the index exists SQLite refuses the statement; the code is only logged.
		Log.d(TAG, "creat finishTime INDEX %s err = %d", tableName,
				db.execSQL("CREATE INDEX " + tableName + "_INDEX_finishTime ON " + tableName + "(finishTime)"));
		Log.d(TAG, "creat billId INDEX %s err = %d", tableName,
				db.execSQL("CREATE INDEX " + tableName + "_INDEX_billId ON " + tableName + "(billId)"));
		this.tableName = tableName;
		initCurrentId();
	}

	@Override
	public int getVersion() {
		return 80;
	}

	private ArrayList<ServerOrder> query(String sql) {
		ArrayList<ServerOrder> ret = null;
		try {
			Cursor cursor = db.rawQuery(sql);
			if (cursor == null) {
				return null;
			}
			ret = new ArrayList<ServerOrder>(cursor.getCount() + 8);
			try {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					String base64 = cursor.getString(0);
					ServerOrder order = ServerOrder.READER.readObjectWithVersion(base64);
					if (order != null) {
						ret.add(order);
					} else {
						Log.e(TAG, "%s readObject fail data = %s", tableName, base64);
					}
					cursor.moveToNext();
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			cursor.close();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}

	private ServerOrder[] queryArray(String sql) {
		ArrayList<ServerOrder> orders = query(sql);
		return orders == null ? null : orders.toArray(new ServerOrder[orders.size()]);
	}

	@Override
	public int add(ServerOrder order) {
		if (order != null) {
			try {
				int err = db.execSQL("INSERT INTO " + tableName + "(" + names + ") values(?, ?, ?, ?, ?)", order.getId(),
						order.toBase64WithVersion(getVersion()), order.getOpenTime(), order.getFinishTime(), order.getBillId());
				return DBErr.gerDBErr(err);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return 10211;
	}

	/** Rewrites the order's data and finish time; open time and bill id are its key. */
	@Override
	public void save(ServerOrder order) {
		if (order != null) {
			try {
				db.execSQL("UPDATE " + tableName + " SET data=?, finishTime=? WHERE openTime=? AND billId=?",
						order.toBase64WithVersion(getVersion()), order.getFinishTime(), order.getOpenTime(), order.getBillId());
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	@Override
	public void remove(ServerOrder order) {
		if (order != null) {
			db.execSQL("DELETE FROM " + tableName + " WHERE billId=? AND openTime=?", order.getBillId(), order.getOpenTime());
		}
	}

	@Override
	public void removeAll(Saveable<?>[] objs) {
		if (objs != null && objs.length > 0) {
			beginTransaction();
			try {
				for (Saveable<?> obj : objs) {
					remove((ServerOrder) obj);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public void removeAll(String[] billIds) {
		if (billIds != null && billIds.length > 0) {
			beginTransaction();
			try {
				for (String billId : billIds) {
					db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billId);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public void clearData(long startTime, long endTime) {
		db.execSQL("DELETE FROM " + tableName + " WHERE finishTime>=? AND finishTime<=?", startTime, endTime);
	}

	@Override
	public int size() {
		return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
	}

	@Override
	public ServerOrder[] list(int start, int size) {
		return queryArray("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + start);
	}

	@Override
	public ServerOrder[] list(long startTime, long endTime) {
		return queryArray("SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
	}

	@Override
	public ServerOrder[] listAll() {
		return queryArray("SELECT data FROM " + tableName);
	}

	/** Lookups go by bill id. */
	@Override
	public ServerOrder findById(long id) {
		return null;
	}

	@Override
	public long nextId() {
		return currentID++;
	}

	@Override
	public void initCurrentId() {
		currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
	}

	@Override
	public void setCurrentID(long id) {
	}

	@Override
	public void clearMemory() {
	}

	/** Every change is written at once: there is never anything left to save. */
	@Override
	public boolean save() {
		return false;
	}

	@Override
	public void saveDB() {
	}

	@Override
	public void loadDB() {
	}

	@Override
	public void markSave() {
	}

	@Override
	public void close() {
	}

	@Override
	public ServerOrder[] list(long startTime, long endTime, int startId, int count, int option, String userId,
			String tableNo, boolean snack) {
		boolean byUser = userId != null && userId.length() > 0;
		boolean byTable = tableNo != null && tableNo.length() > 0;
		if (option == -1 && !byUser && !byTable) {
			lockRead();
			try {
				return queryArray("SELECT data FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<="
						+ endTime + " LIMIT " + count + " OFFSET " + startId);
			} finally {
				unLockRead();
			}
		}
		ServerOrder[] orders;
		lockRead();
		try {
			orders = list(startTime, endTime);
		} finally {
			unLockRead();
		}
		return filter(orders, startId, count, option, userId, tableNo, snack);
	}

	@Override
	public int count(long startTime, long endTime, int option) {
		if (option == -1) {
			return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE finishTime>=" + startTime
					+ " AND finishTime<=" + endTime);
		}
		ServerOrder[] orders;
		lockRead();
		try {
			orders = list(startTime, endTime);
		} finally {
			unLockRead();
		}
		return count(orders, option);
	}

	@Override
	public ServerOrder findByBillId(String billId) {
		ArrayList<ServerOrder> orders = query("SELECT data FROM " + tableName + " WHERE billId=\"" + NumTool.atol(billId) + "\"");
		// With several matches the last row SQLite returns wins.
		return orders == null || orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	@Override
	public boolean delByBillId(String billId) {
		// 101 is SQLite's "done".
		return 101 == db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billId);
	}

	@Override
	public boolean delByBillId(int index, String billId) {
		ServerOrder[] orders = list(index, 1);
		if (orders != null && orders.length == 1) {
			ServerOrder order = orders[0];
			if (order != null && order.getBillId().equals(billId)) {
				remove(order);
				return true;
			}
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
		return (int) db.queryLong("SELECT MAX(billId) FROM " + tableName);
	}

	@Override
	public ServerOrder[] listOrder(String billId) {
		return queryArray("SELECT data FROM " + tableName + " WHERE billId=\"" + NumTool.atol(billId) + "\"");
	}

	@Override
	public void delSameOrder() {
		db.execSQL("DELETE FROM " + tableName + " WHERE rowid NOT IN(SELECT MIN(rowid) FROM " + tableName
				+ " GROUP BY openTime,billId)");
	}

	/** Whether the order passes the pay filter: -1 any, 0 plain, 1 free, 2 credit, 3 either, 4+ a pay type. */
	static boolean checkOption(ServerOrder order, int option) {
		switch (option) {
		case -1:
			return true;
		case 0:
			return (order.getOption() & 3) == 0;
		case 1:
			return order.isFree();
		case 2:
			return order.isCredit();
		case 3:
			return order.isCredit() || order.isFree();
		default:
			return order.checkPay(option - 4);
		}
	}

	/** The orders that pass the history's filters (see IOrderDb.list); the file store filters so too. */
	static ServerOrder[] filter(ServerOrder[] orders, int startId, int count, int option, String userId,
			String tableNo, boolean snack) {
		boolean byUser = userId != null && userId.length() > 0;
		boolean byTable = tableNo != null && tableNo.length() > 0;
		String key = byTable ? tableNo.trim() : tableNo;
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
		if (orders != null) {
			int index = 0;
			for (ServerOrder order : orders) {
				if (order == null) {
					continue;
				}
				boolean match = true;
				if (byUser) {
					// An out order matches its checker by name or id, any other order by id.
					match = userId.equals(order.getCheckerId()) || order.isOut() && userId.equals(order.getCheckerName());
				}
				if (match && byTable) {
					match = snack ? NumTool.getID(order.getSerialId(), 4).contains(key)
							: order.getTableInfo().getName().contains(key);
				}
				if (match && checkOption(order, option)) {
					if (index >= startId) {
						ret.add(order);
						if (ret.size() == count) {
							break;
						}
					}
					++index;
				}
			}
		}
		return ret.toArray(new ServerOrder[ret.size()]);
	}

	/** How many orders pass the pay filter option. */
	static int count(ServerOrder[] orders, int option) {
		int ret = 0;
		if (orders != null) {
			for (ServerOrder order : orders) {
				if (order != null && checkOption(order, option)) {
					++ret;
				}
			}
		}
		return ret;
	}
}

package com.px.order;

import com.chen.db.DataDB;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.db.SqlAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.pay.TableCodePayInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The history of the payments made with the tables' pay codes (TableCodePayInfo): kept by record
 * id, listed by finish time with the history's filters, and linked to or unlinked from the orders
 * they paid. The program's version keeps them in unnamed.TableCodePayManager.
 */
public class TableCodePayManager extends DataManager<TableCodePayInfo> {
	private static final String TAG = "TableCodePayManager";

	private final boolean useCache;

	/**
	 * Opens the store tableName (the file tableName.db without SQLite); with useCache the
	 * payments are also kept in memory.
	 */
	public TableCodePayManager(PxModuleManager context, boolean useCache, String tableName) {
		this.useCache = useCache;
		super.init(context, context.getDbManager().getDBFilePath(tableName + ".db"), tableName, TableCodePayInfo.READER);
	}

	@Override
	protected DataDB<TableCodePayInfo> newSqlDB(SqlLite sql, String tableName, TableCodePayInfo reader) {
		return new SqlAllSaveManager<TableCodePayInfo>(sql, tableName, reader, this, useCache);
	}

	@Override
	public int getVersion() {
		return 80;
	}

	@Override
	public long getId(TableCodePayInfo t) {
		return t == null ? 0 : t.getRecordId();
	}

	@Override
	protected boolean isCheckTime(TableCodePayInfo t, long startTime, long endTime) {
		long time = t.getTimeEndMillis();
		return time >= startTime && time <= endTime;
	}

	/**
	 * The payments finished between startTime and endTime, newest first (then by bill id,
	 * descending), that pass the filters: option -1 any channel, 0 WeChat, 1 Alipay; payMoney (in
	 * yuan) when given, the amount within 0.001; tableNo when given, the name of the linked order's
	 * table. start matches are skipped, then up to size are returned; never null.
	 */
	public TableCodePayInfo[] list(long startTime, long endTime, int start, int size, int option, String payMoney,
			String tableNo) {
		boolean byMoney = payMoney != null && payMoney.trim().length() > 0;
		boolean byTable = tableNo != null && tableNo.trim().length() > 0;
		double money = byMoney ? NumTool.atod(payMoney.trim()) : 0;
		String table = byTable ? tableNo.trim() : null;
		TableCodePayInfo[] all;
		lockRead();
		try {
			all = db.list(startTime, endTime);
		} finally {
			unLockRead();
		}
		ArrayList<TableCodePayInfo> ret = new ArrayList<TableCodePayInfo>(16);
		if (all == null) {
			return new TableCodePayInfo[0];
		}
		Arrays.sort(all, new Comparator<TableCodePayInfo>() {
			@Override
			public int compare(TableCodePayInfo t1, TableCodePayInfo t2) {
				if (t2.getTimeEndMillis() != t1.getTimeEndMillis()) {
					return Long.compare(t2.getTimeEndMillis(), t1.getTimeEndMillis());
				}
				return t2.getBillId().compareTo(t1.getBillId());
			}
		});
		int skip = 0;
		for (TableCodePayInfo info : all) {
			if (info == null) {
				continue;
			}
			if (byMoney && Math.abs(money - info.getTotalFee() * 0.01) >= 0.001) {
				continue;
			}
			if (byTable && (info.getServerOrder() == null || !table.equals(info.getServerOrder().getTableName()))) {
				continue;
			}
			if (option == 0 && !info.isWeixin() || option == 1 && !info.isAlipay()) {
				continue;
			}
			if (skip < start) {
				skip++;
				continue;
			}
			ret.add(info);
			if (ret.size() == size) {
				break;
			}
		}
		return ret.toArray(new TableCodePayInfo[ret.size()]);
	}

	/** Stores the changed payment (its order linked or unlinked) for the given reason. */
	public void updateTableCodePayInfo(String reason, TableCodePayInfo info) {
		if (info == null) {
			return;
		}
		Log.i(TAG, "%s: payment %s order %s", reason, info.getBillId(),
				info.getServerOrder() == null ? "" : info.getServerOrder().getBillId());
		lockWrite();
		try {
			db.save(info);
		} finally {
			unLockWrite();
		}
	}

	/** Unlinks every payment linked to the order billId (its bill was cancelled or reopened). */
	public void cancleAssociation(String reason, String billId) {
		if (billId == null) {
			return;
		}
		TableCodePayInfo[] all;
		lockRead();
		try {
			all = db.listAll();
		} finally {
			unLockRead();
		}
		if (all == null) {
			return;
		}
		for (TableCodePayInfo info : all) {
			if (info != null && info.getServerOrder() != null && billId.equals(info.getServerOrder().getBillId())) {
				info.setServerOrder(null);
				updateTableCodePayInfo(reason, info);
			}
		}
	}
}

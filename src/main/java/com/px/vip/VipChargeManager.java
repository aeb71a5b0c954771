/*
 * Keeps the store of member top-up records and the time of the last sync, and prints a receipt for
 * each new record, opening a cash drawer when the payment is cash. The constructor picks the
 * backing store once: a SQL table when the database manager reports SQL is available, otherwise
 * the file store. On first SQL use with an existing file, the file's records and sync time are
 * copied across. New records enter through addVipCharge, addCRMVipCharge or the add-or-modify
 * path, each adding under the write lock and then printing. Sync batches go through
 * updateVipChargeInfo, which then stores the sync time in the settings DB.
 */
package com.px.vip;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.SqlAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.io.File;

public class VipChargeManager extends DataManager<VipCharge> {
	private static final String TAG = "VipChargeManager";
	
	/**
	 * Time of the last applied sync batch: loaded in the constructor, advanced by
	 * updateVipChargeInfo, reset to 0 by endDBclear, and saved under the settings key
	 * VipChargeSyncTime.
	 */
	private long syncTime = 0;
	private final PxModuleManager context;
	private final DB setDb;
	public VipChargeManager(PxModuleManager context, String dbfile, String tableName) {
		DBManager dm = context.getDbManager();
		this.context=context;
		setDb = context.getSetModule().getDB();
		
		setSql(dm.isSqlOk());
		if (isSql()) {
			db = new SqlAllSaveManager<>(dm.getSqldb(), tableName, VipCharge.READER, this, false);
			// File data is copied into SQL only when the database had no SQL data before and the
			// file exists, so this runs once; later starts read the sync time from settings
			// instead.
			if (!dm.isHaveSqlBefore() && (new File(dbfile)).isFile()) {
				FileVipChargeManager fdb = new FileVipChargeManager(context, dbfile, this);
				syncTime = fdb.getSyncTime();
				db.add(fdb.listAll());
			} else {
				syncTime = NumTool.atol(setDb.get("VipChargeSyncTime", "0"));
			}
		} else {
			FileVipChargeManager fdb = new FileVipChargeManager(context, dbfile, this);
			syncTime = fdb.getSyncTime();
			db = fdb;
		}
	}

	private void saveSyncTime() {
		setDb.put("VipChargeSyncTime", String.valueOf(syncTime));
	}

	public long getSyncTime() {
		return syncTime;
	}

	private void maddOrModifyVipCharge(VipCharge vc) {
		VipCharge old = db.findById(vc.getId());

		lockWrite();
		try {
			// Only an unknown id is added and printed; a known id is overwritten without printing,
			// so a re-applied sync record does not print again.
			if (old == null) {//新充值
				db.add(vc);
				printCharge(vc);
			} else {//修改充值
				db.save(vc);
			}
		} finally {
			unLockWrite();
		}
	}
	public void updateVipChargeInfo(long time, VipCharge vcs[]) {
		if (vcs != null && vcs.length > 0) {
			for (int i = 0; i < vcs.length; i++) {
				try {
					maddOrModifyVipCharge(vcs[i]);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
			// The sync time moves forward even when some items threw and were only logged; a null
			// or empty batch leaves it unchanged.
			syncTime = time;
			saveSyncTime();
		}

	}

	/**
	 * 增加或修改vip充值
	 */
	public void addOrModifyVipCharge(VipCharge vc){
		maddOrModifyVipCharge(vc);
	}
	public VipCharge findById( long pid, boolean lock) {
		if (lock) lockRead();
		try {
			return db.findById(pid);
		} finally {
			if (lock) unLockRead();
		}
	}
	public void addVipCharge(VipCharge vc) {
		lockWrite();
		try {
			// The id comes from the store's next id, so any id already on the record is replaced.
			vc.setId(db.nextId());
			db.add(vc);

			printCharge(vc);
		} finally {
			unLockWrite();
		}


	}

	public void addCRMVipCharge(VipCharge vc, boolean isCash) {
		lockWrite();
		try {
			vc.setId(db.nextId());
			db.add(vc);

			printCharge(vc,isCash);
		} finally {
			unLockWrite();
		}
	}
	public void printCharge(VipCharge v){
		// Prints only records whose time is less than 1000*60*60*24 = 86,400,000 ms (24 h) before
		// now and that carry place names; older records, such as synced history, are stored
		// without printing.
		if(TimeTool.currentTimeMillis() - v.getTime() < 1000*60*60*24&&v.getPlaceNames()!=null) {
			if (v.getChargeMethod().equals("现金")) {
				String[] places = v.getPlaceNames();
				StringBuilder sb = new StringBuilder();
				Print[] mprints = context.getPrintModule().listAllPrint(); //根据付款时总账单位置是否包含设置的钱箱位置 来判断是否开钱箱
				Print printMoney = null;
				for (int i = 0; i < mprints.length; i++) {
					Print print = mprints[i];
					if (print != null && print.getState() == 1) {
						PrintDetail[] details = print.getPrints();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								PrintDetail detail = details[j];
								// A printer qualifies when its state is 1 and one of its details
								// has open-box set for one of the record's places; the outer loop
								// keeps going after the inner break, so the last qualifying
								// printer in the list is the one opened.
								if (detail != null && detail.isOpenBox() && (places == null || ArrayTool.findObj(places, detail.getPlaceName()) >= 0)) {
									printMoney = print;
									break;
								}
							}
						}
					}
				}
				if (printMoney != null) {//开钱箱
					context.getPrintModule().openBox(printMoney.getId(), sb);
				}
			}

			//打印
			context.getPrintModule().printVipCharge(v);
		}
	}

	public void printCharge(VipCharge v,boolean isCash){
		if(TimeTool.currentTimeMillis() - v.getTime() < 1000*60*60*24&&v.getPlaceNames()!=null) {
			// Same as the one-argument overload, except the caller's isCash decides whether the
			// drawer opens, instead of the record's charge method.
			if (isCash) {
				String[] places = v.getPlaceNames();
				StringBuilder sb = new StringBuilder();
				Print[] mprints = context.getPrintModule().listAllPrint(); //根据付款时总账单位置是否包含设置的钱箱位置 来判断是否开钱箱
				Print printMoney = null;
				for (int i = 0; i < mprints.length; i++) {
					Print print = mprints[i];
					if (print != null && print.getState() == 1) {
						PrintDetail[] details = print.getPrints();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								PrintDetail detail = details[j];
								if (detail != null && detail.isOpenBox() && (places == null || ArrayTool.findObj(places, detail.getPlaceName()) >= 0)) {
									printMoney = print;
									break;
								}
							}
						}
					}
				}
				if (printMoney != null) {//开钱箱
					context.getPrintModule().openBox(printMoney.getId(), sb);
				}
			}

			//打印
			context.getPrintModule().printVipCharge(v);
		}
	}

	@Override public void endDBclear() {
		// Clearing the data also resets the sync time to 0 and saves it, so the settings value
		// matches the emptied store.
		syncTime = 0;
		saveSyncTime();
	}

	@Override public int getVersion() {
		return 0;
	}

	@Override public long getId(VipCharge t) {
		return t == null ? 0 : t.getId();
	}
}

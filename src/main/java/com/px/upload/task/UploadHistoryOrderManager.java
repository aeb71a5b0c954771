/*
 * Order history store that picks its backing at construction: the shared SQLite table when the
 * DBManager reports SQL is usable, otherwise the file-based FileHistoryOrderManager. addNotChange
 * stores orders under freshly allocated ids and leaves each caller's object holding its original
 * id afterwards.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.FileHistoryOrderManager;
import com.px.order.ServerOrder;

import java.io.File;

public class UploadHistoryOrderManager extends DataManager<ServerOrder> {
	private final static String TAG = "UploaDHistoryOrderManager";

	public UploadHistoryOrderManager(PxModuleManager context, String dbfile, String openTablePath, float freeSize, String tableName) {
		final DBManager dm = context.getDbManager();
		this.setSql(dm.isSqlOk());
		if (isSql()){
			UploadSqlLiteOrderManager sqlDb = new UploadSqlLiteOrderManager(dm.getSqldb(), tableName);
			this.db = sqlDb;
			// When SQL is newly in use and the old store file exists, its orders are copied into
			// the SQL table through loadOldData.
			if (!dm.isHaveSqlBefore() && new File(dbfile).isFile()){
				 FileHistoryOrderManager mdb = new FileHistoryOrderManager(context, dbfile, openTablePath, freeSize);
				 loadOldData(db, mdb, 1000);
			}
		}else{
			FileHistoryOrderManager fdb = new FileHistoryOrderManager(context, dbfile, openTablePath, freeSize);
			this.db = fdb;
		}
	}

	@Override
	public int getVersion() {
		return 80;
	}

	@Override
	public long getId(ServerOrder t) {
		return t == null ? 0 : t.getId();
	}
	
	public void addNotChange(String memo, ServerOrder data, boolean lock) {
		if (lock) {
			this.lockWrite();
		}
		try {
			long oldId = data.getId();
			try {
				data.setId(this.db.nextId());
				this.db.add(data);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// The id is restored even when the add failed, because the exception is logged rather
			// than rethrown.
			data.setId(oldId);
		} finally {
			if (lock) {
				this.unLockWrite();
			}
		}
	}
	
	public void addNotChange(String memo, Saveable[] sarr, boolean lock) {
		if (lock){
			this.lockWrite();
		}
		try{
			// All adds share one transaction, which is committed in finally even if an entry
			// throws outside the inner try; null entries are skipped.
			db.beginTransaction();
			for (int i=0; i<sarr.length; i++){
				ServerOrder data = (ServerOrder)sarr[i];
				if (data != null){
					long oldId = data.getId();
					try {
						data.setId(this.db.nextId());
						this.db.add(data);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					data.setId(oldId);
				}
			}
		}finally{
			db.commitTransaction();
			if (lock){
				this.unLockWrite();
			}
		}
	}
}

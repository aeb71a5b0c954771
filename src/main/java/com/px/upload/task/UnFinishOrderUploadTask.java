/*
 * Keeps one copy of each unfinished order in unFinishOrder.db, a store registered with the shared
 * DBManager at construction and saved and unregistered in close(). addUploadData filters incoming
 * ServerOrders, then either replaces the stored order for the same open time and table or appends
 * a new one.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

import java.util.List;

public class UnFinishOrderUploadTask extends DataUploadTask {
	private final static String TAG = "UnFinishOrderUploadTask";
	/**
	 * Inline store with record version 80; a null order maps to id 0.
	 */
	private final DataManager<ServerOrder> orderManager = new DataManager<ServerOrder>() {
		@Override
		public int getVersion() {
			return 80;
		}

		@Override
		public long getId(ServerOrder t) {
			return t == null ? 0 : t.getId();
		}
	};
	private final ManagerInfo managerInfo;

	@SuppressWarnings("unchecked")
	public UnFinishOrderUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		this.orderManager.init(context, dm.getDBFilePath("unFinishOrder.db"), "unFinishOrder", ServerOrder.READER);
		Log.d(TAG, "unFinishOrder size = %d", orderManager.size());
		managerInfo = new ManagerInfo("unFinishOrder", orderManager.getDB());
		dm.add(managerInfo);
	}
	
	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public Manager<?> getManager() {
		return orderManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		try {
			if (data != null) {
				ServerOrder fd = (ServerOrder) data;
				// Orders flagged out or reopt are never stored here.
				if (!fd.isOut() && !fd.isReopt()) {
					final Manager<ServerOrder> db = orderManager.getDB();
					final List<ServerOrder> list = db.getDatas();
					int size = list.size();
					boolean add = true;
					long openTime = fd.getOpenTime();
					String tableName = fd.getTableName();
					for (int i = 0; i < size; i++) {
						ServerOrder sd = (ServerOrder) list.get(i);
						// An order is identified by open time plus table name, not by id; a
						// differing id is only logged, and the incoming order still replaces the
						// stored one in place after its change version is bumped.
						if (sd.getOpenTime() == openTime && sd.getTableName().equals(tableName)){
							if (sd.getId() != fd.getId()){
								Log.e(TAG, "id miss Match");
							}
							fd.addChangeVersion();
							list.set(i, fd);
							orderManager.save(fd);
							add = false;
							break;
						}
					}
					if (add){
						db.add(fd);
					}					
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
}

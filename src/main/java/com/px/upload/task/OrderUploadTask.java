package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

/**
 * 账单信息: the finished orders that wait for the cloud (upload type 1), kept in their own
 * order store (cloudOrder.db with its open tables in cloudOpenTable.db). The program's version
 * keeps it as unnamed.CloudOrderUploadTask.
 */
public class OrderUploadTask extends DataUploadTask {
	private final static String TAG = "OrderUploadTask";
	private final UploadHistoryOrderManager orderManager;

	@SuppressWarnings("unchecked")
	public OrderUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		orderManager = new UploadHistoryOrderManager(context, dm.getDBFilePath("cloudOrder.db"), dm.getDBFilePath("cloudOpenTable.db"), 1.0f, "cloudOrder");
		Log.d(TAG, "cloudOrder size = %d", orderManager.size());
		registerDB("cloudOrder", orderManager.getDB());
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public Manager<?> getManager() {
		return orderManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			orderManager.addNotChange("上传", (ServerOrder) data, true);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			orderManager.addNotChange("上传", datas, true);
		}
	}
}

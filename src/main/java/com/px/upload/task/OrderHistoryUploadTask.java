package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.upload.manager.CloudOrderHistoryInvoiceManager;

/**
 * 补打发票: the orders whose invoices wait for the cloud (upload type 0), kept in their own
 * database file, each saved under a new number. The program's version keeps it as
 * unnamed.CloudOrderUploadTask2.
 */
public class OrderHistoryUploadTask extends DataUploadTask {
	private final static String TAG = "OrderHistoryUploadTask";
	private final CloudOrderHistoryInvoiceManager orderHistoryManager;

	@SuppressWarnings("unchecked")
	public OrderHistoryUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		orderHistoryManager = new CloudOrderHistoryInvoiceManager(context, dm.getDBFilePath("cloudOrderInvloceHistory.db"), "cloudOrderInvloceHistory");
		Log.d(TAG, "cloudOrder size = %d", orderHistoryManager.size());
		registerDB("cloudOrderInvloceHistory", orderHistoryManager.getDB());
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public Manager<?> getManager() {
		return orderHistoryManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			orderHistoryManager.addNotChange("上传", (ServerOrder) data, true);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			orderHistoryManager.addNotChange("上传", datas, true);
		}
	}
}

package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.table.Table;
import com.px.upload.manager.CloudTableStateManager;

/**
 * 实时桌态: the tables' states that wait for the cloud (upload type 3), kept in their own database
 * file, one per table, taken from an order (no money once it is billed) or from a table. The
 * program's version keeps it as unnamed.TableStateUploadTask.
 */
public class TableStateUploadTask extends DataUploadTask {
	private final static String TAG = "TableStateUploadTask";
	private final CloudTableStateManager tableStateManager;

	@SuppressWarnings("unchecked")
	public TableStateUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		tableStateManager = new CloudTableStateManager(context, dm.getDBFilePath("cloudTableState.db"), "cloudTableState");
		registerDB("cloudTableState", tableStateManager.getDB());
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public Manager<?> getManager() {
		return tableStateManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data == null) {
			return;
		}
		String hotelName = context.getSetModule().getRestaurantName();
		if (data instanceof ServerOrder) {
			ServerOrder order = (ServerOrder) data;
			tableStateManager.saveOrder(order, hotelName, order.getFinishTime() > 0);
		} else if (data instanceof Table) {
			tableStateManager.saveTable((Table) data, hotelName);
		} else {
			Log.e(TAG, "invalid argument %s", data);
		}
	}
}

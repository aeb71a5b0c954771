/*
 * Keeps sold-out food-addition records in their own cloudFoodAdditionSoldOut.db store, which the
 * constructor registers with the shared DBManager and getManager hands out. close() saves that
 * store before unregistering it, so it belongs at the end of the task's life.
 */
package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudFoodAdditionSoldOut;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudFoodAdditionSoldOutManager;

public class FoodAdditionSoldOutUploadTask extends DataUploadTask {
	private final static String TAG = "FoodAdditionSoldOutUploadTask";
	private final CloudFoodAdditionSoldOutManager foodAdditionSoldOutManager;
	private final ManagerInfo managerInfo;

	@SuppressWarnings("unchecked")
	public FoodAdditionSoldOutUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		foodAdditionSoldOutManager = new CloudFoodAdditionSoldOutManager(context, dm.getDBFilePath("cloudFoodAdditionSoldOut.db"), "cloudFoodAdditionSoldOut");
		managerInfo = new ManagerInfo("CloudFoodAdditionSoldOut", foodAdditionSoldOutManager.getDB());
		dm.add(managerInfo);
	}

	@Override
	public void close() {
		managerInfo.saveDB();
		context.getDbManager().remove(managerInfo);
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public Manager<?> getManager() {
		return foodAdditionSoldOutManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) { 
			// Null input is ignored; a Saveable of any other class fails this cast with an
			// uncaught ClassCastException.
			foodAdditionSoldOutManager.addFoodAdditionSouldOut((CloudFoodAdditionSoldOut) data);
		}
	}
}

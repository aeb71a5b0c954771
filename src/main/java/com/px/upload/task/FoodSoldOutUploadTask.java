package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudFoodSoldOutManager;

/**
 * 估清: the foods' sold-out states that wait for the cloud (upload type 5), kept in their own
 * database file, one per food. The program's version keeps it as unnamed.CloudSoldOutModule.
 */
public class FoodSoldOutUploadTask extends DataUploadTask {
	private final static String TAG = "FoodSoldOutUploadTask";
	private final CloudFoodSoldOutManager soldOutManager;

	@SuppressWarnings("unchecked")
	public FoodSoldOutUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		soldOutManager = new CloudFoodSoldOutManager(context, dm.getDBFilePath("cloudFoodSoldOut.db"), "cloudFoodSoldOut");
		registerDB("CloudFoodSoldOut", soldOutManager.getDB());
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public Manager<?> getManager() {
		return soldOutManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			soldOutManager.addFoodSouldOut((CloudFoodSouldOut) data);
		}
	}
}

package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.cloud.db.CloudFinishFood;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.List;

/**
 * 划菜: the served dishes that wait for the cloud (upload type 4), kept in their own database file;
 * a newer record of the same dish (same id) overwrites the stored one. The program's version keeps
 * it as unnamed.CloudFinishFoodModule with its CloudFinishFoodManager.
 */
public class FinishFoodUploadTask extends DataUploadTask {
	private final static String TAG = "FinishFoodUploadTask";
	private final DataManager<CloudFinishFood> finishFoodManager = new DataManager<CloudFinishFood>() {
		@Override
		public int getVersion() {
			return 1;
		}

		@Override
		public long getId(CloudFinishFood t) {
			return t == null ? 0 : t.getId();
		}
	};

	@SuppressWarnings("unchecked")
	public FinishFoodUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		finishFoodManager.init(context, dm.getDBFilePath("cloudFinishFood.db"), "cloudFinishFood", CloudFinishFood.READER);
		registerDB("CloudFinishFood", finishFoodManager.getDB());
	}

	@Override
	public int getType() {
		return 4;
	}

	@Override
	public Manager<?> getManager() {
		return finishFoodManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data == null) {
			return;
		}
		CloudFinishFood food = (CloudFinishFood) data;
		finishFoodManager.lockWrite();
		try {
			final Manager<CloudFinishFood> db = finishFoodManager.getDB();
			final List<CloudFinishFood> list = db.getDatas();
			for (int i = 0, n = list.size(); i < n; i++) {
				CloudFinishFood old = list.get(i);
				if (old.getId() == food.getId()) {
					old.copyData(food);
					finishFoodManager.save(old);
					return;
				}
			}
			db.add(food);
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			finishFoodManager.unLockWrite();
		}
	}
}

package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.device.AllDeviceInfo;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudAllDeviceInfoManager;

/**
 * 设备信息: the shop's device reports that wait for the cloud (upload type 7), kept in their own
 * database file. The program's version keeps it as unnamed.CloudDeviceHandler.
 */
public class AllDeviceInfoUploadTask extends DataUploadTask {
	private final static String TAG = "AllDeviceInfoUploadTask";
	private final CloudAllDeviceInfoManager deviceManager;

	@SuppressWarnings("unchecked")
	public AllDeviceInfoUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		deviceManager = new CloudAllDeviceInfoManager(context, dm.getDBFilePath("cloudDevice.db"), "cloudDevice");
		registerDB("cloudDevice", deviceManager.getDB());
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public Manager<?> getManager() {
		return deviceManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			deviceManager.addDevUser((AllDeviceInfo) data);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			AllDeviceInfo[] infos = new AllDeviceInfo[datas.length];
			System.arraycopy(datas, 0, infos, 0, datas.length);
			deviceManager.add(infos);
		}
	}
}

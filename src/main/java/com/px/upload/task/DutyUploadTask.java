package com.px.upload.task;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;
import com.px.upload.manager.CloudDutyManager;

/**
 * 交班信息: the duties that wait for the cloud (upload type 2), kept in their own database file.
 * The program's version keeps it as unnamed.DutyUploadTask.
 */
public class DutyUploadTask extends DataUploadTask {
	private final static String TAG = "DutyUploadTask";
	private final CloudDutyManager dutyManager;

	@SuppressWarnings("unchecked")
	public DutyUploadTask(PxModuleManager context) {
		super(context);
		final DBManager dm = context.getDbManager();
		dutyManager = new CloudDutyManager(context, dm.getDBFilePath("cloudDuty.db"), "cloudDuty");
		registerDB("cloudDuty", dutyManager.getDB());
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public Manager<?> getManager() {
		return dutyManager.getDB();
	}

	@Override
	public void addUploadData(Saveable data) {
		if (data != null) {
			dutyManager.addDuty((Duty) data);
		}
	}

	@Override
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			Duty[] duties = new Duty[datas.length];
			System.arraycopy(datas, 0, duties, 0, datas.length);
			dutyManager.add(duties);
		}
	}
}

package com.px.backup;

import com.chen.db.DB;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.cloud.client.PxCloudClient;
import com.px.module.PxModuleManager;
import com.px.module.SetBackUpModule;

import java.util.List;

import unnamed.ByteBuffer2;
import unnamed.DataPayload;
import unnamed.SetBackupUploadTask;
import unnamed.SqlLiteBackUpStore;

/**
 * The backups of the settings (the "setBackUp" table, the ten newest kept). Once the cloud is
 * reached, the backups kept there (the cloud disk's file SetBackup.db) are taken in, only once.
 */
public class SetBackUpModuleImpl implements SetBackUpModule {
	private static final String TAG = "SetBackUpModuleImpl";
	private PxModuleManager context;
	private SqlLiteBackUpStore backUpManager;
	private boolean cloudBackUpLoaded = false;

	/** At most 10 backups are kept: the oldest goes before a new one is added under a new id. */
	private void addData(DataPayload data) {
		synchronized (backUpManager) {
			List<DataPayload> datas = backUpManager.getDatas();
			if (datas.size() >= 10) {
				backUpManager.remove(datas.get(0));
			}
			data.getHeader().setId(backUpManager.nextId());
			backUpManager.add(data);
		}
	}

	/**
	 * The file holds a count, then each backup (at most 10 read); reading stops at the first one
	 * that can't be read. Done once: the settings remember it even when the cloud had none.
	 */
	@Override
	public void loadCloudBackUp(PxCloudClient pc) {
		if (cloudBackUpLoaded || backUpManager == null) {
			return;
		}
		DB db = context.getSetModule().getDB();
		cloudBackUpLoaded = db.get("cloudBackUpDownloaded", false);
		if (cloudBackUpLoaded) {
			return;
		}
		byte[] data = pc.getServiceClient().downloadFile("SetBackup.db");
		if (data != null && data.length > 0) {
			ByteBuffer2 buffer = new ByteBuffer2(data);
			try {
				int count = Math.min(10, buffer.readInt());
				for (int i = 0; i < count; i++) {
					DataPayload backup = SetBackupUploadTask.readBackupItem(buffer);
					if (backup == null) {
						break;
					}
					Log.d(TAG, "addCloudBackup %s", backup.getHeader());
					addData(backup);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				buffer.close();
			}
		}
		db.put("cloudBackUpDownloaded", true);
		db.save();
		cloudBackUpLoaded = true;
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		if (mm.getDbManager().isSqlOk()) {
			backUpManager = new SqlLiteBackUpStore(mm.getDbManager().getSqldb(), "setBackUp");
			backUpManager.initCurrentId();
		}
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "SetBackUp";
	}

	@Override
	public String getName() {
		return "设置备份";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

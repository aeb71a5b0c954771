package com.px.upload;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.module.PxModuleManager;

/**
 * 实时上传线程: uploads the real-time kinds of data, the upload tasks from
 * UploadDataThread.REAL_TIME_START_INDEX on, with the cloud client that the upload thread hands on
 * after a login (none while it logs in). It waits 500 ms whenever a pass uploaded nothing. The
 * program's version keeps it as unnamed.UploadThread2.
 */
public class RealTimeUploadDataThread extends BaseRunTask {
	private static final String TAG = "RealTimeUploadDataThread";
	private final PxModuleManager context;
	private final UploadDataTask[] uploadTasks;
	private volatile PxCloudClient pc;

	public RealTimeUploadDataThread(PxModuleManager context, UploadDataTask[] uploadTasks) {
		this.context = context;
		this.uploadTasks = uploadTasks;
	}

	public void setPc(PxCloudClient pc) {
		this.pc = pc;
	}

	@Override
	protected void subRun() {
		while (!context.getRuntimeModule().isQuited() && !isStoped()) {
			boolean uploaded = false;
			try {
				PxCloudClient client = pc;
				if (client != null) {
					uploaded = uploadData(client);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			if (!uploaded) {
				IOTool.safeSleep(500L);
			}
		}
	}

	/** True when any task uploaded something; a task that throws does not stop the others. */
	private boolean uploadData(PxCloudClient client) {
		if (!context.getSetModule().getSet().isUploadData()) {
			return false;
		}
		if (context.getCloudModule().isOfflineUse()) {
			return false;
		}
		boolean ret = false;
		for (int i = UploadDataThread.REAL_TIME_START_INDEX; i < uploadTasks.length; i++) {
			if (context.getRuntimeModule().isQuited()) {
				return false;
			}
			try {
				if (uploadTasks[i].uploadData(client)) {
					ret = true;
				}
			} catch (Throwable e) {
				Log.e(TAG, "upload i=" + i, e);
			}
		}
		return ret;
	}

	@Override
	public String getThreadName() {
		return "数据实时上传线程";
	}
}

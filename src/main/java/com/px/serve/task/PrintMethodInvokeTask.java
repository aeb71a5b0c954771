package com.px.serve.task;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.module.PxModuleManager;

import unnamed.Base642;

/**
 * Every 10 minutes, logs the call counts and times of the server's requests and of the cloud
 * interfaces (JSON client), as Base64 of their records. unnamed.MethodInvokeTask is
 * the same in the program's version.
 */
public class PrintMethodInvokeTask extends BaseTimeTask {
	private static final String TAG = "PrintMethodInvokeTask";

	public PrintMethodInvokeTask(PxModuleManager context) {
		super(context, 600000L);
	}

	@Override
	protected void doRun() {
		AccessOut ao = new AccessOut(1024);
		try {
			ao.writeInt(1);
			print(ao, context.getServerModule().getInvokeWatcher(), "服务器接口");
			print(ao, JSonClient.getInvokeWatcher(), "云端接口");
			Log.d(TAG, "接口调用信息=%s", Base642.encodeBytesLength(ao.getBuf(), ao.size()));
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			ao.close();
		}
	}

	private static void print(AccessOut ao, IFaceInvokeWatcher watcher, String name) {
		if (watcher != null) {
			watcher.printActinos(ao, name, 1);
		}
	}
}

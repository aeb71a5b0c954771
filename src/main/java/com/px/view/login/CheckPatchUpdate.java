package com.px.view.login;

import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;

import java.io.File;

import unnamed.ElementFactory;
import unnamed.ErrorMessages;
import unnamed.JsonObject2;

/**
 * The till's patch update after login: every three hours until the till quits, it asks the server
 * (150/27, which asks the cloud) for a newer client patch of this version and keeps one that
 * arrived whole (its size and CRC checked) in the data folder's clientPatch folder as
 * client_<version>_<patch version>.patch, where the client's patch loader takes it at the next
 * start. Only one runs: a later login hands its session to the running one. As
 * unnamed.CheckPatchUpdate in the program's version.
 */
public class CheckPatchUpdate implements Runnable {
	private static final String TAG = "CheckPatchUpdate";
	private static CheckPatchUpdate instance;
	private PxClientModuleManager context;
	private ElementFactory pc;

	public CheckPatchUpdate(PxClientModuleManager context, ElementFactory pc) {
		this.context = context;
		this.pc = pc;
	}

	@Override
	public void run() {
		synchronized (CheckPatchUpdate.class) {
			if (instance != null) {
				instance.context = context;
				instance.pc = pc;
				Log.d(TAG, "old is running skip");
				return;
			}
			instance = this;
		}
		Thread.currentThread().setName("补丁更新线程");
		ClientRuntimeModule runtime = context.getClientRuntimeModule();
		String patchVersion = runtime.getPatchVersion();
		String appVersion = runtime.getVersion();
		while (!runtime.isQuited()) {
			try {
				patchVersion = checkPatchVersion(appVersion, patchVersion);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			for (int i = 0; i < 2160; i++) {
				IOTool.safeSleep(5000);
				if (runtime.isQuited()) {
					instance = null;
					return;
				}
			}
		}
		instance = null;
	}

	/** The patch version now kept: a newer one when it was downloaded, else the given one. */
	private String checkPatchVersion(String appVersion, String version) {
		boolean android = context.getClientRuntimeModule().isAndroid();
		String ret = pc.getUpdateClient().getPatchInfo(android ? "androidPatch" : "clientPatch", android ? "android" : "j2se", appVersion, version);
		Log.d(TAG, "err=%s response=\n%s", ErrorMessages.getErrorMessage(pc.getCount()), ret);
		JsonObject2 json = JsonObject2.parse(ret);
		byte[] data = com.px.serve.CheckPatchUpdate.downloadPatch(json, version);
		if (data == null) {
			return version;
		}
		String newVersion = json.getStringOrEmpty("version");
		try {
			File dir = new File(context.getDbManager().getDBFilePath("clientPatch"));
			dir.mkdirs();
			File file = new File(dir, "client_" + appVersion + "_" + newVersion + ".patch");
			Log.d(TAG, "save patchPath = %s", file);
			if (!FileTool.writeFile(file, data, 0, data.length)) {
				return version;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return version;
		}
		return newVersion;
	}
}

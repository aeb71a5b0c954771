package com.px.serve;

import com.chen.http.HttpTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;

import java.io.File;
import java.nio.charset.StandardCharsets;

import unnamed.IoUtils;
import unnamed.JsonObject2;

/**
 * The desktop server's patch update: every three hours until the server quits, it asks the update
 * server of the cloud account for a newer server patch of this version and keeps one that arrived
 * whole (its size and CRC checked) in the data folder's patch folder as
 * server_<version>_<patch version>.patch, where Main's patch loader takes it at the next start.
 * unnamed.PatchUpdateChecker is the same in the program's version.
 */
public class CheckPatchUpdate implements Runnable {
	private static final String TAG = "CheckPatchUpdate";

	private final PxModuleManager context;

	public CheckPatchUpdate(PxModuleManager context) {
		this.context = context;
	}

	@Override
	public void run() {
		Thread.currentThread().setName("补丁更新线程");
		RuntimeModule runtime = context.getRuntimeModule();
		String version = runtime.getPatchVersion();
		String appVersion = runtime.getVersion();
		while (!runtime.isQuited()) {
			version = checkUpdate(appVersion, version);
			for (int i = 0; i < 2160; i++) {
				IOTool.safeSleep(5000);
				if (runtime.isQuited()) {
					return;
				}
			}
		}
	}

	/** The patch version now kept: a newer one when it was downloaded, else the given one. */
	private String checkUpdate(String appVersion, String version) {
		boolean android = context.getRuntimeModule().isAndroid();
		JsonObject2 json = JsonObject2.parse(requestUpdateUrl(android ? "androidPatch" : "serverPatch",
				android ? "android" : "j2se", appVersion, version));
		if (json == null) {
			return version;
		}
		Log.d(TAG, "json=%s", json.toJsonString());
		byte[] data = downloadPatch(json, version);
		if (data == null) {
			return version;
		}
		String newVersion = json.getStringOrEmpty("version");
		return savePatch(appVersion, newVersion, data) ? newVersion : version;
	}

	/**
	 * The patch that the update server's answer offers when it is newer than version, downloaded
	 * whole (its size and CRC checked); null for none (the till's com.px.view.login.CheckPatchUpdate
	 * too).
	 */
	public static byte[] downloadPatch(JsonObject2 json, String version) {
		if (json == null || !json.getBooleanOrFalse("success")) {
			return null;
		}
		String newVersion = json.getStringOrEmpty("version");
		if (StringTool.isEmpty(newVersion) || NumTool.atoi(newVersion) <= NumTool.atoi(version)) {
			return null;
		}
		String downloadUrl = json.getStringOrEmpty("downloadUrl");
		if (StringTool.isEmpty(downloadUrl)) {
			return null;
		}
		int fileSize = json.getIntOrZero("fileSize");
		int crc = json.getIntOrZero("crc");
		byte[] data = IoUtils.downloadUrl(downloadUrl);
		if (data == null || data.length != fileSize) {
			Log.d(TAG, "downLoad patchData fail");
			return null;
		}
		if (crc != 0 && crc != IoUtils.crc32(data)) {
			Log.w(TAG, "patchData crc missMatch");
			return null;
		}
		return data;
	}

	private boolean savePatch(String appVersion, String version, byte[] data) {
		try {
			File dir = new File(context.getDbManager().getDBFilePath("patch"));
			dir.mkdirs();
			File file = new File(dir, "server_" + appVersion + "_" + version + ".patch");
			Log.d(TAG, "save patchPath = %s", file);
			return FileTool.writeFile(file, data, 0, data.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}
	}

	/** Asks the update server of the cloud account; null without an account or an answer. */
	private String requestUpdateUrl(String pkgType, String platform, String appVersion, String version) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		if (account == null) {
			return null;
		}
		JsonObject2 arg = new JsonObject2();
		arg.putString("pkgtype", pkgType);
		arg.putString("userName", account.getUser());
		arg.putString("cversion", version);
		arg.putString("appVersion", appVersion);
		arg.putString("platform", platform);
		arg.putString("hotelId", String.valueOf(context.getSetModule().getSet().getHotelId()));
		String url = (account.getUpdatePort() == 443 ? "https://" : "http://") + account.getUpdateServerIp()
				+ (account.getUpdatePort() == 80 ? "" : ":" + account.getUpdatePort())
				+ "/admin-web/admin/version/pubinterface/update.do";
		try {
			byte[] res = HttpTool.doPost(url, arg.toString().getBytes(StandardCharsets.UTF_8), 10000);
			if (res != null) {
				return new String(res, StandardCharsets.UTF_8);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
}

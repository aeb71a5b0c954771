package com.px.update;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.client.PxCloudClient;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.module.UpdateModule;

import java.io.File;

import unnamed.ClientTypes;
import unnamed.FileEntry;
import unnamed.OptionTimer;

/**
 * The update module of the server: it asks the cloud for the newest package of a type (1: the
 * shop's settings data), downloads it into the data folder's "updates" folder (as
 * "<type>_<version>.zip", where the file handler serves it) and records its version in the
 * settings under the type's name; a package already there under the same version is kept.
 */
public class UpdateModuleImpl implements UpdateModule {
	private static final String TAG = "UpdateModuleImpl";
	private PxModuleManager context;

	/** Up to tryCount tries, until one gets the newest package or finds it already there. */
	@Override
	public void doNetUpdateSync(int type, int tryCount) {
		if (type <= 0 || type >= ClientTypes.TYPE_NAMES.length) {
			Log.w(TAG, "doNetUpdateSync unknown type %d", type);
			return;
		}
		for (int i = 0; i < tryCount; i++) {
			int err = netUpdate(type, ClientTypes.TYPE_NAMES[type]);
			if (err == 0) {
				return;
			}
			Log.w(TAG, "doNetUpdateSync fail type=%d try=%d err=%d", type, i, err);
		}
	}

	/** 0 done, 7 the cloud has no package, 4 the download failed, 10069 no cloud. */
	private int netUpdate(int type, String name) {
		SetModule setModule = context.getSetModule();
		CloudAccount account = setModule.getCloudAccount();
		if (account == null) {
			return 10069;
		}
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return 10069;
		}
		try {
			CloudUpdateClient client = pc.getCloudUpdateClient();
			FileEntry last = setModule.getVersion(name);
			OptionTimer timer = client.getUpdateVersion(type, account, last == null ? "" : last.getVersion(), null);
			if (timer == null) {
				return 7;
			}
			String version = timer.getLabel();
			File file = getFile(name, version);
			if (last != null && version.equals(last.getVersion()) && file.isFile()) {
				Log.d(TAG, "%s %s already downloaded", name, version);
				return 0;
			}
			byte[] data = client.getUpdateData(null, type, null, account, version, null);
			if (data == null || !FileTool.writeFile(file, data, 0, data.length)) {
				return 4;
			}
			setModule.setVersion(name, new FileEntry(version, data.length, IOTool.getCrc(data),
					TimeTool.currentTimeMillis(), timer.getName(), timer.getOption()));
			Log.i(TAG, "%s %s downloaded to %s", name, version, file);
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 4;
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	private File getFile(String name, String version) {
		File folder = new File(context.getDbManager().getDbRootDir(), "updates");
		if (!folder.isDirectory() && !folder.mkdirs()) {
			Log.e(TAG, "mkdir %s fail", folder);
		}
		return new File(folder, name + "_" + version + ".zip");
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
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
		return "Update";
	}

	@Override
	public String getName() {
		return "更新";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

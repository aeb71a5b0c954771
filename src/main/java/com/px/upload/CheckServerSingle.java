package com.px.upload;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.ServiceClient;
import com.px.db.CloudAccount;
import com.px.module.PxModuleManager;

import java.util.Properties;

import unnamed.Entity;
import unnamed.User;

/**
 * The check that only one server runs per cloud account: after each login the server binds its
 * device (its MAC addresses, or its host name on the desktop) to the account; status 2 means the
 * account is bound to another device, and this server then runs alone (单机). logOutServer frees
 * the binding, so that another device can take the account. The program's version does it in
 * unnamed.UploadThread (buildHeartbeatInfo, the cloud module's resolveIndex) and
 * unnamed.CheckSingleModeTask.
 */
public class CheckServerSingle {
	private static final String TAG = "CheckServerSingle";
	/** Set once the cloud answered a check: only then may the binding be freed. */
	private volatile boolean checked = false;

	/** The device info when the account is bound to another device, null when this server may run. */
	public Entity checkServerSingle(PxModuleManager context, PxCloudClient pc) {
		ServiceClient serviceClient = pc.getServiceClient();
		if (serviceClient == null) {
			// the old TCP cloud has no device binding
			return null;
		}
		Entity info = getServerInfo(context);
		int status = serviceClient.checkServerSingle(info, true);
		Log.i(TAG, "checkServerSingle status=%d", status);
		if (status == 3) {
			return null;
		}
		checked = true;
		return status == 2 ? info : null;
	}

	public boolean isChecked() {
		return checked;
	}

	/** Frees this server's binding to the cloud account: 0 when done, 10069 without the cloud, 10020 when its cloud has no binding. */
	public static int logOutServer(PxModuleManager context) {
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			return 10069;
		}
		try {
			ServiceClient serviceClient = pc.getServiceClient();
			if (serviceClient == null) {
				return 10020;
			}
			int code = serviceClient.cleanServerSingle(getServerInfo(context));
			Log.i(TAG, "logOutServer code=%d", code);
			return code;
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}

	/**
	 * The server's device as the cloud's binding takes it: on Android its MAC addresses (client
	 * type 1; the account's uuid when it has none), on the desktop its host name (type 2); the
	 * program type, the system and the account's user.
	 */
	public static Entity getServerInfo(PxModuleManager context) {
		CloudAccount account = context.getSetModule().getCloudAccount();
		Entity info = new Entity();
		if (context.getRuntimeModule().isAndroid()) {
			info.setMacs(NetTool.getMacs());
			if (ArrayTool.arrayLength(info.getMacs()) == 0) {
				info.setSerialNumber(account.getUuid());
			}
			info.setClientType((byte) 1);
		} else {
			info.setHostName(NetTool.getLocalHostName());
			info.setClientType((byte) 2);
		}
		info.setTerminalCode(context.getRuntimeModule().getProgramType());
		Properties properties = System.getProperties();
		info.setOsName(properties.getProperty("os.name"));
		info.setOsVersion(properties.getProperty("os.version"));
		User user = context.getUserModule().findByNumberId(account.getUser());
		if (user == null) {
			user = context.getUserModule().findByName(account.getUser());
		}
		if (user != null) {
			info.setUserId(user.getId());
			info.setUserName(user.getName());
		}
		return info;
	}
}

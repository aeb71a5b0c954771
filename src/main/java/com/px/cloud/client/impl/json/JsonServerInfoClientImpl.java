/*
 * Implements ServerInfoClient on top of the JSON cloud client. Only sendVersionInfo and
 * sendDevInfo build JsonObject requests, send them through sendMessage and judge the reply with
 * client.checkSuccess. Each returns 0 when the reply passes and 10020 when it does not.
 */
package com.px.cloud.client.impl.json;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.nio.AsyncWorkerInfo;
import com.chen.util.Log;
import unnamed.NetInfo;
import unnamed.ClientInfo;
import com.px.DevSet;
import unnamed.NumberTables;
import com.px.client.MethodInfo;
import com.px.cloud.client.ServerInfoClient;
import com.px.user.DevUser;

import java.util.List;

public class JsonServerInfoClientImpl extends JsonAdaptClient implements ServerInfoClient {

	private final static String TAG = "JsonServerInfoClientImpl";

	/**
	 * URL_PRE becomes this adapter's default prefix; sendDevInfo passes POS_URL_PRE explicitly on
	 * each call instead.
	 */
	public JsonServerInfoClientImpl(JSonClient client) {
		super(client, JsonPxCloudUrls.URL_PRE);
	}

	@Override
	public String[] getServerInfo() {
		return null;
	}

	@Override
	public int sendKeyEvent(int type, int code, int state) {
		return 10020;
	}

	@Override
	public int sendMouseEvent(int type, int x, int y) {
		return 10020;
	}

	@Override
	public int sendKeyEvent(int type, int code) {
		return 10020;
	}

	@Override
	public byte[] getScreenShot(int x, int y, int w, int h, int imgType) {
		return null;
	}

	@Override
	public byte[] getThreadInfo() {
		return null;
	}

	public int testPrinter(String name, String ip, int cmdPort, int dataPort) {
		return 10020;
	}

	/**
	 * Sends the fixed source "2.0" and NumberTables.seed along with the two given versions.
	 */
	@Override
	public int sendVersionInfo(String serverVersion, String clientVersion) {
		JsonObject arg = new JsonObject();
		arg.put("source", "2.0");
		arg.put("clientVersion", clientVersion);
		arg.put("serverVersion", serverVersion);
		arg.put("version", NumberTables.seed);
		JsonObject ret = sendMessage(JsonPxCloudUrls.SEND_VERSION_URL, arg);
		// Any reply that checkSuccess rejects is reported as 10020; no other code is produced.
		return client.checkSuccess(ret) ? 0 : 10020;
	}

	@Override
	public NetInfo[] getNetInfo() {
		return null;
	}

	@Override
	public byte[] getLog() {
		return null;
	}

	@Override
	public int addLogListener() {
		return 10020;
	}

	@Override
	public ClientInfo[] listClientInfo() {
		return null;
	}

	@Override
	public MethodInfo[] listMethodInfo() {
		return null;
	}

	@Override
	public AsyncWorkerInfo[] listWorkerInfo() {
		return null;
	}

	@Override
	public int resetMethodInfo() {
		return 10020;
	}

	@Override
	public int sendDevInfo(DevSet devNum,long hoteId,List<DevUser> devUserList) {
		JsonObject arg = new JsonObject();
		JsonObject newArg = new JsonObject();
		JsonArray2 array = new JsonArray2();
		JsonArray2 newArray = new JsonArray2();
		// Index i maps to deviceType i+1, and deviceType 1 gets one less than getPcPosNum(). For
		// example, PC 3, food 2 and phone 1 give counts 2, 2 and 1.
		int[] nums = { devNum.getPcPosNum() - 1, devNum.getFoodPosNum(), devNum.getPhonePosNum() };
		for (int i = 0; i < nums.length; i++) {
			JsonObject obj = new JsonObject();
			obj.put("deviceType", i + 1);
			obj.put("count", nums[i]);
			array.add(obj);
			// A fresh object is needed because the first one is already in the legacy array;
			// reusing it would let the later count and deviceInfo puts change the legacy payload
			// too.
			obj = new JsonObject();
			obj.put("deviceType", i + 1);
			obj.put("count", nums[i]);
			JsonArray2 devArray = new JsonArray2();
			// With a null list, the new payload keeps the nums count and sends an empty deviceInfo
			// array.
			if(devUserList != null){
				for (DevUser dev : devUserList) {
					// Null entries are skipped, and a device counts only toward the entry whose
					// deviceType equals its own type.
					if(dev != null && dev.getType() == i+1){
						JsonObject devObj = new JsonObject();
						devObj.put("name", dev.getDevName());
						// Only the first MAC is sent; a device with no MACs gets a name but no
						// info field.
						if(dev.getMacs() != null && dev.getMacs().length > 0){
							devObj.put("info", dev.getMacs()[0]);
						}
						devArray.add(devObj);
					}
				}
				// With a list present, the count becomes the number of matching devices, which may
				// differ from the nums value.
				obj.put("count", devArray.size());
			}
			obj.put("deviceInfo", devArray);
			newArray.add(obj);
		}
		arg.put("data", array);
		newArg.put("data", newArray);
		// The legacy count-only payload goes first; newArg is posted only if that first call
		// succeeds.
		JsonObject ret = this.getClient().sendMessage(JsonPxCloudUrls.POS_URL_PRE, JsonPxCloudUrls.SEND_DEV_NUM_URL, arg);
		int i = 10020;
		if (client.checkSuccess(ret)) {
			ret = this.getClient().sendMessage(JsonPxCloudUrls.POS_URL_PRE, JsonPxCloudUrls.NEW_SEND_DEV_NUM_URL, newArg);
			Log.d(TAG, "newArg=%s,ret=%s", newArg, ret);
			i = client.checkSuccess(ret) ? 0 : 10020;
		}
		// Returns 0 only when both calls succeed; a failure at either step gives 10020.
		return i;
	}


}

package com.px.cloud.client.impl.json;

import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.message.ProcessCallBack;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.cloud.client.CloudUpdateClient;
import com.px.cloud.db.CloudDuty;
import com.px.cloud.db.CloudServerOrder;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.NewCloudServerOrder;
import com.px.cloud.db.PrintCategory;
import com.px.db.CloudAccount;
import com.px.dic.Dic;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import unnamed.BillSerialInfo;
import unnamed.JsonArray2;
import unnamed.JsonValue;
import unnamed.OptionTimer;
import unnamed.StateListener;
import unnamed.StringList;
import unnamed.User;
import unnamed.VersionImpl;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's uploads to the cloud over JSON (the upload thread's data by type: reprinted
 * invoices, bills, duties, operations, table states, finished foods, sold-out foods and additions,
 * unfinished bills), the bill reversal, the pay methods and discounts, and the program's updates
 * from the update server. The program's version does the same in unnamed.HttpCloudUpdateClient.
 */
public class JsonCloudUpdateClientImpl extends JsonAdaptClient implements CloudUpdateClient {
	private static final String TAG = "JsonCloudUpdateClientImpl";
	private static final String VERSION_URL = "/admin-web/admin/version/pubinterface/update.do";

	public JsonCloudUpdateClientImpl(JSonClient client) {
		super(client, JsonPxCloudUrls.URL_PRE);
	}

	@Override
	public String[] uploadData(int opType, Saveable[] unFinished, PayRealCalc payRealCalc) {
		return uploadData(null, opType, unFinished, payRealCalc);
	}

	/**
	 * The records of one upload type; the ids the cloud took come back for the bill types (0, 1),
	 * an empty array for the others once the cloud took them all, null when it did not.
	 */
	@Override
	public String[] uploadData(String shopId, int opType, Saveable[] objs, PayRealCalc payRealCalc) {
		if (objs == null || objs.length == 0) {
			return new String[0];
		}
		switch (opType) {
		case 0: {
			CloudServerOrder[] bills = new CloudServerOrder[objs.length];
			for (int i = 0; i < objs.length; i++) {
				bills[i] = new CloudServerOrder((ServerOrder) objs[i], false, payRealCalc);
			}
			return billIds(send(JsonPxCloudUrls.UPLOAD_ORDER_HISTROY_PRINTVOICE_URL, bills));
		}
		case 3: {
			CloudDuty[] duties = new CloudDuty[objs.length];
			for (int i = 0; i < objs.length; i++) {
				duties[i] = new CloudDuty((Duty) objs[i]);
			}
			return done(send(JsonPxCloudUrls.UPLOAD_DUTY_URL, duties));
		}
		case 4:
			return done(send(JsonPxCloudUrls.UPLOAD_OP_URL, objs));
		case 6:
			return done(send(JsonPxCloudUrls.UPLOAD_TABLE_STATE_URL, objs));
		case 7:
			return done(send(JsonPxCloudUrls.UPLOAD_FINISH_FOOD_URL, objs));
		case 8:
			return done(send(JsonPxCloudUrls.UPLOAD_FOOD_SOLD_OUT_URL, objs));
		case 11:
			return done(send(JsonPxCloudUrls.UPLOAD_FOOD_ADDITION_SOLD_OUT_URL, objs));
		default:
			Log.w(TAG, "no upload for type %d", opType);
			return null;
		}
	}

	@Override
	public String[] uploadData(int opType, Saveable[] unFinished, Saveable[] unFinishedFood, PayRealCalc payRealCalc) {
		return uploadData(null, opType, unFinished, unFinishedFood, payRealCalc);
	}

	@Override
	public String[] uploadData(String shopId, int opType, Saveable[] unFinished, Saveable[] unFinishedFood,
			PayRealCalc payRealCalc) {
		return uploadData(opType, unFinished, unFinishedFood, payRealCalc, null, null, null, null, null, "");
	}

	/**
	 * The bills (type 1, the orders in the second array) go up in their full form with the print
	 * categories, users, food types and pay methods they name; the ids the cloud took come back.
	 * Other types upload their first array.
	 */
	@Override
	public String[] uploadData(int opType, Saveable[] unFinishedArr, Saveable[] unFinishedFoodArr,
			PayRealCalc payRealCalc, Map<String, NewCloudExtends> mapNewCloudExtends, PrintCategory[] printCategories,
			List<User> users, List<Dic> dicList, PayMethod[] payMethods, String payDetailNo) {
		if (opType != 1) {
			return uploadData(null, opType, unFinishedArr, payRealCalc);
		}
		if (unFinishedFoodArr == null || unFinishedFoodArr.length == 0) {
			return new String[0];
		}
		NewCloudServerOrder[] bills = new NewCloudServerOrder[unFinishedFoodArr.length];
		for (int i = 0; i < bills.length; i++) {
			bills[i] = new NewCloudServerOrder((ServerOrder) unFinishedFoodArr[i], payRealCalc, printCategories, users,
					dicList, payMethods, payDetailNo);
		}
		return billIds(send(JsonPxCloudUrls.UPLOAD_ORDER_URL, bills));
	}

	private JsonObject send(String url, Saveable<?>[] data) {
		JsonObject arg = new JsonObject();
		arg.put("data", data);
		JsonObject ret = sendMessage(url, arg);
		Log.d(TAG, "upload %s ret=%s", url, ret);
		return ret;
	}

	/** An empty array when the cloud took the upload, else null. */
	private String[] done(JsonObject ret) {
		return ret != null && client.checkSuccess(ret) ? new String[0] : null;
	}

	/** The bill ids ("billid") the cloud lists as taken; null when it took none. */
	private String[] billIds(JsonObject ret) {
		if (ret == null || !client.checkSuccess(ret)) {
			return null;
		}
		ArrayList<String> ids = new ArrayList<String>(16);
		JsonArray2 data = client.getArrayData(ret);
		for (int i = 0; data != null && i < data.size(); i++) {
			JsonValue node = data.get(i);
			if (node != null && node.getType() == 7) {
				String id = node.asObject().getString("billid");
				if (id != null && !id.isEmpty()) {
					ids.add(id);
				}
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	/** The unfinished bills; the cloud's serial numbers of them, or null when it did not take them. */
	@Override
	public BillSerialInfo[] uploadUnFinishOrder(ServerOrder[] orders) {
		if (orders == null || orders.length == 0) {
			return new BillSerialInfo[0];
		}
		JsonObject ret = send(JsonPxCloudUrls.UPLOAD_UNFINISH_ORDER_URL, orders);
		if (ret == null || !client.checkSuccess(ret)) {
			return null;
		}
		JsonArray2 data = client.getArrayData(ret);
		return data == null ? new BillSerialInfo[0] : BillSerialInfo.prototype.readArray(data);
	}

	@Override
	public PayMethod[] listPayMethod() {
		return listPayMethod(null);
	}

	/** The shop's pay methods as the cloud keeps them; null without an answer. */
	@Override
	public PayMethod[] listPayMethod(String shopId) {
		JsonObject ret = sendMessage(JsonPxCloudUrls.GET_PAY_METHOD_URL, new JsonObject());
		JsonArray2 data = ret != null && client.checkSuccess(ret) ? client.getArrayData(ret) : null;
		return data == null ? null : PayMethod.READER.readArray(data);
	}

	@Override
	public DisCount[] listDiscount() {
		return listDiscount(null);
	}

	/** The shop's discounts as the cloud keeps them; null without an answer. */
	@Override
	public DisCount[] listDiscount(String shopId) {
		JsonObject ret = sendMessage(JsonPxCloudUrls.GET_DISCOUNT_URL, new JsonObject());
		JsonArray2 data = ret != null && client.checkSuccess(ret) ? client.getArrayData(ret) : null;
		return data == null ? null : DisCount.READER.readArray(data);
	}

	/**
	 * Reverses a billed order at the cloud: [0] when it did, [500, message] when the cloud refused
	 * it, [10203] without an answer.
	 */
	@Override
	public StringList reoptOrder(long openTime, String billId) {
		JsonObject arg = new JsonObject();
		arg.put("billId", billId);
		arg.put("beginTime", openTime);
		JsonObject ret = sendMessage(JsonPxCloudUrls.REOPT_ORDER_URL, arg);
		Log.d(TAG, "reopt %d %s ret=%s", openTime, billId, ret);
		StringList list = new StringList();
		if (ret != null && client.checkSuccess(ret)) {
			list.add(0);
		} else if (ret != null && "500".equals(ret.getString("errorCode"))) {
			list.add(500);
			list.add(ret.getString("errorMsg"));
		} else {
			list.add(10203);
		}
		return list;
	}

	@Override
	public OptionTimer getUpdateVersion(int opType, CloudAccount account, String currentVersion, String platform) {
		return getUpdateVersion(null, opType, account, currentVersion, platform);
	}

	/** The latest version of the package type at the update server; null when it has none or does not answer. */
	@Override
	public OptionTimer getUpdateVersion(String shopId, int type, CloudAccount account, String currentVersion,
			String platform) {
		JsonObject ret = queryVersion(type, account, currentVersion, platform);
		if (ret == null || !ret.readBoolean("success")) {
			return null;
		}
		return new VersionImpl(ret.getString("version"), ret.getString("remark"),
				com.chen.util.TimeTool.parseDateTime(ret.getString("publishDate")), ret.getIntValue("fileSize"),
				ret.getIntValue("crc"), ret.getIntValue("option"));
	}

	/**
	 * The latest package of the type from the update server's download address; null when there is
	 * none, the download was cancelled or failed, or its size or checksum differ.
	 */
	@Override
	public byte[] getUpdateData(String shopId, int type, final ProcessCallBack callBack, CloudAccount account,
			String currentVersion, String platform) {
		JsonObject ret = queryVersion(type, account, currentVersion, platform);
		if (ret == null) {
			return null;
		}
		final int fileSize = ret.getIntValue("fileSize");
		int crc = ret.getIntValue("crc");
		String url = ret.getString("downloadUrl");
		if (url == null || url.isEmpty() || fileSize <= 0) {
			return null;
		}
		if (callBack != null) {
			callBack.setCRC(crc);
			callBack.setMax(fileSize);
			callBack.setValue(0);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(fileSize);
		boolean ok = unnamed.HttpTool.downloadToStream(url, callBack == null ? null : new StateListener() {
			@Override
			public boolean isBusy() {
				return callBack.isCancel();
			}

			@Override
			public boolean isEnabledAt(int i) {
				return !callBack.isCancel();
			}

			@Override
			public void setCount(int i) {
				callBack.setValue(i);
			}

			@Override
			public void setLevel(int i) {
				callBack.setValue(i);
			}

			@Override
			public void setMode(int i) {
				callBack.setMax(i);
			}

			@Override
			public void setTitle(String str) {
			}
		}, out);
		byte[] data = out.toByteArray();
		return ok && data.length == fileSize && (crc == 0 || IOTool.getCrc(data) == crc) ? data : null;
	}

	/** The update server's answer about the latest package of the type (3 server, 5 cashier, 6 pc food, 7 android pos). */
	private JsonObject queryVersion(int type, CloudAccount account, String currentVersion, String platform) {
		String pkgType;
		switch (type) {
		case 3:
			pkgType = "server";
			break;
		case 5:
			pkgType = "cashier";
			break;
		case 6:
			pkgType = "pcFood";
			break;
		case 7:
			pkgType = "androidPos";
			break;
		default:
			pkgType = "unknow";
			break;
		}
		JsonObject arg = new JsonObject();
		arg.put("pkgtype", pkgType);
		arg.put("userName", account.getUser());
		arg.put("cversion", currentVersion == null ? "" : currentVersion);
		arg.put("platform", platform == null ? "" : platform);
		try {
			byte[] ret = HttpTool.doPost("http://" + account.getUpdateServerIp() + ":" + account.getUpdatePort()
					+ VERSION_URL, arg.toString().getBytes("UTF-8"));
			JsonObject json = ret == null ? null : JsonObject.parse(new String(ret, "UTF-8"));
			Log.d(TAG, "%d version=%s", type, json);
			return json;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
	}
}

/*
 * Client for the order-management cloud over JSON. Each method builds a JsonObject argument, sends
 * it through the shared JSON client to a fixed service path, logs the answer, and turns it into a
 * URL, flag, status code or result object. Several calls change the client's read timeout for
 * their request only and set it back to 20000 ms afterwards. That makes the timeout state shared
 * by every method here and by anything else using the same client. Answers are unwrapped with the
 * client's getData, getArrayData, checkSuccess and checkCRMSuccess helpers.
 */
package com.px.cloud.client.impl.json;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.cloud.client.ServiceClient;
import com.px.cloud.client.UploadPayInfoRet;
import com.px.cloud.db.CloudDuty;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudServerOrder;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.duty.Duty;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import unnamed.CloudPayResult;
import com.px.pay.GetPayUrlResult;
import com.chen.util.NumTool;
import unnamed.Entity;

public class JsonServiceClientImpl extends JsonAdaptClient implements ServiceClient
{
	private static final String TAG = "JsonServiceClientImpl";
	private static final boolean DEBUG = true;

	public JsonServiceClientImpl(JSonClient client) {
		// Base path handed to JsonAdaptClient; methods that call this.client.sendMessage directly
		// give their own base path instead.
		super(client, "/irs-iface/om/inf");
	}

	public CloudPayResult[] listCloudPays(String restaurantID, long id) {
		return null;
	}

	public String getCloudPayUrl(String restaurantID, int bizType, String billID, String type, long cash) {
		return null;
	}

	public String getCloudPayUrl(int bizType, String billID, String type, long cash) {
		return null;
	}

	public String getRedUrl(ServerOrder order ,int option, PayRealCalc payRealCalc, StringBuilder err) {
		// The order goes out as a CloudServerOrder written with false as its flag, while
		// getCloudPayUrl writes it with true; option is sent alongside as a plain number.
		JsonObject arg = new JsonObject();
		arg.put("data", new CloudServerOrder(order, false, payRealCalc).write(new JsonObject()));
		arg.put("option", option);
		// The read timeout drops to 5000 ms for this one request and goes back to 20000 ms right
		// after, so a slow answer fails fast without leaving the shorter timeout on later calls.
		this.client.setReadTimeOut(5000);
		JsonObject json = this.client.sendMessage("/irs-iface/om", "/redpacket/getRedpacketUrl", arg);
		this.client.setReadTimeOut(20000);
		Log.d(TAG, "getRedUrl ret = %s", new Object[]{json});
		String url = null;
		if (json != null) {
			// errorMsg is appended from the outer answer before getData unwraps it, so err gets it
			// whether or not a url comes back. The url is read only from the unwrapped data; a
			// null answer or missing data leaves it null.
			err.append(json.getString("errorMsg"));
			json = getClient().getData(json);
			if (json != null)
				url = json.getString("url");
		}
		return url;
	}

	public String getCloudPayUrl(ServerOrder order, PayRealCalc payRealCalc, StringBuilder err){
		JsonObject arg = new JsonObject();
		arg.put("data", new CloudServerOrder(order, true, payRealCalc).write(new JsonObject()));
		this.client.setReadTimeOut(5000);
		// Unlike getRedUrl, this goes through the inherited sendMessage with only the pay path,
		// wrapped in the same 5000/20000 ms timeout switch.
		JsonObject json = super.sendMessage("/pay/v1/getPayUrl", arg);
		this.client.setReadTimeOut(20000);
		Log.d(TAG, "getCloudPayUrl ret = %s", new Object[]{json});
		String url = null;
		if (json != null) {
			err.append(json.getString("errorMsg"));
			json = getClient().getData(json);
			if (json != null)
				url = json.getString("url");
		}
		return url;
	}

	public QueryCloudEvent[] listCloudEvent(long start, StringBuilder maxIdRet) {
		JsonObject arg = new JsonObject();
		arg.put("id", start);

		// start is sent as the id to query events from.
		JsonObject json = sendMessage("/pay/v1/queryEvent", arg);
		if (DEBUG)
			Log.d(TAG, "listCloudEvent ret = %s", new Object[]{json});
		if (json != null) {
			// When the answer holds an array, it is read into events and returned at once, so
			// maxIdRet is filled only when no array came back and the data has a maxid. With no
			// answer, or with no array, the method returns null.
			JsonArray2 events = getClient().getArrayData(json);
			if (DEBUG)
				Log.d(TAG, "events=%s", new Object[]{events});
			if (events != null) {
				return QueryCloudEvent.READER.readArray(events);
			}
			json = getClient().getData(json);
			if (json != null) {
				JsonValue value = json.getValue("maxid");
				if (value != null)
					maxIdRet.append(value.asString());
			}
		}
		return null;
	}

	public CloudGetCouponResult listCoupon(String tel, String ctx) {
		return null;
	}

	public UploadPayInfoRet uploadPayInfo(ServerOrder order, int timeout) {
		JsonObject arg = new JsonObject();
		JsonObject dataArg = new JsonObject();
		// The web order id keys the prepay, and the full order travels as a base64 string in its
		// version 80 format.
		dataArg.put("orderNo", order.getWebOrderId());
		dataArg.put("orderDetail", order.toBase64WithVersion(80));
		arg.put("data", dataArg);
		// The caller's timeout applies to this request only; 20000 ms is restored after it.
		this.client.setReadTimeOut(timeout);
		JsonObject json = this.client.sendMessage("/irs-iface/om", "/cashier/order/v1/prepay", arg);
		this.client.setReadTimeOut(20000);
		if (DEBUG) {
			Log.d(TAG, "uploadPayInfo ret = %s", new Object[]{json});
		}
		UploadPayInfoRet ret = new UploadPayInfoRet();
		// Success comes from the client's state after the call, not from the body. isShow and url
		// are read only when that state is 0; otherwise the result stays unsuccessful with its
		// defaults.
		ret.setSuccess(this.client.getState() == 0);
		if (ret.isSuccess()) {
			json = this.client.getData(json);
			if (json != null) {
				ret.setShowUrl(json.getBooleanValue("isShow"));
				ret.setUrl(json.getString("url"));
			}
		}
		return ret;
	}

	public boolean uploadFile(String fileName, byte[] data, int off, int len) {
		JsonObject arg = new JsonObject();
		arg.put("fileName", fileName);
		// Only data[off, off+len) is encoded and sent; the result is whatever checkSuccess says
		// about the answer.
		arg.put("file", BASE64.encode(data, off, len));
		JsonObject json = this.client.sendMessage("/irs-iface/commons", "/cloudisk/upload", arg);
		Log.d(TAG, "upload %s Ret=%s", new Object[]{fileName, json});
		return this.client.checkSuccess(json);
	}

	public byte[] downloadFile(String fileName) {
		JsonObject arg = new JsonObject();
		arg.put("fileName", fileName);
		JsonObject json = this.client.sendMessage("/irs-iface/commons", "/cloudisk/download", arg);
		// Null is returned when the answer fails the client's check or carries an empty data
		// string; otherwise the base64 text is decoded back to bytes.
		if (this.client.checkSuccess(json)) {
			String base64 = json.getString("data");
			if (StringTool.isNotEmpty(base64)) {
				return BASE64.decode(base64);
			}
		}
		return null;
	}

	//获取云支付链接
	public GetPayUrlResult getCloudSpacePayUrl(String billId, long hotelId, String serialNumber, String devId, int money, boolean payOrRefund, int orderType) {
		// The message starts as the generic server error text, so a thrown error caught below
		// still reports something; a null answer changes it to the cloud response error text.
		GetPayUrlResult ret = new GetPayUrlResult();
		try {
			ret.setMsg("服务器错误");
			JsonObject jarg = new JsonObject();
			jarg.put("hotelId", hotelId);
			jarg.put("serialNumber", serialNumber);
			jarg.put("billId", billId);
			jarg.put("deviceId", devId);
			jarg.put("orderType", orderType);

			String url = null;
			// A payment sends totalAmount and asks for a pay QR code; a refund sends no amount and
			// asks for a refund QR code, with the rest of the argument the same.
			if (payOrRefund) {
				jarg.put("totalAmount", money);
				url = "/qrcode/getPayQrcode";
			} else {
				url = "/qrcode/getRefundQrcode";
			}
			Log.d(TAG, "getPayUrl arg=%s", new Object[]{jarg});
			JsonObject json = this.client.sendMessage("/orion-kongjian/wework", url, jarg, true, false);

			if (json != null) {
				Log.d(TAG, "GetPayUrl ret = %s", new Object[]{json});
				// The raw answer is kept on the result, success means code equals 200, and the
				// cloud's msg replaces the default message either way. The qrcode text becomes the
				// url only on success and when data is present.
				ret.setCloudRet(json.toString());
				ret.setSuccess((json != null) && (200 == json.getIntValue("code")));
				if (json != null)
					ret.setMsg(json.getString("msg"));
				if (ret.isSuccess()) {
					if (json != null) {
						JsonObject payData = json.getJSONObject("data");
						if (payData != null) {
							ret.setUrl(payData.getString("qrcode"));
						}else{
							Log.e(TAG, "getSpace PayUrl data = null");
						}
					}
				}				
			}else{
				ret.setMsg("云端响应错误");
			}
		} catch (final Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	//云支付是否成功
	public GetPayUrlResult spacePayResult(String billId, String serialNumber, long hotelId, int result) {
		GetPayUrlResult ret = new GetPayUrlResult();
		try {
			// Same pattern as getCloudSpacePayUrl: default server error text, raw answer kept,
			// success when code is 200. result is sent as the state field, and no url is read.
			ret.setMsg("服务器错误");
			JsonObject jarg = new JsonObject();
			jarg.put("hotelId", hotelId);
			jarg.put("billId", billId);
			jarg.put("state", result);
			jarg.put("serialNumber", serialNumber);
			
			String url = "/order/success";
			Log.d(TAG, "getPayUrl arg=%s", new Object[]{jarg});
			JsonObject json = this.client.sendMessage("/orion-kongjian/wework", url, jarg, true, false);

			if (json != null) {
				Log.d(TAG, "GetPayUrl ret = %s", new Object[]{json});
				ret.setCloudRet(json.toString());
				ret.setSuccess((json != null) && (200 == json.getIntValue("code")));
				if (json != null)
					ret.setMsg(json.getString("msg"));
			}else{
				ret.setMsg("云端响应错误");
			}
		} catch (final Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	public boolean uploadDutyInfo(Duty duty) {
		// The data field carries an array, here holding one CloudDuty built from duty.
		CloudDuty[] ds = {new CloudDuty(duty)};
		JsonObject arg = new JsonObject();
		arg.put("data", ds);
		JsonObject json = this.client.sendMessage("/irs-iface/om/inf", "/order/v1/uploadDutyInfo", arg);
		Log.d(TAG, "upload duty=%s ret=%s", new Object[]{arg, json});
		return this.client.checkSuccess(json);
	}

	/** As unnamed.JsonServiceClient.resolveEntity: the binding's status from the cloud's answer, 3 without one. */
	@Override
	public int checkServerSingle(Entity info, boolean login) {
		try {
			JsonObject arg = new JsonObject();
			info.write(arg);
			// login true picks the login check and false picks the reconnect check; both send the
			// entity's own fields as the argument.
			JsonObject json = this.client.sendMessage("/paris-pos/equipment-bind-verify",
					login ? "/bindPos_loginV2" : "/bindPos_reconnectV2", arg, false, false);
			Log.d(TAG, "checkServerSingle arg=%s ret=%s login=%s", arg, json, login);
			// status is read only when checkCRMSuccess accepts the answer and a data object is
			// present; it arrives as text and is turned into a number by NumTool.atoi. Any other
			// outcome, including a thrown error, falls through to 3.
			if (this.client.checkCRMSuccess(json)) {
				JsonObject data = json.getJSONObject("data");
				if (data != null) {
					return NumTool.atoi(data.readUTF("status"));
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 3;
	}

	/** As unnamed.JsonServiceClient.unbindPos without a new binding: 0 when the cloud freed it, else its code (10069 without an answer). */
	@Override
	public int cleanServerSingle(Entity info) {
		try {
			JsonObject arg = new JsonObject();
			info.write(arg);
			JsonObject json = this.client.sendMessage("/paris-pos/equipment-unbind", "/unbindPosV2", arg, false, false);
			Log.d(TAG, "cleanServerSingle ret=%s arg=%s", json, arg);
			// No answer and a thrown error both give 10069; an answer that passes checkCRMSuccess
			// gives 0, and any other answer gives its own code field.
			if (json == null) {
				return 10069;
			}
			return this.client.checkCRMSuccess(json) ? 0 : json.getIntValue("code");
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 10069;
		}
	}
}

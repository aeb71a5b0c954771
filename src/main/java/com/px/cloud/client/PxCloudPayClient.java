/*
 * Sends signed JSON requests to a payment gateway over HTTP and turns the replies into result
 * objects. It can fetch pay configuration, post a card pay, create a WeChat or Alipay QR pay URL,
 * and query a trade. Each request builds a JsonObject, signs it with HttpTool.sign, and posts the
 * UTF-8 bytes to urlPre plus an endpoint path. Failures are not thrown: a null reply or any
 * Throwable leaves a message on the returned result. urlPre is instance state that each request
 * method resets from customPre or HttpTool.pay_url before posting.
 */
package com.px.cloud.client;

import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.pay.GetPayConfigResult;
import com.px.cloud.db.pay.PayConfig;
import com.px.pay.GetPayUrlResult;
import com.px.pay.PrePayInfo;
import unnamed.KickbackPayResult;
import unnamed.PosPayRequest;
import unnamed.TradeResult;

import java.net.URLEncoder;

public class PxCloudPayClient {
	private static final String TAG = "PxCloudPayClient";
	public static final String URL_PRE = "https://" + HttpTool.pay_url + "/pay-gateway";
	/**
	 * The prefix that endpoint paths are appended to; each request method overwrites it before
	 * posting.
	 */
	private String urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
	/**
	 * Null unless the one-argument constructor was given a prefix; when non-null it fixes urlPre
	 * for every request.
	 */
	private String customPre;

	/**
	 * Reads the whole reply into the result, then the PayConfig array under data.cfg; if the reply
	 * has no data object, no configs are set.
	 */
	public GetPayConfigResult getConfig(long hotelId, String type) {
		GetPayConfigResult ret = new GetPayConfigResult();
		try {
			JsonObject jarg = new JsonObject();
			jarg.put("hotel_id", hotelId);
			// A null type leaves the key out of the request.
			if (type != null) {
				jarg.put("type", type);
			}
			// Called after every field is put, so the signing step sees the complete request.
			HttpTool.sign(jarg);
			Log.d(TAG, "jarg=%s", jarg);
			byte[] data = jarg.toString().getBytes("UTF-8");
			// Unless a prefix was given, rebuilt from HttpTool.pay_url on each call, so the current gateway host is used.
			urlPre = customPre != null ? customPre : "https://" + HttpTool.pay_url + "/pay-gateway";
			byte[] pdata = HttpTool.doPost(urlPre + GET_CONFIG_URL, data, 110000);
			if (pdata != null) {
				String response = new String(pdata, "UTF-8");
				JsonObject json = JsonObject.parse(response);
				Log.d(TAG, "getConfig ret = %s", json.toBlankString());
				ret.read(json);
				JsonObject dataObj = json.getJSONObject("data");
				if (dataObj != null) {
					PayConfig[] cfgs = dataObj.readSaveableArray("cfg", PayConfig.READER);
					ret.setPayConfigs(cfgs);
				}
			} else {
				// doPost returning null means there is no reply to parse.
				ret.setMsg("云端响应错误");
			}
		} catch (Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	public KickbackPayResult requestKickbackPay(PosPayRequest arg) {
		KickbackPayResult ret = new KickbackPayResult();
		try {
			JsonObject jarg = new JsonObject();
			arg.write(jarg);
			HttpTool.sign(jarg);
			Log.d(TAG, "jarg=%s", jarg);
			// Unlike the other requests, the JSON text is URL-encoded before posting, e.g. a
			// leading "{" is sent as "%7B".
			byte[] data = URLEncoder.encode(jarg.toString(), "UTF-8").getBytes("UTF-8");
			urlPre = customPre != null ? customPre : "https://" + HttpTool.pay_url + "/pay-gateway";
			byte[] pdata = HttpTool.doPost(urlPre + KICKBACK_URL, data, 110000);
			if (pdata != null) {
				String response = new String(pdata, "UTF-8");
				JsonObject json = JsonObject.parse(response);
				Log.d(TAG, "requestKickbackPay ret = %s", json);
				ret.read(json);
			} else {
				ret.setMsg("网络故障，请以顾客手机支付结果为准");
			}
		} catch (Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	public static final String GET_CONFIG_URL = "/api/getconfig";
	public static final String GETPAYURL_URL = "/api/unifiedorder";
	public static final String QUERY_PAY_RESULT_URL = "/api/orderquery";
	public static final String KICKBACK_URL = "/api/cardpay";

	/**
	 * Success requires reply code 1000. The URL is read from data.code_url for WeChat but from a
	 * top-level code_url for Alipay.
	 */
	public GetPayUrlResult getCloudPayUrl(long hotelId, int payType, String billId, long openTime, int money, String subject, String devId) {
		GetPayUrlResult ret = new GetPayUrlResult();
		try {
			// Preset so that a reply that fails to parse into JSON still leaves a message.
			ret.setMsg("服务器错误");
			JsonObject jarg = new JsonObject();
			boolean weixin;
			// pay type 6 is WeChat, everything else goes through Alipay
			if (payType == 6) {
				weixin = true;
			} else {
				weixin = false;
			}
			jarg.put("hotel_id", hotelId);
			jarg.put("type", weixin ? "WEIXIN" : "ALIPAY");
			jarg.put("src", "APP");

			jarg.put("out_trade_no", billId);
			jarg.put("opentime", openTime);
			jarg.put("trade_type", "NATIVE");
			// The same integer goes into both fields; money is in hundredths, e.g. 1250 becomes
			// 12.5f in the attached PrePayInfo.
			jarg.put("total_fee", money);
			jarg.put("total_amount", money);

			PrePayInfo prePay = new PrePayInfo();
			prePay.setType(4);
			prePay.setMoney(money / 100f);
			prePay.setRequestTime(TimeTool.currentTimeMillis());
			prePay.setPayType(payType);
			prePay.setPayData(billId);
			prePay.setPayMethodId(devId);
			// Each '+' of the base64 text becomes '*', e.g. "ab+c" is sent as "ab*c", so a reader
			// of attach must swap it back before decoding.
			jarg.put("attach", prePay.toBase64WithVersion(1).replace('+', '*'));
			// WeChat takes the description as body, Alipay as subject.
			if (weixin) {
				jarg.put("body", subject);
			} else {
				jarg.put("subject", subject);
			}

			HttpTool.sign(jarg);
			Log.d(TAG, "getPayUrl arg=%s", jarg);
			byte[] data = jarg.toString().getBytes("UTF-8");
			urlPre = customPre != null ? customPre : "https://" + HttpTool.pay_url + "/pay-gateway";

			String url = urlPre + GETPAYURL_URL;
			// Posted without the 110000 timeout argument used by getConfig and requestKickbackPay.
			byte[] pdata = HttpTool.doPost(url, data);
			if (pdata != null) {
				String response = new String(pdata, "UTF-8");
				JsonObject json = JsonObject.parse(response);
				Log.d(TAG, "GetPayUrl ret = %s", json);
				// The raw reply is kept even when the call did not succeed.
				ret.setCloudRet(response);
				ret.setSuccess(json != null && json.getIntValue("code") == 1000);
				if (json != null) {
					ret.setMsg(json.getString("msg"));
				}
				if (ret.isSuccess() && json != null) {
					if (weixin) {
						JsonObject payData = json.getJSONObject("data");
						if (payData != null) {
							ret.setUrl(payData.getString("code_url"));
						} else {
							Log.e(TAG, "getWeixin PayUrl data = null");
						}
					} else {
						ret.setUrl(json.getString("code_url"));
					}
				}
			} else {
				ret.setMsg("云端响应错误");
			}
		} catch (Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * Queries one trade by out_trade_no; trade fields are read from data only when the reply code
	 * is 1000.
	 */
	public TradeResult queryCloudPayResult(long hotelId, int payType, String billId) {
		TradeResult ret = new TradeResult();
		try {
			ret.setMsg("服务器错误");
			JsonObject jarg = new JsonObject();
			boolean weixin;
			if (payType == 6) {
				weixin = true;
			} else {
				weixin = false;
			}
			jarg.put("hotel_id", hotelId);
			jarg.put("type", weixin ? "WEIXIN" : "ALIPAY");
			jarg.put("out_trade_no", billId);

			HttpTool.sign(jarg);
			Log.d(TAG, "queryCloudPayResult arg=%s", jarg);
			byte[] data = jarg.toString().getBytes("UTF-8");
			urlPre = customPre != null ? customPre : "https://" + HttpTool.pay_url + "/pay-gateway";
			String url = urlPre + QUERY_PAY_RESULT_URL;
			byte[] pdata = HttpTool.doPost(url, data);
			if (pdata != null) {
				String response = new String(pdata, "UTF-8");
				JsonObject json = JsonObject.parse(response);
				Log.d(TAG, "queryCloudPayResult ret = %s", json);
				ret.setSuccess(json != null && json.getIntValue("code") == 1000);
				// A code-1000 reply without a data object stays marked as a success but has no
				// trade fields read.
				if (ret.isSuccess() && json != null) {
					JsonObject payData = json.getJSONObject("data");
					if (payData != null) {
						ret.read(payData);
						ret.setSuccess(true);
					} else {
						Log.e(TAG, "queryCloudPayResult data = null");
					}
				}
				// Runs after read, so the reply's top-level msg and code override any values read
				// from data.
				if (json != null) {
					ret.setMsg(json.getString("msg"));
					ret.setCode(json.getIntValue("code"));
				}
			} else {
				ret.setMsg("云端响应错误");
			}
		} catch (Throwable e) {
			ret.setMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}

	/**
	 * customPre stays null, so every request rebuilds urlPre from HttpTool.pay_url.
	 */
	public PxCloudPayClient() {
		urlPre = "https://" + HttpTool.pay_url + "/pay-gateway";
	}

	/**
	 * A null preUrl leaves customPre null, so requests fall back to HttpTool.pay_url.
	 */
	public PxCloudPayClient(String preUrl) {
		urlPre = preUrl;
		customPre = preUrl;
	}
}

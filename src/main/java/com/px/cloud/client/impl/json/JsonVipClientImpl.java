/*
 * Implements the VIP client by sending JSON requests through the shared client and turning the
 * replies into VIP, recharge, credit and result objects. There are two families of endpoints.
 * Member endpoints go through sendMessage and are judged by checkSuccess, "errorCode" and
 * "errorMsg". CRM endpoints go through crmSendMessage and are judged by "code" and "message". List
 * calls fill a list page by page through readPage or readPageByCondition, and operations fold the
 * reply into a CloudOpRet, falling back to code 10004 when no reply arrives. The read timeout
 * belongs to the shared client, so each call that raises it saves the old value and puts it back
 * after sending.
 */
package com.px.cloud.client.impl.json;

import unnamed.JsonArray2;
import com.chen.json.JsonObject;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.client.VipClient;
import com.px.cloud.db.CloudPage;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudAddVipArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeCancelVipArg;
import com.px.cloud.db.vip.CloudRechargeCancelVipRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipConsumeRet;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.cloud.db.vip.CloudUseVipMoneyArg;
import com.px.cloud.db.vip.CloudUseVipMoneyRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.cloud.db.vip.CloudVipWithdrawlCardArgCRM;
import com.px.cloud.db.vip.NewCloudCancelUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipArg;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyArg;
import com.px.cloud.db.vip.NewCloudUseVipMoneyRet;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;
import com.px.credit.Credit;
import com.px.order.BaseOrder;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.VipPayInfo;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipSimpleInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Every request goes through the client handed to JsonAdaptClient, so all calls share its
 * connection settings, including the read timeout.
 */
public class JsonVipClientImpl extends JsonAdaptClient implements VipClient {

	/**
	 * Tag passed to every Log.d and Log.e call in this class and to Log.initLog in main.
	 */
	private static final String TAG = "JsonVipClientImpl";
	private static final boolean DEBUG = false;

	/**
	 * Passes the shared client and the "/irs-iface/crm" path to the JsonAdaptClient constructor;
	 * all endpoint paths below are given relative to what that base class does with it.
	 */
	public JsonVipClientImpl(JSonClient client) {
		super(client, "/irs-iface/crm");
	}


	/**
	 * Delegates with a null id; the id-taking overload only sends the time.
	 */
	@Override
	public Vip[] listVip(long time) {
		return listVip(null, time);
	}

	@Override
	public VipCharge[] listVipCharge(long time) {
		return listVipCharge(null, time);
	}
	
	/**
	 * Fetches only page 1 with up to 500 rows, so any rows past the first 500 are not read;
	 * failure or a missing "data" block leaves readData unchanged.
	 */
	@SuppressWarnings("rawtypes")
	private void readPageByCondition(JsonObject arg, List readData, String url, Saveable reader) {
		int pageNum = 1;
		int pageSize = 500;
		
		// Writes paging keys into the caller's arg object, so the same object carries them
		// afterwards.
		arg.put("pageNum", pageNum);
		arg.put("pageSize", pageSize);
		
		JsonObject json = sendMessage(url, arg);
		final boolean success = client.checkSuccess(json);
		if (success) {
			json = client.getData(json);
			if (json != null) {				
				// The page wrapper is parsed first, and getData then decodes each row with the
				// given reader and appends it to readData.
				CloudPage page = CloudPage.READER.readObject(json);
				page.getData(reader, readData);
			}
		} 
		
	}
	
	/**
	 * Fetches pages of 500 in a loop, appending to readData, until a page adds nothing, the list
	 * reaches the server's total count, the call fails, or "data" is missing. Example: total 1200
	 * gives 500, 1000, then 1200 rows and stops after page 3.
	 */
	@SuppressWarnings("rawtypes")
	private void readPage(JsonObject arg, List readData, String url, Saveable reader) {
		int pageNum = 1;
		int pageSize = 500;
		while (true) {
			// pageNum is overwritten in the same arg object on each pass, so every request after
			// the first differs only in this field.
			arg.put("pageNum", pageNum);
			arg.put("pageSize", pageSize);
			JsonObject json = sendMessage(url, arg);
			final boolean success = client.checkSuccess(json);
			if (success) {
				json = client.getData(json);
				if (json != null) {					
					CloudPage page = CloudPage.READER.readObject(json);
					// Counts before and after decoding so that an empty page ends the loop even
					// when the total count is larger or wrong.
					final int oldNum = readData.size();
					page.getData(reader, readData);
					final int newNum = readData.size();
					if (newNum == oldNum) {
						break;
					}

					final int totalNum = page.getTotalCount();
					// Compares against the whole list size, so rows the caller placed in readData
					// before the call also count toward the total.
					if (readData.size() >= totalNum) {
						break;
					}
					pageNum++;
				} else {
					break;
				}
			} else {
				break;
			}
		}
	}
	
	/**
	 * Collects all members changed relative to the given time through the paging loop; an empty
	 * array comes back when the first request fails.
	 */
	@Override
	public Vip[] listVip(String id, long time) {
		JsonObject arg = new JsonObject();
		ArrayList<Vip> list = new ArrayList<>(1024);

		arg.put("time", time);
		readPage(arg, list, "/member/getMemberInfo", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}
	
	@Override
	public Vip[] listUnUsedVip(String condition) {
		JsonObject arg = new JsonObject();
		arg.put("condition", condition);
		ArrayList<Vip> list = new ArrayList<>(1024);
		// Uses the single-page reader, so at most 500 unused cards are returned for the condition.
		readPageByCondition(arg, list, "/member/snack/getUnUsedCard", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}

	@Override
	public Vip[] listUnUsedVipByPid(long pid) {
		JsonObject arg = new JsonObject();
		ArrayList<Vip> list = new ArrayList<>(1024);
		arg.put("cardId", pid);
		// Pages through unused cards filtered by the card id sent as "cardId".
		readPage(arg, list, "/member/snack/getUnUsedCardByCardId", Vip.READER);
		return list.toArray(new Vip[list.size()]);
	}
	
	/**
	 * Reads recharge rows as CloudVipCharge and copies the needed fields into plain VipCharge
	 * objects, keeping the server's order.
	 */
	@Override
	public VipCharge[] listVipCharge(String id, long time) {
		JsonObject arg = new JsonObject();
		ArrayList<CloudVipCharge> list = new ArrayList<CloudVipCharge>(1024);

		arg.put("time", time);
		readPage(arg, list, "/member/getMemberRecharge", CloudVipCharge.READER);
		final int size = list.size();
		VipCharge ret[] = new VipCharge[size];
		for (int i = 0; i < size; i++) {
			CloudVipCharge cc = list.get(i);
			VipCharge vc = new VipCharge();
			vc.setId(cc.getId());
			// The card field is filled from the bill id of the cloud record, and the remain field
			// from the member balance.
			vc.setCard(cc.getBillId());
			vc.setRemain(cc.getMemberBalance());
			// Credits are cast to long before being stored as the score.
			vc.setScore((long) cc.getCredits());
			vc.setChargeMethod(cc.getPayType());
			vc.setMoney(cc.getPay());
			vc.setGiftMoney(cc.getPayFree());
			ret[i] = vc;
		}
		return ret;
	}
	
	@Override
	public Credit[] listCredit(String id, long time) {
		JsonObject arg = new JsonObject();
		arg.put("time", time);
		JsonObject json = super.sendMessage("/onAccount/getOnAccountInfo", arg);
		
		// Returns null rather than an empty array when the reply fails checkSuccess.
		return client.checkSuccess(json) ? Credit.READER.readArray(client.getArrayData(json)) : null;
	}
	
	@Override
	public Credit[] listCredit(long time) {
		return listCredit(null, time);
	}


	@Override
	public CloudOpRet addVip(CloudAddVipArg arg) {
		return newCloudVipOpRet("/member/snack/addMember", arg);
	}

	@Override
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg) {
		// Recharge may take longer, so the read timeout is raised to 40000 ms for this one send.
		return newCloudVipOpRet("/member/snack/recharge", arg, 40000);
	}
	@Override
	public CloudOpRet rechargeVip(NewCloudRechargeVipArg arg) {
		// Goes to the CRM recharge endpoint with a 50000 ms timeout; after a non-null reply,
		// VipRechargeCallback receives that reply and this argument.
		return newCRMCloudVipOpRet("", "/eos-api-pos/card/account/recharge", arg, 50000, new VipRechargeCallback());
	}
	
	@Override
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg) {
		return newCloudVipOpRet("/member/recharge/cancelCharge", arg, 40000);
	}
	
	@Override
	public CloudOpRet rechargeCancelVipCRM(NewCloudVipCancelRechargeArg arg) {
		// The cancel callback is matched by class in newCRMCloudVipOpRet, and the argument is then
		// cast to NewCloudVipCancelRechargeArg.
		return newCRMCloudVipOpRet("", "/eos-api-pos/card/account/cancel-recharge", arg, 40000, new VipCancelRechargeCallback());
	}
	
	@Override
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg) {
		return newCloudVipOpRet("/member/snack/reportLoss", arg);
	}
	
	@Override
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg) {
		return newCloudVipOpRet("/member/snack/outputBalance", arg);
	}
	
	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg) {
		return newCloudVipOpRet("/member/snack/logoutCard", arg);
	}

	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawlCardArgCRM arg) {
		// Uses a 4000 ms read timeout and no callback, so only the generic code, message and data
		// id are read from the reply.
		return newCRMCloudVipOpRet("http://203.0.113.68:8848/mockjs/4/", "/eos-api-pos/card/account/refund", arg, 4000);
	}
	
	@Override
	public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg arg) {
		return newCloudVipOpRet("/member/snack/alterPassword", arg);
	}
	
	/**
	 * A wait time of 0 leaves the client's current read timeout untouched.
	 */
	private CloudOpRet newCloudVipOpRet(String url, Saveable<?> arg) {
		return newCloudVipOpRet(url, arg, 0);
	}

	/**
	 * Serializes arg into a new JsonObject, sends it, and maps the reply into a CloudOpRet; it
	 * never returns null.
	 */
	private CloudOpRet newCloudVipOpRet(String url, Saveable<?> arg, int waitTime) {
		CloudOpRet ret = new CloudOpRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		int oldReadTimeOut = 0;
		// Only a positive wait time swaps the timeout, and the saved value is restored right after
		// the send, before the reply is inspected.
		if (waitTime > 0) {
			oldReadTimeOut = client.getReadTimeOut();
			client.setReadTimeOut(waitTime);
		}
		JsonObject json = super.sendMessage(url, jarg);
		if (waitTime > 0) {
			client.setReadTimeOut(oldReadTimeOut);
		}
		Log.d(TAG, "vipOpRet = %s", json);
		if (json != null) {
			ret.setSuccess(client.checkSuccess(json));
			// The "data" field is read as an int and kept as the result id of the operation.
			ret.setResultId(json.getIntValue("data"));
			ret.setErrorCode(json.getIntValue("errorCode"));
			ret.setErrorMsg(json.getString("errorMsg"));
		} else {
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");
		}
		return ret;
	}
	
	private CloudOpRet newCRMCloudVipOpRet(String urlPre, String url, Saveable<?> arg, int waitTime) {
		return newCRMCloudVipOpRet(urlPre, url, arg, waitTime, null);
	}
	
	/**
	 * Same flow as newCloudVipOpRet, but for CRM replies: success comes from checkCRMSuccess and
	 * the code and text from "code" and "message".
	 */
	@SuppressWarnings({ "static-access", "null" })
	private CloudOpRet newCRMCloudVipOpRet(String urlPre, String url, Saveable<?> arg, int waitTime, Runnable callback) {
		CloudOpRet ret = new CloudOpRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		int oldReadTimeOut = 0;
		if (waitTime > 0) {
			oldReadTimeOut = client.getReadTimeOut();
			client.setReadTimeOut(waitTime);
		}
		JsonObject json = super.crmSendMessage(url, jarg, false);
		if (waitTime > 0) {
			client.setReadTimeOut(oldReadTimeOut);
		}
		try {
					Log.d(TAG, "vipOpRet = %s", json);
					if (json != null) {
						ret.setSuccess(client.checkCRMSuccess(json));
						ret.setResultId(json.getIntValue("data"));
						ret.setErrorCode(json.getIntValue("code"));
						ret.setErrorMsg(json.getString("message"));
						// hand the response and the request to the matching callback
						if (callback != null) {
							// Matching is by exact class, so a subclass of either callback is
							// neither filled nor run.
							if (callback.getClass() == VipCancelRechargeCallback.class) {
								VipCancelRechargeCallback canclRechargeCallback = (VipCancelRechargeCallback)callback;
								canclRechargeCallback.setObj(json);
								// The cast needs arg to match the callback type; a
								// ClassCastException here, or any error thrown inside run, lands
								// in the catch below.
								canclRechargeCallback.setArg((NewCloudVipCancelRechargeArg)arg);
								canclRechargeCallback.run();
							} else if (callback.getClass() == VipRechargeCallback.class) {
								VipRechargeCallback rechargeCallback = (VipRechargeCallback)callback;
								rechargeCallback.setObj(json);
								rechargeCallback.setArg((NewCloudRechargeVipArg)arg);
								rechargeCallback.run();
							}
						}
					} else {
						ret.setSuccess(false);
						ret.setErrorCode(10004);
						ret.setErrorMsg("云服务器响应错误");
					}
		} catch (Throwable e) {
			ret.setErrorMsg("服务器错误");
			Log.e(TAG, e);
		}
		return ret;
	}
	
	@Override
	public CloudVipType[] listVipType() {
	    
		JsonObject json = super.sendMessage("/member/snack/getCardType");
		// Returns null when the card-type request fails checkSuccess.
		return client.checkSuccess(json) ? CloudVipType.READER.readArray(client.getArrayData(json)) : null;

	}
	
	/**
	 * Manual entry point: opens the log under TAG, runs testVip, then closes the log.
	 */
	public static void main(String args[]) {
		Log.initLog(TAG);
		testVip();
		Log.closeLog();
	}
	
	/**
	 * Logs in with fixed demo parameters, turns on JSonClient debugging, and prints the unused
	 * cards found with a null condition.
	 */
	@Test
	private static void testVip() {
		PxCloudClient pc = new JsonPxCloudClientImpl();
		JSonClient.DEBUG = true;
		pc.login("203.0.113.100", 8080, "uuid", "demo001", "demo001", "", "");
		Vip unuses[] = ((JsonVipClientImpl)pc.getVipClient()).listUnUsedVip(null);
		DebugTool.printObjArray("unuses", unuses);
	}

	/**
	 * Deducts from a member's balance with a 10000 ms timeout; the reply's "data" block fills ret
	 * when present.
	 */
	@Override
	public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg arg) {
		String url = "/member/snack/useVipMoney";
		CloudUseVipMoneyRet ret = new CloudUseVipMoneyRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);

		int oldTimeOut = client.getReadTimeOut();
		client.setReadTimeOut(10000);
		JsonObject json = super.sendMessage(url, jarg);
		client.setReadTimeOut(oldTimeOut);

		int errCode;
		String errMsg;
		boolean success;

		Log.d(TAG, "useVipMoney Ret = %s", json);
		// A non-null first reply is kept even when it reports failure, because the failure is
		// itself an answer from the server.
		if (json != null) {
			errCode = json.getIntValue("errorCode");
			errMsg = json.getString("errorMsg");
			success = client.checkSuccess(json);
			json = client.getData(json);
			if (json != null) {
				ret.read(json);
			}
			ret.setSuccess(success);
			ret.setErrorCode(errCode);
			ret.setErrorMsg(errMsg);
		} else {
			// Only a null reply is retried, at most twice more, giving three sends in total with
			// the same serialized arguments.
			for (int i = 0; i < 2; i++) {
				oldTimeOut = client.getReadTimeOut();
				client.setReadTimeOut(10000);
				json = super.sendMessage(url, jarg);
				client.setReadTimeOut(oldTimeOut);

				// A retried reply that fails checkSuccess is dropped, and the loop moves on to the
				// next attempt.
				if (json != null && client.checkSuccess(json)) {
					errCode = json.getIntValue("errorCode");
					errMsg = json.getString("errorMsg");
					success = client.checkSuccess(json);
					json = client.getData(json);
					if (json != null) {
						ret.read(json);
					}
					ret.setSuccess(success);
					ret.setErrorCode(errCode);
					ret.setErrorMsg(errMsg);
					return ret;
				}
			}

			// Reached only when both retries gave no reply or a failing one.
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");

		}
		return ret;
	}

	/**
	 * Reads the found member from "data" when present; the status fields are set from the reply
	 * even when "data" is missing.
	 */
	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		
		CloudSearchVipRet ret = new CloudSearchVipRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		JsonObject json = super.sendMessage("/member/getHqMemberInfo", jarg);
		Log.d(TAG, "searchVipRet = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
			// Success follows checkSuccess alone, so a failed search can still carry partly filled
			// data.
			ret.setSuccess(client.checkSuccess(json));
			ret.setErrorCode(json.getIntValue("errorCode"));
			ret.setErrorMsg(json.getString("errorMsg"));
		} else {
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");
		}
		return ret;
	}

	/**
	 * Same request and parsing as searchVip, except that the data is read into
	 * CloudSearchVipConsumeRet.
	 */
	@Override
	public CloudSearchVipConsumeRet searchVipConsume(CloudSearchVipArg arg) {
		
		CloudSearchVipConsumeRet ret = new CloudSearchVipConsumeRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		// Uses the same endpoint as searchVip and reads the result in the same member format:
		// success through checkSuccess, the code from "errorCode" and the text from "errorMsg".
		JsonObject json = super.sendMessage("/member/getHqMemberInfo", jarg);
		Log.d(TAG, "searchVipRet = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
			ret.setSuccess(client.checkSuccess(json));
			ret.setErrorCode(json.getIntValue("errorCode"));
			ret.setErrorMsg(json.getString("errorMsg"));
		} else {
			ret.setSuccess(false);
			ret.setErrorCode(10004);
			ret.setErrorMsg("云服务器响应错误");
		}
		return ret;
	}
	
	@Override
	public int getState() {
		return client.getState();
	}

	/**
	 * Returns null when there is no reply or no "data" block; the reply's success flag is not
	 * checked before reading.
	 */
	@Override
	public VipSimpleInfo getRealBalanceById(String billId, long startTime, long vipId) {
		JsonObject jarg = new JsonObject();
		jarg.put("billId", billId);
		jarg.put("beginTime", startTime);
		jarg.put("memberCardId", vipId);

		JsonObject json = super.sendMessage("/member/getRealBalance", jarg);
		Log.d(TAG, "getRealBalanceById ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				VipSimpleInfo info = new VipSimpleInfo();
				info.read(data);
				return info;
			}
		}
		return null;
	}
	
	/**
	 * Never returns null: with no reply or no data, an empty CloudGetRechargeInfoRet comes back
	 * and the caller cannot tell failure from an empty result.
	 */
	@Override
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg) {
		CloudGetRechargeInfoRet ret = new CloudGetRechargeInfoRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		JsonObject json = super.sendMessage("/member/snack/getGiftMoneyAndPoints", jarg);
		Log.d(TAG, "getVipReChargeInfo ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
		}
		// No success, code or message is copied into ret here.
		return ret;
	}
	
	/**
	 * Like getVipReChargeInfo, returns an unfilled result when there is no reply or no data.
	 */
	@Override
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg) {
		CloudRechargeCancelVipRet ret = new CloudRechargeCancelVipRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		JsonObject json = super.sendMessage("/member/recharge/getCancelCharge", jarg);
		Log.d(TAG, "getVipReChargeInfo ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				ret.read(data);
			}
		}
		return ret;
	}

	@Override
	public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg arg) {
		// Member update uses the default timeout and the member-style reply handling.
		return newCloudVipOpRet("/member/updateMemberById", arg);
	}

	/**
	 * Looks a card up by its id; null means no reply or no "data" block.
	 */
	@Override
	public VipSimpleInfo getVipInfoById(long pid) {
		JsonObject jarg = new JsonObject();
		jarg.put("memberCardId", pid);
		JsonObject json = super.sendMessage("/member/getMemberCardById", jarg);
		Log.d(TAG, "getVipInfoById ret = %s", json);
		if (json != null) {
			JsonObject data = json.getJSONObject("data");
			if (data != null) {
				VipSimpleInfo info = new VipSimpleInfo();
				info.read(data);
				return info;
			}
		}
		return null;
	}

	/**
	 * Asks the CRM for the last recharge; returns null on a null reply or on any error thrown
	 * while parsing.
	 */
	@Override
	public NewCloudRechargeCancelVipRet getCRMVipReChargeCancelInfo(NewCloudRechargeCancelVipArg arg) {
		NewCloudRechargeCancelVipRet ret = new NewCloudRechargeCancelVipRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		// Sent with the client's current read timeout, because no wait time is set for this call.
		JsonObject json = super.crmSendMessage("/eos-api-pos/card/account/query-last-recharge", jarg, false);
		try {
			Log.d(TAG, "getCRMVipReChargeCancelInfo ret = %s", json);
			if (json != null) {
				JsonObject data = json.getJSONObject("data");
				if (data != null) {
					ret.read(data);
				}
				// A reply without "data" still returns the empty ret object, not null.
				return ret;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * CRM counterpart of useVipMoney, with the same 10000 ms timeout and up to two resends when
	 * the reply is null.
	 */
	@Override
	public NewCloudUseVipMoneyRet consume(NewCloudUseVipMoneyArg arg) {
		String url = "/eos-api-pos/card/account/consume";
		NewCloudUseVipMoneyRet ret = new NewCloudUseVipMoneyRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);

		int oldTimeOut = client.getReadTimeOut();
		client.setReadTimeOut(10000);
		JsonObject json = super.crmSendMessage(url, jarg, false);
		client.setReadTimeOut(oldTimeOut);

		int errCode;
		String errMsg;
		boolean success;

		Log.d(TAG, "CRM useVipMoney Ret = %s", json);
		if (json != null) {
			errCode = json.getIntValue("code");
			errMsg = json.getString("message");
			// On the first reply success means a code of exactly 200; checkCRMSuccess is not
			// consulted on this path.
			success = (errCode == 200) ? true : false;
			json = client.getData(json);
			if (json != null) {
				ret.read(json);
			}
			ret.setSuccess(success);
			ret.setCode(errCode);
			ret.setMessage(errMsg);
		} else {
			// Each retry restores the saved timeout after its send, so the client ends with the
			// value it had before this method.
			for (int i = 0; i < 2; i++) {
				oldTimeOut = client.getReadTimeOut();
				client.setReadTimeOut(10000);
				json = super.crmSendMessage(url, jarg, false);
				client.setReadTimeOut(oldTimeOut);

				// A retried reply is kept only when client.checkCRMSuccess accepts it. Otherwise the
				// method falls through to code 10004.
				if (json != null && client.checkCRMSuccess(json)) {
					errCode = json.getIntValue("code");
					errMsg = json.getString("message");
					success = (errCode == 200) ? true : false;
					json = client.getData(json);
					if (json != null) {
						ret.read(json);
					}
					ret.setSuccess(success);
					ret.setCode(errCode);
					ret.setMessage(errMsg);
					return ret;
				}
			}

			// Both retries failed or were rejected, so the fixed 10004 failure is returned.
			ret.setSuccess(false);
			ret.setCode(10004);
			ret.setMessage("云服务器响应错误");

		}
		return ret;
	}
	
	/**
	 * Builds the CRM consume request from an order: member, amounts, operator, password,
	 * transaction number, points and the VIP pay lines.
	 */
	private JsonObject spellParam(ServerOrder serverOrder, long hotelId) {
		JsonObject jarg = new JsonObject();
		VipPayInfo vipPayInfo = serverOrder.getVipPayInfo();
		BaseOrder baseOrder = serverOrder.getBaseOrder();
		jarg.put("cardId", serverOrder.getVipId());				//会员id
		jarg.put("consumeMoney", vipPayInfo.getMoney()); 		//消费金额
		jarg.put("hotelId", hotelId); 							//牌号
		// A fixed value of 2 identifies the ordering device as the source of the operation.
		jarg.put("opSource", 2); 								//点单设备类型传2
		jarg.put("operatorId", baseOrder.getWaiterId()); 		//操作员id
		jarg.put("operatorName", baseOrder.getWaiterName()); 	//操作员名字
		jarg.put("password", vipPayInfo.getVip().getPwd()); 	//会员密码
		jarg.put("pays", getPay(serverOrder)); 					//支付内容
		jarg.put("receivableMoney", serverOrder.getNeedMony()); //账单消费金额
		jarg.put("receiveMoney", serverOrder.getRecieveMony()); //账单实收金额
		jarg.put("txNo", serverOrder.getVipTxNo()); 			//交易流水号
		jarg.put("usePointsNum", vipPayInfo.getScore()); 		//使用积分数量
		return jarg;
	}
	
	/**
	 * Collects only the pays marked as VIP pays; a null pays array gives an empty JSON array
	 * rather than null.
	 */
	private JsonArray2 getPay(ServerOrder serverOrder) {
		JsonArray2 jsonArray = new JsonArray2();
		Pay[] pays = serverOrder.getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				Pay pay = pays[i];
				// Each selected pay becomes one object holding its money and count and the details
				// of its pay method.
				if (pay.isVipPay()) {
					JsonObject jarg = new JsonObject();
					jarg.put("memo", pay.getPm().getMemo());
					jarg.put("money", pay.getMoney());
					jarg.put("num", pay.getNum());
					jarg.put("payMethodId", pay.getPm().getId());
					jarg.put("payMethodName", pay.getPm().getName());
					jarg.put("payType", pay.getPm().getRtype());
					jarg.put("price", pay.getPm().getPrice());
					jarg.put("value", pay.getPm().getValue());
					jsonArray.add(jarg);
				}
			}
		}
		return jsonArray;
	}

	/**
	 * Reverses a member consumption for the given transaction number through the CRM, using the
	 * same reply handling and retries as consume.
	 */
	@Override
	public NewCloudCancelUseVipMoneyRet cancelConsume(ServerOrder serverOrder, String txNo, long hotelId) {
		String url = "/eos-api-pos/card/account/cancel-consume";
		NewCloudCancelUseVipMoneyRet ret = new NewCloudCancelUseVipMoneyRet();
		JsonObject jarg = new JsonObject();
		
		jarg.put("cardId", serverOrder.getVipId());
		jarg.put("hotelId", hotelId);
		jarg.put("opSource", 2);
		// When NumTool.checkNum rejects the waiter id with 0 as its second argument, the string
		// "998" is sent instead, so this field can carry either the waiter id or that string.
		jarg.put("operatorId", NumTool.checkNum(serverOrder.getWaiterId(), 0) ? serverOrder.getWaiterId() : "998");
		jarg.put("operatorName", serverOrder.getWaiterName());
		// The transaction number comes from the parameter, not from the order.
		jarg.put("txNo", txNo);
		jarg.put("billId", serverOrder.getBillId());

		// The saved timeout is restored before the reply is examined, so the early return inside
		// the retry loop also leaves the client with its old value.
		int oldTimeOut = client.getReadTimeOut();
		client.setReadTimeOut(10000);
		JsonObject json = super.crmSendMessage(url, jarg, false);
		client.setReadTimeOut(oldTimeOut);

		int errCode;
		String errMsg;
		boolean success;

		Log.d(TAG, "CRM cancelUseVipMoney Ret = %s", json);
		if (json != null) {
			errCode = json.getIntValue("code");
			errMsg = json.getString("message");
			success = (errCode == 200) ? true : false;
			json = client.getData(json);
			if (json != null) {
				ret.read(json);
			}
			ret.setSuccess(success);
			ret.setCode(errCode);
			ret.setMessage(errMsg);
		} else {
			for (int i = 0; i < 2; i++) {
				oldTimeOut = client.getReadTimeOut();
				client.setReadTimeOut(10000);
				json = super.crmSendMessage(url, jarg, false);
				client.setReadTimeOut(oldTimeOut);

				// As in consume, a retried reply is kept only when checkCRMSuccess accepts it.
				if (json != null && client.checkCRMSuccess(json)) {
					errCode = json.getIntValue("code");
					errMsg = json.getString("message");
					success = (errCode == 200) ? true : false;
					json = client.getData(json);
					if (json != null) {
						ret.read(json);
					}
					ret.setSuccess(success);
					ret.setCode(errCode);
					ret.setMessage(errMsg);
					return ret;
				}
			}

			// Reached when every resend returned null or a reply rejected by checkCRMSuccess.
			ret.setSuccess(false);
			ret.setCode(10004);
			ret.setMessage("云服务器响应错误");

		}
		return ret;
	}

}

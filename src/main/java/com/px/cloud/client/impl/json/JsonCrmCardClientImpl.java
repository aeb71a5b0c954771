/*
 * A client for CRM member-card calls that turns each request into a JsonObject, sends it through
 * the parent's crmSendMessage and turns the reply into a result object. Calls use a path relative
 * to the URL prefix chosen at construction, or pass false with a full path. A reply is either
 * accepted through client.checkCRMSuccess and read with a READER, or copied into a result object
 * that carries the server's code and message, with code 10004 when there is no reply at all. Some
 * calls change the read timeout on the shared client for one request and then set it back. Because
 * the calls here use super.crmSendMessage, they run the parent's version and not the two-argument
 * override in this class.
 */
package com.px.cloud.client.impl.json;

import com.chen.http.HttpTool;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.cloud.client.CrmCardClient;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.crmvip.CloudCardRet;
import com.px.cloud.db.crmvip.CloudCardTypeRet;
import com.px.cloud.db.crmvip.CloudCheckSMSArg;
import com.px.cloud.db.crmvip.CloudCreateCardAndRechargeRet;
import com.px.cloud.db.crmvip.CloudCreateCardArg;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.crmvip.CloudFlowRecordArg;
import com.px.cloud.db.crmvip.CloudFlowRecordRet;
import com.px.cloud.db.crmvip.CloudGetCardGradeRet;
import com.px.cloud.db.crmvip.CloudHotelArg;
import com.px.cloud.db.crmvip.CloudHotelInfo;
import com.px.cloud.db.crmvip.CloudMemberAlterPasswordArg;
import com.px.cloud.db.crmvip.CloudPointsAsMoneyArg;
import com.px.cloud.db.crmvip.CloudPointsAsMoneyRet;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftArg;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftRet;
import com.px.cloud.db.crmvip.CloudReportLossArg;
import com.px.cloud.db.crmvip.CloudReportLossReapplyArg;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.cloud.db.vip.CloudOpRet;

public class JsonCrmCardClientImpl extends JsonAdaptClient implements CrmCardClient{
	private static final String TAG = "JsonCrmCardClientImpl";
	private static final boolean DEBUG = false;
	/**
	 * The prefix given here is what getUrlPre returns and is joined in front of every relative
	 * path.
	 */
	public JsonCrmCardClientImpl(JSonClient client, String urlPre) {
		super(client, urlPre);
	}
	
	public JsonCrmCardClientImpl(JSonClient client) {
		// With this default prefix, the override below turns "/get-card-type" into
		// "/eos-api-pos/card/get-card-type" before adding the host part.
		super(client, "/eos-api-pos/card");
	}
	
	// Posts directly to the mock server
	@Override
	@Deprecated
	public com.chen.json.JsonObject crmSendMessage(String url, com.chen.json.JsonObject arg){
		com.chen.json.JsonObject json = null;
		// If encoding, posting or parsing throws, the exception is only logged and json stays
		// null.
		try {
			// The prefixed path is saved in tmp because url is then reused to build the full
			// address.
			String tmp = getUrlPre()+url;
			byte[] data = arg.toString().getBytes("UTF-8");
			url = "http://172.16.10.68:8848/mockjsdata/";
			if(tmp == "/alterPassword"){
				url += "5";
			}else{
				url += "3";
			}
			// The prefixed path goes after the one-digit project segment added just above.
			url += tmp;
			byte[] ret = HttpTool.doPost(url, data);
			int retSize = ret.length;
			json = HttpRequestUtil.parseRet(url, ret, retSize);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		return json;
	}

	@Override
	public CloudCardTypeRet[] getCardType(Long agencyId, Long hotelId){
		JsonObject arg = new JsonObject();
		// Both Long arguments must be non-null, because longValue unboxes them.
		arg.put("agencyId", agencyId.longValue());
		arg.put("hotelId", hotelId.longValue());
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/get-card-type", arg);
		// Any reply the client does not judge a success, including no reply, gives null rather
		// than an error object.
		if(client.checkCRMSuccess(data)){
			return CloudCardTypeRet.READER.readArray(client.getArrayData(data));
		}
		return null;
	}

	@Override
	public CloudCardRet getBlankCardByNo(String cardNo, long hotelId){
		JsonObject objArg = new JsonObject();
		objArg.put("cardNo", cardNo);
		objArg.put("hotelId", hotelId);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/get-blank-card-by-no", objArg);
		// Unlike getCardType, a failure here still returns a CloudCardRet, so callers read code
		// and message instead of testing for null.
		if(client.checkCRMSuccess(data)){
			return CloudCardRet.READER.readObject(client.getData(data));
		}else{
			CloudCardRet mCard = new CloudCardRet();
			if(data != null){
				mCard.setMessage(data.getString("message"));
				mCard.setCode(data.getIntValue("code"));
			}else{
				mCard.setMessage("crm云服务器响应错误");
				mCard.setCode(10004);
			}
			return mCard;
		}
	}

	@Override
	public CloudOpRet reportLossVip(CloudReportLossArg arg) {
		// A waitTime of 0 keeps the client's current read timeout for this call.
		return crmCloudOpRet("/report-loss", arg, 0);
	}
	
	/**
	 * Unlike crmCloudOpRet, this never sets the success flag. Callers must judge the outcome from
	 * errorCode.
	 */
	@Override
	public CloudOpRet checkCardNo(long cardId, String cardNo, long hotelId){
		JsonObject jarg = new JsonObject();
		jarg.put("cardId", cardId);
		jarg.put("cardNo", cardNo);
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data = super.crmSendMessage("/check-card-no", jarg);
		Log.d(TAG, "checkCardNum ret = %s", data);
		CloudOpRet opRet = new CloudOpRet();
		if(data != null){
			// The result id is the reply's "data" field read as an int.
			opRet.setResultId(data.getIntValue("data"));
			opRet.setErrorCode(data.getIntValue("code"));
			opRet.setErrorMsg(data.getString("message"));
		}else{
			// 10004 with a fixed message stands for no response from the CRM server, the same as
			// in crmCloudOpRet.
			opRet.setErrorCode(10004);
			opRet.setErrorMsg("crm云服务器响应错误");
		}
		return opRet;
	}
	
	/**
	 * A waitTime above zero overrides the shared client read timeout for this one call and
	 * restores the old value afterwards. Zero keeps the current timeout. Success is set only when
	 * the server code is 200. With no response, code 10004 and a fixed message are returned
	 * instead of null.
	 */
	private CloudOpRet crmCloudOpRet(String url, Saveable<?> arg, int waitTime){
		// The result is created before sending so that a result is returned whether or not a reply
		// arrives.
		CloudOpRet ret = new CloudOpRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		com.chen.json.JsonObject data;
		// oldReadTimeOut is only meaningful when waitTime is above zero, and the restore below is
		// guarded by the same test.
		int oldReadTimeOut = 0;
		if(waitTime > 0){
			oldReadTimeOut = client.getReadTimeOut();
			client.setReadTimeOut(waitTime);
		}
		data = super.crmSendMessage(url, jarg);
		if(waitTime > 0){
			// The timeout must be set back because the client object is shared, and any later
			// request would otherwise keep waitTime.
			client.setReadTimeOut(oldReadTimeOut);
		}
		Log.d(TAG, "crmCloudOpRet ret = %s", data);
		if(data != null){
			ret.setResultId(data.getIntValue("data"));
			ret.setErrorCode(data.getIntValue("code"));
			ret.setErrorMsg(data.getString("message"));
			// A reply with code 200 gives success true; a reply with code 500 gives success false
			// with errorCode 500 and the server's message.
			ret.setSuccess(ret.getErrorCode() == 200);
		}else{
			ret.setErrorCode(10004);
			ret.setErrorMsg("crm云服务器响应错误");
		}
		return ret;
	}
	
	/**
	 * Same as the overload above, except that isUsePreUrl is passed through to crmSendMessage.
	 */
	private CloudOpRet crmCloudOpRet(String url, Saveable<?> arg, int waitTime, boolean isUsePreUrl){
		CloudOpRet ret = new CloudOpRet();
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		com.chen.json.JsonObject data;
		int oldReadTimeOut = 0;
		if(waitTime > 0){
			oldReadTimeOut = client.getReadTimeOut();
			client.setReadTimeOut(waitTime);
		}
		// Callers here pass false when they give a full path that does not sit under the prefix.
		data = super.crmSendMessage(url, jarg, isUsePreUrl);
		if(waitTime > 0){
			client.setReadTimeOut(oldReadTimeOut);
		}
		Log.d(TAG, "crmCloudOpRet ret = %s", data);
		if(data != null){
			ret.setResultId(data.getIntValue("data"));
			ret.setErrorCode(data.getIntValue("code"));
			ret.setErrorMsg(data.getString("message"));
			ret.setSuccess(ret.getErrorCode() == 200);
		}else{
			ret.setErrorCode(10004);
			ret.setErrorMsg("crm云服务器响应错误");
		}
		return ret;
	}
	@Override
	public CloudOpRet alterPassword(CloudMemberAlterPasswordArg arg) {
		// Goes through crmCloudOpRet with no timeout change, so success depends only on the reply
		// code being 200.
		return crmCloudOpRet("/alterPassword", arg, 0);
	}
	
	@Override
	public CloudRechargeRuleGiftRet rechargeRuleGift(CloudRechargeRuleGiftArg arg){
		JsonObject objArg = new JsonObject();
		arg.write(objArg);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/recharge-rule-gift", objArg);
		// Any reply that is not a success gives null, and the server's code and message are
		// dropped.
		if(client.checkCRMSuccess(data)){
			return CloudRechargeRuleGiftRet.READER.readObject(client.getData(data));
		}
		return null;
	}
	@Override
	public CloudPointsAsMoneyRet pointsAsMoney(CloudPointsAsMoneyArg arg){
		JsonObject objArg = new JsonObject();
		arg.write(objArg);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/points-as-money", objArg);
		if(client.checkCRMSuccess(data)){
			return CloudPointsAsMoneyRet.READER.readObject(client.getData(data));
		}
		return null;
	}
	@Override
	public CloudFlowRecordRet[] flowRecord(CloudFlowRecordArg arg){
		JsonObject objArg = new JsonObject();
		arg.write(objArg);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/flow-record", objArg);
		if(client.checkCRMSuccess(data)){
			// The payload is read as an array, one CloudFlowRecordRet for each element.
			return CloudFlowRecordRet.READER.readArray(client.getArrayData(data));
		}
		return null;
	}
	@Override
	public CloudGetCardGradeRet[] getCardGrade(long hotelId){
		JsonObject jarg = new JsonObject();
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/card-grade-select", jarg);
		if(client.checkCRMSuccess(data)){
			return CloudGetCardGradeRet.READER.readArray(client.getArrayData(data));
		}
		return null;
	}
	@Override
	public CloudOpRet createCard(CloudCreateCardArg arg){
		// Card creation reports only a result id and a status, through the shared crmCloudOpRet
		// path.
		return crmCloudOpRet("/create-card", arg, 0);
	}
	
	
	@Override
	public CloudCreateCardAndRechargeRet createRecharge(CloudCreateRechargeArg arg){
		JsonObject jarg = new JsonObject();
		arg.write(jarg);
		com.chen.json.JsonObject data;
		// Read timeout is raised to 50000 for this call only and restored straight after, because
		// the client object is shared by every request.
		int oldReadTimeOut = client.getReadTimeOut();
		client.setReadTimeOut(50000);
		data = super.crmSendMessage("/create-recharge", jarg);
		client.setReadTimeOut(oldReadTimeOut);
		// mRet is the failure result by default and is replaced on success by the object that
		// readObject returns.
		CloudCreateCardAndRechargeRet mRet = new CloudCreateCardAndRechargeRet();
		if(client.checkCRMSuccess(data)){
			CloudCreateCardAndRechargeRet tmpRet = mRet.readObject(client.getData(data));
			// The success flag is set on the object that readObject returns, which is the one this
			// method returns.
			tmpRet.setSuccess(true);
			mRet = tmpRet;
		}else{
			// The server's code and message are copied when a reply arrives, and 10004 with a
			// fixed message is used when none does.
			mRet.setSuccess(false);
			if(data != null){
				mRet.setCode(data.getIntValue("code"));
				mRet.setMessage(data.getString("message"));
			}else{
				mRet.setCode(10004);
				mRet.setMessage("crm云服务器响应错误");
			}
		}
		return mRet;
	}
	@Override
	public CloudOpRet reportLossReapplyVip(CloudReportLossReapplyArg arg) {
		return crmCloudOpRet("/report-loss-reapply", arg, 0);
	}
	public static void main(String[] args){
		// The log is opened before the test call and closed after it, so the test's output is
		// captured.
		Log.initLog(TAG);
		test();
		Log.closeLog();
	}
	/**
	 * Manual run of flowRecord that prints the result. It switches JSonClient.DEBUG on for the
	 * whole process.
	 */
	private static void test(){
		
		JSonClient client = new JSonClient();
		JSonClient.DEBUG = true;
		JsonCrmCardClientImpl cardClient = new JsonCrmCardClientImpl(client);
		CloudFlowRecordArg arg = new CloudFlowRecordArg();
		// Hotel and member ids of 111 with a page size of 8 starting at 1 make up the sample
		// query.
		arg.setHotelId(111L);
		arg.setMemberId(111L);
		arg.setSize(8);
		arg.setStart(1);
		CloudFlowRecordRet[] ret = cardClient.flowRecord(arg);
		System.out.println("---------------------");
		System.out.println(ret.toString());
	}

	@Override
	public CloudOpRet checkSendSMS(CloudCheckSMSArg cloudCheckSMSArg) {
		// Gives a full path outside the card prefix, so false is passed through the four-argument
		// crmCloudOpRet.
		return crmCloudOpRet("/coeus-pos/v1/get-msg-verify", cloudCheckSMSArg, 0,false);
	}

	@Override
	public CloudHotelInfo[] getBrotherHotelInfos(CloudHotelArg cloudHotelArg) {
		// Writes the hotel arguments with the true flag and adds http_method_get to the same
		// argument object.
		JsonObject jarg = new JsonObject();
		cloudHotelArg.write(jarg, true);
		jarg.put("http_method_get", true);
		com.chen.json.JsonObject data;
		// The path is given in full, so false is passed and the URL prefix is not used.
		data = super.crmSendMessage("/hq-agency/agency/brother_hotels", jarg, false);
		if(client.checkCRMSuccess(data)){
			return CloudHotelInfo.READER.readArray(client.getArrayData(data));
		}
		return null;
	}
	@Override
	public CloudCardInfoRet getCardInfo(long cardNo, long hotelId){
		JsonObject jarg = new JsonObject();
		// The cardNo parameter is sent under the key "cardId".
		jarg.put("cardId", cardNo);
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/get-card-info", jarg);
		if(client.checkCRMSuccess(data)){
			return CloudCardInfoRet.READER.readObject(client.getData(data));
		}
		return null;
	}

	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String condition, String password, long hotelId){
		CloudCardEquitiesRet ret = new CloudCardEquitiesRet();
		boolean success = false;
		JsonObject jarg = new JsonObject();
		jarg.put("condition", condition);
		jarg.put("password", password);
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data;
		data = super.crmSendMessage("/card-equities-query", jarg);
		if(data != null){
			int errCode = data.getIntValue("code");
			String errMsg = data.getString("message");
			// Data is read even when the code is not 200, so a failed result can still carry
			// fields. Code and message are copied whenever a response arrives.
			if(errCode == 200){
				success = true;
			}
			// data now holds only the inner payload. If there is none, ret keeps its defaults but
			// still gets the code and message.
			data = client.getData(data);
			if(data != null){
				ret.read(data);
			}
			ret.setSuccess(success);
			ret.setCode(errCode);
			ret.setMessage(errMsg);
		}else{
			ret.setSuccess(false);
			ret.setCode(10004);
			ret.setMessage("云服务器响应错误");
		}
		
		return ret;
	}

	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String cardId, long hotelId){
		CloudCardEquitiesRet ret = new CloudCardEquitiesRet();
		boolean success = false;
		JsonObject jarg = new JsonObject();
		jarg.put("cardId", cardId);
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data = super.crmSendMessage("/card-equities-query", jarg);
		if(data != null){
			int errCode = data.getIntValue("code");
			String errMsg = data.getString("message");
			if(errCode == 200){
				success = true;
			}
			data = client.getData(data);
			if(data != null){
				ret.read(data);
			}
			ret.setSuccess(success);
			ret.setCode(errCode);
			ret.setMessage(errMsg);
		}else{
			ret.setSuccess(false);
			ret.setCode(10004);
			ret.setMessage("云服务器响应错误");
		}
		return ret;
	}

	@Override
	public CloudVipCrmPayMethodRet[] getCardPayMethod(long hotelId) {
		JsonObject jarg = new JsonObject();
		jarg.put("hotelId", hotelId);
		com.chen.json.JsonObject data;
		// The full path lies outside the card prefix, so false is passed.
		data = super.crmSendMessage("/apollo-pos/member/get-paymethod-list", jarg, false);
		if(client.checkCRMSuccess(data)){
			return CloudVipCrmPayMethodRet.READER.readArray(client.getArrayData(data));
		}
		return null;
	}

	@Override
	public CloudCardEquitiesRet[] getCardEquities(long cardId) {
		JsonObject jarg = new JsonObject();
		jarg.put("cardId", cardId);
		com.chen.json.JsonObject data;
		// Same endpoint as getCardInfoCondition, but it sends only cardId with no hotelId, reads
		// an array, and gives null on failure.
		data = super.crmSendMessage("/card-equities-query", jarg);
		if(client.checkCRMSuccess(data)){
			return CloudCardEquitiesRet.READER.readArray(client.getArrayData(data));
		}
		return null;
	}
}

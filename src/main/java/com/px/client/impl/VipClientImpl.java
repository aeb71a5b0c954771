/*
 * Sends member requests through the shared ClientSession with message type 160 and turns the
 * replies into values. Each method passes a reply command number, the type, a request command
 * number and its arguments to session.requestErrorCode or session.requestArray, and in every call
 * here the reply number is the request number plus one. Replies come back as String arrays and are
 * handled in one of several ways: returned raw, parsed as a number, read from base64 as one
 * record, or unpacked from gzip as an array. Both the base64 arguments and every reader except
 * listVipType's use session.getVersion(), so the encoding depends on the session's protocol
 * version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.VipClient;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.crmvip.CRMModifyLabelArg;
import com.px.cloud.db.crmvip.CloudAddMemberArg;
import com.px.cloud.db.crmvip.CloudCardEquitiesRet;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.crmvip.CloudCardRet;
import com.px.cloud.db.crmvip.CloudCheckSMSArg;
import com.px.cloud.db.crmvip.CloudCheckTelRet;
import com.px.cloud.db.crmvip.CloudCreateCardAndRechargeRet;
import com.px.cloud.db.crmvip.CloudCreateRechargeArg;
import com.px.cloud.db.crmvip.CloudFlowRecordArg;
import com.px.cloud.db.crmvip.CloudFlowRecordRet;
import com.px.cloud.db.crmvip.CloudGetCardGradeRet;
import com.px.cloud.db.crmvip.CloudGetMemberByIdRet;
import com.px.cloud.db.crmvip.CloudHotelArg;
import com.px.cloud.db.crmvip.CloudHotelInfo;
import com.px.cloud.db.crmvip.CloudHotelLabelRet;
import com.px.cloud.db.crmvip.CloudMemberAlterPasswordArg;
import com.px.cloud.db.crmvip.CloudMemberInfoRet;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftArg;
import com.px.cloud.db.crmvip.CloudRechargeRuleGiftRet;
import com.px.cloud.db.crmvip.CloudReportLossArg;
import com.px.cloud.db.crmvip.CloudReportLossReapplyArg;
import com.px.cloud.db.crmvip.CloudUpdateMemInfoArg;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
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
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.cloud.db.vip.CloudVipReportLossArg;
import com.px.cloud.db.vip.CloudVipTransferBalanceArg;
import com.px.cloud.db.vip.CloudVipWithdrawalCardArg;
import com.px.cloud.db.vip.CloudVipWithdrawlCardArgCRM;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipArg;
import com.px.cloud.db.vip.NewCloudRechargeCancelVipRet;
import com.px.cloud.db.vip.NewCloudRechargeVipArg;
import com.px.cloud.db.vip.NewCloudVipCancelRechargeArg;
import com.px.vip.Vip;
import unnamed.VipChargeRecord;
import com.px.vip.VipLabelInfo;
import unnamed.CardAccount;

/**
 * 会员相关请求。每个请求的参数依次为：回复命令号、消息类型 160（会员）、请求命令号、请求参数。
 */
public class VipClientImpl extends AdaptClient implements VipClient {

	private final static String TAG = "VipClientImpl";

	/**
	 * The session given to AdaptClient here carries every request made by the methods below.
	 */
	public VipClientImpl(ClientSession session) {
		super(session);
	}
	
	/**
	 * 新增会员
	 * id		会员编号
	 * pwd		会员密码
	 * name		会员名称
	 * idCard	会员身份证号码
	 * phone	会员联系电话
	 * sex		会员性别
	 * reserve2	会员预留字段1
	 * reserve3	会员预留字段2
	 * reserve4	会员预留字段3
	 * reserve5	会员预留字段4
	 * reserve6	会员初始信用额度
	 * reserve7	会员有效期 起始时间 毫秒数
	 * reserve8	会员有效期 终止时间 毫秒数
	 * state	状态
	 */
	@Override
	public int add(String id, String pwd, String name, String idCard, String phone, String sex, String reserve2, String reserve3, String reserve4, String reserve5,
			long reserve6, long reserve7, long reserve8, int state) {
		// The arguments are sent by position, so their order must match the layout of request
		// command 1.
		return session.requestErrorCode(2, 160, 1,
				id, pwd, name, idCard, phone, sex, reserve2, reserve3, reserve4, reserve5,
				reserve6, reserve7, reserve8, state);
	}
	
	/**
	 * 修改会员信息
	 * oldId	旧会员编号
	 * id		新会员编号
	 * pwd		新会员密码
	 * name		新会员名称
	 * idCard	新会员身份证号码
	 * phone	新会员联系电话
	 * sex		新会员性别
	 * reserve2	会员预留字段1
	 * reserve3	会员预留字段2
	 * reserve4	会员预留字段3
	 * reserve5	会员预留字段4
	 * reserve6	新会员信用额度
	 * reserve7	新会员有效期 起始时间 毫秒数
	 * reserve8	新会员有效期 终止时间 毫秒数
	 * state	状态
	 */
	@Override
	public int modify(String oldId, String id, String pwd, String name, String idCard, String phone, String sex, String reserve2, String reserve3, String reserve4,
			String reserve5, long reserve6, long reserve7, long reserve8, int state, int scoreBase, int scoreRate) {
		// oldId comes first, before the new values. scoreBase and scoreRate come after state at
		// the end, and the Javadoc above does not list them.
		return session.requestErrorCode(6, 160, 5,
				oldId, id, pwd, name, idCard, phone, sex, reserve2, reserve3, reserve4, reserve5,
				reserve6, reserve7, reserve8, state, scoreBase, scoreRate);
	}

	/**
	 * 获取会员数量
	 */
	@Override
	public int size() {
		// parseIntRet turns the reply array for command 9 into the member count.
		return parseIntRet(session.requestArray(10, 160, 9));
	}
	
	/**
	 * 获取会员列表
	 * start	起始位置
	 * size		限制数量
	 */
	@Override
	public String[] list(int start, int size) {
		// The reply strings are returned as they arrive, with no parsing.
		return session.requestArray(8, 160, 7,
				start, size);
	}

	@Override
	public String[] listLarge(int start, int size) {
		// Uses the same command 7 as list, with an extra trailing 1. The reply goes through
		// parseStringArrayRet instead of being returned raw.
		return parseStringArrayRet(session.requestArray(8, 160, 7,
				start, size, 1));
	}
	
	/**
	 * 修改会员密码
	 * oldPwd 旧密码
	 * newPwd 新密码
	 */
	@Override
	public int updatePwd(String oldPwd, String newPwd) {
		return session.requestErrorCode(14, 160, 13, oldPwd, newPwd);
	}

	/**
	 * 查询会员信息
	 * @param id 会员编号
	 */
	@Override
	public String[] info(String id) {
		return session.requestArray(12, 160, 11,
				id);
	}
	
	/**
	 * 按会员编号删除会员
	 */
	@Override
	public int del(String id) {
		return session.requestErrorCode(4, 160, 3,
				id);
	}

	/**
	 * 会员充值
	 */
	@Override
	public int charge(String id, String pwd, double money, String chargePwd) {
		// money is sent as a double. chargePwd is a separate argument from the member's pwd.
		return session.requestErrorCode(18, 160, 17,
				id, pwd, money, chargePwd);
	}

	@Override
	public int chargeCount() {
		String[] ret = session.requestArray(22, 160, 21);
		// An empty reply counts as zero. Otherwise only the first element is parsed with
		// NumTool.atoi.
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public VipChargeRecord[] listVipCharge(int start, int size) {
		String[] ret = session.requestArray(20, 160, 19,
				start, size);
		// decodeBuffer unpacks the reply. The records are then read as an array at the session's
		// protocol version.
		return VipChargeRecord.PROTOTYPE.readArray(this.decodeBuffer(ret), session.getVersion());
	}

	@Override
	public String[] checkVip(String id, String pwd) {
		return  session.requestArray(24, 160, 23,
				id, pwd);
	}

	@Override
	public Vip[] checkVipMul(String id, String pwd) {
		String[] ret =  session.requestArray(26, 160, 25,
				id, pwd);
		// The whole Vip array is serialized in the first reply element. A null or empty reply
		// returns null, not an empty array, so callers must check for null.
		return ret != null && ret.length > 0 ? Vip.READER.readArray(ret[0], session.getVersion()) : null;
	}

	@Override
	public Vip[] listVips(String id) {
		String[] ret = session.requestArray(28, 160, 27,
				id);
		// Same reply handling as checkVipMul: the array is in ret[0], and a missing reply gives
		// null.
		return ret != null && ret.length > 0 ? Vip.READER.readArray(ret[0], session.getVersion()) : null;
	}

	@Override
	public int allVipSize() {
		String[] ret = session.requestArray(30, 160, 29);
		// Uses command 29, separate from size() on command 9.
		return parseIntRet(ret);
	}

	@Override
	public Vip[] listAllVips(int start, int size, boolean haveExpire) {
		String[] ret = session.requestArray(32, 160, 31,
				start, size, haveExpire);
		// The gzip payload is opened by parseGzipDataRetAsInput and read as a Vip array. No null
		// or length check is made here, unlike checkVipMul.
		return Vip.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion());
	}

	@Override
	public Vip[] listUnUseVips(String condition) {
		String[] ret = session.requestArray(50, 160, 49,
				condition);
		// condition is sent as one plain string argument.
		return Vip.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion());
	}

	@Override
	public Vip[] listUnUseVipsByPid(long pid) {
		String[] ret = session.requestArray(60, 160, 59,
				pid);
		return Vip.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion());
	}

	@Override
	public int add(Vip vip) {
		// The whole Vip is serialized to base64 at the session version, on commands 33/34 instead
		// of the field-by-field add on commands 1/2.
		return session.requestErrorCode(34, 160, 33
				, vip.toBase64(session.getVersion()));
	}

	@Override
	public int modify(Vip vip) {
		// No old id is sent separately. The request carries only the serialized Vip.
		return session.requestErrorCode(36, 160, 35
				, vip.toBase64(session.getVersion()));
	}

	@Override
	public CloudVipType[] listVipType() {
		String[] source = session.requestArray(38, 160, 37);
		// Unlike the other readers in this class, readArray is called here without the session
		// version.
		return CloudVipType.READER.readArray(this.parseGzipDataRetAsInput(source));
	}
	
	// 回复命令号为请求命令号 + 1
	private CloudOpRet cloudOp(int type, Saveable<?> arg) {
		// Every cloudOp caller passes only the request number. For example, addVip passes 39, so
		// the request goes out as 39 and the reply is expected on 40. The argument is serialized
		// with the session version, and a null or empty reply returns null.
		String[] ret = session.requestArray(type +1, 160, type,
				arg.toBase64(session.getVersion()));
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudOpRet addVip(CloudAddVipArg arg) {
		return cloudOp(39, arg);
	}

	@Override
	public CloudOpRet addVipCRM(CloudAddMemberArg arg) {
		// Does the same steps as cloudOp(189, arg), written inline.
		String[] ret = session.requestArray(190, 160, 189,
				arg.toBase64(session.getVersion()));
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudOpRet rechargeVip(CloudRechargeVipArg arg) {
		return cloudOp(41, arg);
	}
	@Override
	public CloudOpRet rechargeVipCRM(NewCloudRechargeVipArg arg) {
		// Shares request 41 with rechargeVip. The two differ only in which argument class is
		// serialized.
		return cloudOp(41, arg);
	}
	@Override
	public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg) {
		return cloudOp(61, arg);
	}
	@Override
	public CloudOpRet rechargeCancelVipCRM(NewCloudVipCancelRechargeArg arg) {
		// Shares request 61 with rechargeCancelVip, again differing only in the argument class.
		return cloudOp(61, arg);
	}
	@Override
	public CloudOpRet reportLossVip(CloudVipReportLossArg arg) {
		// Request 43, reply 44, through cloudOp.
		return cloudOp(43, arg);
	}

	@Override
	public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg) {
		return cloudOp(45, arg);
	}

	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg) {
		return cloudOp(47, arg);
	}
	@Override
	public CloudOpRet withdrawalVipCard(CloudVipWithdrawlCardArgCRM arg) {
		// Both withdrawalVipCard overloads use request 47. Java picks the overload from the
		// argument type.
		return cloudOp(47, arg);
	}

	@Override
	public CloudOpRet modifyPwd(CloudVipModifyPwdArg arg) {
		// Request 53, reply 54, through cloudOp.
		return cloudOp(53, arg);
	}

	@Override
	public CloudSearchVipRet searchVip(CloudSearchVipArg arg) {
		String[] ret = session.requestArray(52, 160, 51,
				arg.toBase64(session.getVersion()));
		// The reply's first element is one base64 record, read as a CloudSearchVipRet.
		return ret != null && ret.length > 0 ? CloudSearchVipRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudSearchVipConsumeRet searchVipConsume(CloudSearchVipArg arg) {
		String[] ret = session.requestArray(68, 160, 67,
				arg.toBase64(session.getVersion()));
		// Takes the same CloudSearchVipArg as searchVip but uses command 67 and a different reply
		// reader.
		return ret != null && ret.length > 0 ? CloudSearchVipConsumeRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg) {
		String[] ret = session.requestArray(56, 160, 55,
				arg.toBase64(session.getVersion()));
		return ret != null && ret.length > 0 ? CloudGetRechargeInfoRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg) {
		String[] ret = session.requestArray(64, 160, 63,
				arg.toBase64(session.getVersion()));
		// This method and getCRMVipReChargeCancelInfo both use command 63. Which reader decodes
		// the reply depends only on which method the caller uses.
		return ret != null && ret.length > 0 ? CloudRechargeCancelVipRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	@Override
	public NewCloudRechargeCancelVipRet getCRMVipReChargeCancelInfo(NewCloudRechargeCancelVipArg arg) {
		String[] ret = session.requestArray(64, 160, 63,
				arg.toBase64(session.getVersion()));
		return ret != null && ret.length > 0 ? NewCloudRechargeCancelVipRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public CloudOpRet modifyInfo(CloudVipModifyInfoArg arg) {
		// Request 57, reply 58, through cloudOp.
		return cloudOp(57, arg);
	}

	@Override
	public CardAccount getVipInfoById(long pid) {
		String[] ret = session.requestArray(66, 160, 65, pid);
		// pid is sent as a long. The reply is read as a single CardAccount record.
		return ret != null && ret.length > 0 ? CardAccount.READER.readBase64(ret[0], session.getVersion()) : null;
	}

	@Override
	public VipLabelInfo[] getLabelInfoById(long memberId, long hotelId) {
		String[] ret = session.requestArray(204, 160, 203, memberId, hotelId);
		// The label list arrives as gzip data. An empty reply returns null before any unpacking.
		return ret != null && ret.length > 0 ? VipLabelInfo.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}

	@Override
	public CloudHotelLabelRet[] getHotelLabelInfo(int start, int size, long hotelId) {
		String[] ret = session.requestArray(206, 160, 205, start, size, hotelId);
		// start and size page through the labels for the given hotelId.
		return ret != null && ret.length > 0 ? CloudHotelLabelRet.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}

	@Override
    public CloudOpRet addOrModifyLabelInfos(CRMModifyLabelArg arg) {
        // Request 207, reply 208, through cloudOp.
        return cloudOp(207, arg);
    }

	@Override
	public CloudOpRet crmReportLossVip(CloudReportLossArg arg) {
		// Request 181, reply 182, through cloudOp.
		return cloudOp(181, arg);
	}
	
	@Override
	public CloudOpRet crmCheckCardNo(long cardId, String cardNo, long hotelId) {
		String[] ret = session.requestArray(184, 160, 183, cardId, cardNo, hotelId);
		// The arguments are sent as plain values, not as a serialized object. The reply is still
		// one base64 CloudOpRet.
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudOpRet crmAlterPassword(CloudMemberAlterPasswordArg arg) {
		// Request 193, reply 194, through cloudOp.
		return cloudOp(193, arg);
	}
	
	@Override
	public CloudRechargeRuleGiftRet getRechargeRuleGift(CloudRechargeRuleGiftArg arg) {
		String[] ret = session.requestArray(210, 160, 209, arg.toBase64(session.getVersion()));
		// The argument object is serialized to base64. The reply is one CloudRechargeRuleGiftRet
		// record.
		return ret != null && ret.length > 0 ? CloudRechargeRuleGiftRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudOpRet crmUpdateMember(CloudUpdateMemInfoArg arg) {
		// Request 191, reply 192, through cloudOp.
		return cloudOp(191, arg);
	}
	
	@Override
	public CloudCheckTelRet crmCheckTel(Long hotelId, String mobile) {
		String[] ret = session.requestArray(196, 160, 195, hotelId, mobile);
		// hotelId is a boxed Long here, where most other calls use a primitive long.
		return ret != null && ret.length > 0 ? CloudCheckTelRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
    public CloudGetMemberByIdRet getMemberById(Long hotelId, String memberId) {
        // memberId is sent as a String together with the boxed hotelId.
        String[] ret = session.requestArray(198, 160, 197, hotelId, memberId);
        return ret != null && ret.length > 0 ? CloudGetMemberByIdRet.READER.readBase64(ret[0], session.getVersion()) : null;
    }
	
	@Override
	public CloudGetCardGradeRet[] getCardGrade(long hotelId) {
		String[] ret = session.requestArray(216, 160, 215, hotelId);
		// The card grades come back as a gzip array. An empty reply returns null.
		return ret != null && ret.length > 0 ? CloudGetCardGradeRet.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}
	
	@Override
	public CloudOpRet sendTelMessage(long hotelId, long mobile) {
		String[] ret = session.requestArray(222, 160, 221, hotelId, mobile);
		// mobile is sent as a long, not a String.
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudFlowRecordRet[] flowRecord(CloudFlowRecordArg arg) {
		String[] ret = session.requestArray(214, 160, 213, arg.toBase64(session.getVersion()));
		// The serialized argument selects the records. The reply is a gzip array of flow records.
		return ret != null && ret.length > 0 ? CloudFlowRecordRet.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}
	
	@Override
	public CloudMemberInfoRet queryVipInfoByCardNoOrPhone(String cardNo, long hotelId, String mobile) {
		String[] ret = session.requestArray(200, 160, 199, cardNo, hotelId, mobile);
		// cardNo, hotelId and mobile are all sent in that order. The reply is one member record.
		return ret != null && ret.length > 0 ? CloudMemberInfoRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudCreateCardAndRechargeRet createRecharge(CloudCreateRechargeArg arg) {
		String[] ret = session.requestArray(220, 160, 219, arg.toBase64(session.getVersion()));
		// The serialized argument goes out on command 219. The reply is read as a
		// CloudCreateCardAndRechargeRet.
		return ret != null && ret.length > 0 ? CloudCreateCardAndRechargeRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudOpRet crmReportLossReapplyVip(CloudReportLossReapplyArg arg) {
		// Does the same steps as cloudOp(223, arg), written inline.
		String[] ret = session.requestArray(224, 160, 223, arg.toBase64(session.getVersion()));
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
    public CloudCardRet getBlankCardByNo(String cardNo, String hotelId) {
        String[] ret = session.requestArray(188, 160, 187, cardNo, hotelId);
        // hotelId is a String here, unlike the numeric hotelId in the other calls.
        return ret != null && ret.length > 0 ? CloudCardRet.READER.readBase64(ret[0], session.getVersion()) : null;
    }
	
	@Override
	public CloudOpRet checkSendSMS(CloudCheckSMSArg arg) {
		String[] ret = session.requestArray(226, 160, 225, arg.toBase64(session.getVersion()));
		// Request 225 carries the serialized SMS check argument. The reply is one CloudOpRet.
		return ret != null && ret.length > 0 ? CloudOpRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	
	@Override
	public CloudHotelInfo[] getBrotherHotelInfos(CloudHotelArg arg) {
		String[] ret = session.requestArray(228, 160, 227, arg.toBase64(session.getVersion()));
		// The hotel list arrives as gzip data and is read as an array at the session version.
		return ret != null && ret.length > 0 ? CloudHotelInfo.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}
	
	@Override
	public CloudCardInfoRet getCardInfo(long cardId, long hotelId) {
		String[] ret = session.requestArray(230, 160, 229, cardId, hotelId);
		// cardId and hotelId are sent as plain longs. The reply is one CloudCardInfoRet.
		return ret != null && ret.length > 0 ? CloudCardInfoRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	@Override
	public CloudCardEquitiesRet getCardInfoCondition(String condition, String password, long hotelId) {
		String[] ret = session.requestArray(232, 160, 231, condition, password, hotelId);
		// This method and getCardInfoByCardId both read a CloudCardEquitiesRet, but they use
		// commands 231 and 237.
		return ret != null && ret.length > 0 ? CloudCardEquitiesRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	@Override
	public CloudCardEquitiesRet getCardInfoByCardId(String cardId) {
		String[] ret = session.requestArray(238, 160, 237, cardId);
		// Here cardId is a String, while getCardInfo and getCardEquities take it as a long.
		return ret != null && ret.length > 0 ? CloudCardEquitiesRet.READER.readBase64(ret[0], session.getVersion()) : null;
	}
	@Override
	public CloudVipCrmPayMethodRet[] getCardPayMethod(long hotelId) {
		String[] ret = session.requestArray(234, 160, 233, hotelId);
		// The pay methods arrive as a gzip array. An empty reply returns null.
		return ret != null && ret.length > 0 ? CloudVipCrmPayMethodRet.READER.readArray(this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}
	@Override
	public CloudCardEquitiesRet[] getCardEquities(long cardId) {
		String[] ret = session.requestArray(236, 160, 235, cardId);
		// This returns an array of CloudCardEquitiesRet unpacked from gzip, where
		// getCardInfoCondition returns a single base64 record.
		return ret != null && ret.length > 0 ? CloudCardEquitiesRet.READER.readArray( this.parseGzipDataRetAsInput(ret), session.getVersion()) : null;
	}
	
}

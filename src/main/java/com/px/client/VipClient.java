package com.px.client;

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
 * The local server's member requests (message type 160): members, member types, recharges, consumption, and the chain and CRM member calls that the server passes on to the cloud. VipClientImpl sends them on the client's session.
 */
public interface VipClient {
	int add(String id, String pwd, String name, String idCard, String phone, String sex, String reserve2, String reserve3, String reserve4, String reserve5, long reserve6, long reserve7, long reserve8, int state);

	int modify(String oldId, String id, String pwd, String name, String idCard, String phone, String sex, String reserve2, String reserve3, String reserve4, String reserve5, long reserve6, long reserve7, long reserve8, int state, int scoreBase, int scoreRate);

	int size();

	String[] list(int start, int size);

	String[] listLarge(int start, int size);

	int updatePwd(String oldPwd, String newPwd);

	String[] info(String id);

	int del(String id);

	int charge(String id, String pwd, double money, String chargePwd);

	int chargeCount();

	VipChargeRecord[] listVipCharge(int start, int size);

	String[] checkVip(String id, String pwd);

	Vip[] checkVipMul(String id, String pwd);

	Vip[] listVips(String id);

	int allVipSize();

	Vip[] listAllVips(int start, int size, boolean haveExpire);

	Vip[] listUnUseVips(String condition);

	Vip[] listUnUseVipsByPid(long pid);

	int add(Vip vip);

	int modify(Vip vip);

	CloudVipType[] listVipType();

	CloudOpRet addVip(CloudAddVipArg arg);

	CloudOpRet addVipCRM(CloudAddMemberArg arg);

	CloudOpRet rechargeVip(CloudRechargeVipArg arg);

	CloudOpRet rechargeVipCRM(NewCloudRechargeVipArg arg);

	CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg);

	CloudOpRet rechargeCancelVipCRM(NewCloudVipCancelRechargeArg arg);

	CloudOpRet reportLossVip(CloudVipReportLossArg arg);

	CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg);

	CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg);

	CloudOpRet withdrawalVipCard(CloudVipWithdrawlCardArgCRM arg);

	CloudOpRet modifyPwd(CloudVipModifyPwdArg arg);

	CloudSearchVipRet searchVip(CloudSearchVipArg arg);

	CloudSearchVipConsumeRet searchVipConsume(CloudSearchVipArg arg);

	CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg);

	CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg);

	NewCloudRechargeCancelVipRet getCRMVipReChargeCancelInfo(NewCloudRechargeCancelVipArg arg);

	CloudOpRet modifyInfo(CloudVipModifyInfoArg arg);

	CardAccount getVipInfoById(long pid);

	VipLabelInfo[] getLabelInfoById(long memberId, long hotelId);

	CloudHotelLabelRet[] getHotelLabelInfo(int start, int size, long hotelId);

	CloudOpRet addOrModifyLabelInfos(CRMModifyLabelArg arg);

	CloudOpRet crmReportLossVip(CloudReportLossArg arg);

	CloudOpRet crmCheckCardNo(long cardId, String cardNo, long hotelId);

	CloudOpRet crmAlterPassword(CloudMemberAlterPasswordArg arg);

	CloudRechargeRuleGiftRet getRechargeRuleGift(CloudRechargeRuleGiftArg arg);

	CloudOpRet crmUpdateMember(CloudUpdateMemInfoArg arg);

	CloudCheckTelRet crmCheckTel(Long hotelId, String mobile);

	CloudGetMemberByIdRet getMemberById(Long hotelId, String memberId);

	CloudGetCardGradeRet[] getCardGrade(long hotelId);

	CloudOpRet sendTelMessage(long hotelId, long mobile);

	CloudFlowRecordRet[] flowRecord(CloudFlowRecordArg arg);

	CloudMemberInfoRet queryVipInfoByCardNoOrPhone(String cardNo, long hotelId, String mobile);

	CloudCreateCardAndRechargeRet createRecharge(CloudCreateRechargeArg arg);

	CloudOpRet crmReportLossReapplyVip(CloudReportLossReapplyArg arg);

	CloudCardRet getBlankCardByNo(String cardNo, String hotelId);

	CloudOpRet checkSendSMS(CloudCheckSMSArg arg);

	CloudHotelInfo[] getBrotherHotelInfos(CloudHotelArg arg);

	CloudCardInfoRet getCardInfo(long cardId, long hotelId);

	CloudCardEquitiesRet getCardInfoCondition(String condition, String password, long hotelId);

	CloudCardEquitiesRet getCardInfoByCardId(String cardId);

	CloudVipCrmPayMethodRet[] getCardPayMethod(long hotelId);

	CloudCardEquitiesRet[] getCardEquities(long cardId);
}

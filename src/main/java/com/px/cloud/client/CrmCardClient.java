/*
 * Declares membership card operations of the CRM service: looking up cards, blank cards, card
 * info, equities and types; creating cards and recharges; converting points to money; reporting
 * loss and reapplying; changing passwords; SMS checks; and listing grades, pay methods, sibling
 * hotels, flow records and recharge gifts. Several lookups take a long shop id directly, while
 * creating, recharging, loss reporting and password changes each take one argument object.
 * getCardInfoCondition is overloaded, with and without a phone number.
 */
package com.px.cloud.client;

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

public interface CrmCardClient {
	/**
	 * 查询会员卡信息
	 * @param cardNo
	 * @param tel
	 * @param shopId
	 * @return
	 */
	public abstract CloudCardEquitiesRet getCardInfoCondition(String cardNo, String tel, long shopId);
	/**
	 * 根据卡号获取白卡
	 * @param cardNo
	 * @param shopId
	 * @return
	 */
	public abstract CloudCardRet getBlankCardByNo(String cardNo,long shopId);
	/**
	 * 创建会员卡
	 * @param cloudCreateCardArg
	 */
	public abstract CloudOpRet createCard(CloudCreateCardArg cloudCreateCardArg);
	/**
	 * The card type id is passed with the card number and shop, so the check is made for that card
	 * type.
	 */
	public abstract CloudOpRet checkCardNo(long cardTypeId, String cardNo, long shopId);
	/**
	 * 充值
	 * @param cloudCreateRechargeArg
	 */
	public abstract CloudCreateCardAndRechargeRet createRecharge(CloudCreateRechargeArg cloudCreateRechargeArg);
	/**
	 * Points conversion returns its own result type, unlike createCard and the loss and password
	 * calls, which return CloudOpRet.
	 */
	public abstract CloudPointsAsMoneyRet pointsAsMoney(CloudPointsAsMoneyArg cloudPointsAsMoneyArg);
	/**
	 * Returns an array of pay methods for one shop, not a single result.
	 */
	public abstract CloudVipCrmPayMethodRet[] getCardPayMethod(long shopId);
	/**
	 * 挂失
	 */
	public abstract CloudOpRet reportLossVip(CloudReportLossArg CloudReportLossArg);
	/**
	 * Reapplying after a loss report has its own argument type, separate from reportLossVip.
	 */
	public abstract CloudOpRet reportLossReapplyVip(CloudReportLossReapplyArg cloudReportLossReapplyArg);
	/**
	 * alterPassword and checkSendSMS both answer with the generic CloudOpRet; their parameter
	 * names match their type names.
	 */
	public abstract CloudOpRet alterPassword(CloudMemberAlterPasswordArg CloudMemberAlterPasswordArg);
	public abstract CloudOpRet checkSendSMS(CloudCheckSMSArg CloudCheckSMSArg);
	/**
	 * Card grades are listed per shop id as an array.
	 */
	public abstract CloudGetCardGradeRet[] getCardGrade(long shopId);
	/**
	 * The sibling hotel lookup takes a CloudHotelArg rather than a bare shop id.
	 */
	public abstract CloudHotelInfo[] getBrotherHotelInfos(CloudHotelArg hotelArg);
	/**
	 * 查询会员流水记录
	 * @param cloudFlowRecordArg
	 * @return
	 */
	public abstract CloudFlowRecordRet[] flowRecord(CloudFlowRecordArg cloudFlowRecordArg);
	/**
	 * 充值优惠策略，根据充值金额返回充值优惠金额
	 * @param cloudRechargeRuleGiftArg
	 * @return
	 */
	public abstract CloudRechargeRuleGiftRet rechargeRuleGift(CloudRechargeRuleGiftArg cloudRechargeRuleGiftArg);

	/**
	 *获取卡信息
	 * @param shopId
     * @param cardId
     * @return
     */
	public  abstract CloudCardInfoRet getCardInfo(long cardId, long shopId);
	/**
	 * 根据卡号获取单个数据
	 * @param cardNo
	 * @param shopId
	 * @return
	 */
	public abstract CloudCardEquitiesRet getCardInfoCondition(String cardNo, long shopId);
	/**
	 * 查询权益列表
	 * @param cardId
	 * @return
	 */
	public abstract CloudCardEquitiesRet[] getCardEquities(long cardId);
	/** 查询会员类型
	 * 
	 * @param today
	 * @param hotelId
	 * @return
	 */
	public abstract CloudCardTypeRet[] getCardType(Long today,Long hotelId);
	
}

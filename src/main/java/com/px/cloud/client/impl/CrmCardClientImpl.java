/*
 * Implements the card client without any server traffic, so every method answers locally. The
 * methods return null, an empty array, a newly built empty result, or, for reportLossVip,
 * checkCardNo and alterPassword, the failed CloudOpRet from crmCloudOpRet. That object carries
 * error code 10020 and a fixed Chinese message saying the operation is not supported yet. Callers
 * must cope with null from several methods, such as createCard, rechargeRuleGift and flowRecord.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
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

public class CrmCardClientImpl extends AdaptClient implements CrmCardClient {
    public CrmCardClientImpl(ClientSession session) {
        super(session);
    }

    @Override
    public CloudCardTypeRet[] getCardType(Long agencyId, Long hotelId) {
        // Returns an empty array rather than null, so callers can loop over card types without a
        // null check.
        return new CloudCardTypeRet[0];
    }

    @Override
    public CloudCardRet getBlankCardByNo(String cardNo, long hotelId) {
        return null;
    }

    @Override
    public CloudOpRet reportLossVip(CloudReportLossArg arg) {
        return crmCloudOpRet();
    }

    @Override
    public CloudOpRet checkCardNo(long cardId, String cardNo, long hotelId) {
        return crmCloudOpRet();
    }

    @Override
    public CloudOpRet alterPassword(CloudMemberAlterPasswordArg arg) {
        return crmCloudOpRet();
    }

    @Override
    public CloudRechargeRuleGiftRet rechargeRuleGift(CloudRechargeRuleGiftArg arg) {
        return null;
    }

    @Override
    public CloudPointsAsMoneyRet pointsAsMoney(CloudPointsAsMoneyArg arg) {
        return null;
    }

    @Override
    public CloudFlowRecordRet[] flowRecord(CloudFlowRecordArg arg) {
        return null;
    }

    @Override
    public CloudGetCardGradeRet[] getCardGrade(long hotelId) {
        return null;
    }

    @Override
    public CloudOpRet createCard(CloudCreateCardArg arg) {
        // Unlike the three methods that use crmCloudOpRet, this returns null instead of a failed
        // CloudOpRet, so callers must check for null before reading success or error fields.
        return null;
    }

    @Override
    public CloudCreateCardAndRechargeRet createRecharge(CloudCreateRechargeArg arg) {
        return null;
    }

    @Override
    public CloudOpRet reportLossReapplyVip(CloudReportLossReapplyArg arg) {
        return null;
    }

    /**
     * A new object is built on each call, so one caller changing its result does not affect
     * another.
     */
    private CloudOpRet crmCloudOpRet() {
        CloudOpRet cloudOpRet = new CloudOpRet();
        cloudOpRet.setSuccess(false);
        cloudOpRet.setErrorCode(10020);
        cloudOpRet.setErrorMsg("暂不支持该操作");
        return cloudOpRet;
    }

    @Override
    public CloudOpRet checkSendSMS(CloudCheckSMSArg cloudCheckSMSArg) {
        return null;
    }

    @Override
    public CloudHotelInfo[] getBrotherHotelInfos(CloudHotelArg arg) {
        return null;
    }

    @Override
    public CloudCardInfoRet getCardInfo(long cardId, long hotelId) {
        // Returns a default-constructed result rather than null, with fields left as the
        // CloudCardInfoRet constructor sets them.
        return new CloudCardInfoRet();
    }

    @Override
    public CloudCardEquitiesRet getCardInfoCondition(String cardId, String password, long hotelId) {
        // Both getCardInfoCondition overloads, with or without a password, return a new empty
        // CloudCardEquitiesRet.
        return new CloudCardEquitiesRet();
    }

    @Override
    public CloudCardEquitiesRet getCardInfoCondition(String cardId, long hotelId) {
        return new CloudCardEquitiesRet();
    }

    @Override
    public CloudVipCrmPayMethodRet[] getCardPayMethod(long hotelId) {
        // Returns an empty array, as getCardType and getCardEquities do.
        return new CloudVipCrmPayMethodRet[0];
    }

    @Override
    public CloudCardEquitiesRet[] getCardEquities(long cardId) {
        return new CloudCardEquitiesRet[0];
    }
}

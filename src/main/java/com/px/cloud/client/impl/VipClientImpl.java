/*
 * Serves the VIP, recharge and credit lists through the inherited session. Each list call sends
 * three fixed numbers plus its time (and, in one overload, an id) with session.requestArray, then
 * decodes the gzip reply into model objects. Every other operation except getState returns at once
 * without touching the session. It returns one of three things: a failure result with code 10020,
 * a result built only by its constructor, or null. The only state is the session held by
 * AdaptClient. getState reads that session's error code, and among this class's methods only the
 * list calls issue requests that can change it.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import unnamed.ClientSession;
import com.px.cloud.client.VipClient;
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
import com.px.order.ServerOrder;
import com.px.vip.Vip;
import com.px.vip.VipCharge;
import com.px.vip.VipSimpleInfo;

public class VipClientImpl extends AdaptClient implements VipClient {
    private static final String TAG = "VipClientImpl";

    /**
     * Hands the session to AdaptClient, which keeps it as the session field read by every list
     * method and by getState.
     */
    public VipClientImpl(ClientSession session)
    {
        super(session);
    }

    @Override
    public Vip[] listVip(long time)
    {
        // All list calls pass three fixed numbers to session.requestArray. The id overload sends the same
        // numbers with the id placed before time, so each pair must be changed together.
        String []ret = session.requestArray(12, 158, 11, time);
        // The gzip reply is decoded with session.getVersion(), so the array is read in that
        // client's version format.
        return Vip.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    /**
     * Same request and decoding path as listVip, but with the triple 14, 158, 13 and
     * VipCharge.READER.
     */
    @Override
    public VipCharge[] listVipCharge(long time)
    {
        String []ret = session.requestArray(14, 158, 13, time);
        return VipCharge.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    @Override
    public Vip[] listVip(String id,long time) {
        String []ret = session.requestArray(12, 158, 11, id,time);
        return Vip.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    @Override
    public VipCharge[] listVipCharge(String id,long time) {
        String []ret = session.requestArray(14, 158, 13, id,time);
        return VipCharge.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    /**
     * Credit records use the triple 16, 158, 15 and Credit.READER; otherwise this matches the
     * listVip overload that takes an id.
     */
    @Override
    public Credit[] listCredit(String id, long time)
    {
        String []ret = session.requestArray(16, 158, 15, id,time);
        return Credit.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    @Override
    public Credit[] listCredit(long time)
    {
        String []ret = session.requestArray(16, 158, 15, time);
        return Credit.READER.readArray(parseGzipDataRetAsInput(ret), session.getVersion());
    }

    /**
     * Ignores arg and returns the shared failure result, as does every CloudOpRet method in this
     * class; none of them reads its argument.
     */
    @Override
    public CloudOpRet addVip(CloudAddVipArg arg) {
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet rechargeVip(CloudRechargeVipArg arg) {
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet rechargeVip(NewCloudRechargeVipArg arg){
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet reportLossVip(CloudVipReportLossArg arg) {
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet transferVipBalance(CloudVipTransferBalanceArg arg) {
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet withdrawalVipCard(CloudVipWithdrawalCardArg arg) {
        return newCloudVipOpRet();
    }

    /**
     * CRM相关接口
     */
    @Override
    public CloudOpRet withdrawalVipCard(CloudVipWithdrawlCardArgCRM arg) {
        return newCloudVipOpRet();
    }

    /**
     * 返回“暂不支持该操作”的失败结果
     */
    private CloudOpRet newCloudVipOpRet() {
        // A new object is built on each call, so a caller that changes the returned result does
        // not affect later ones.
        CloudOpRet ret = new CloudOpRet();
        ret.setSuccess(false);
        ret.setErrorCode(10020);
        ret.setErrorMsg("暂不支持该操作");
        return ret;
    }

    /**
     * Returns null rather than an empty array, as do listUnUsedVip, listUnUsedVipByPid,
     * getVipInfoById, getRealBalanceById, consume and cancelConsume, so callers must check for
     * null before reading the result.
     */
    @Override
    public CloudVipType[] listVipType() {
        return null;
    }

    @Override
    public Vip[] listUnUsedVip(String condition) {
        return null;
    }

    @Override
    public Vip[] listUnUsedVipByPid(long pid) {
        return null;
    }

    /**
     * Builds its own CloudUseVipMoneyRet with the same code and message that newCloudVipOpRet
     * sets, because the helper returns a CloudOpRet.
     */
    @Override
    public CloudUseVipMoneyRet useVipMoney(CloudUseVipMoneyArg arg) {
        CloudUseVipMoneyRet ope = new CloudUseVipMoneyRet();
        ope.setSuccess(false);
        ope.setErrorCode(10020);
        ope.setErrorMsg("暂不支持该操作");
        return ope;
    }


    @Override
    public CloudSearchVipRet searchVip(CloudSearchVipArg arg)
    {
        CloudSearchVipRet ret = new CloudSearchVipRet();
        ret.setSuccess(false);
        ret.setErrorCode(10020);
        ret.setErrorMsg("暂不支持该操作");
        return ret;
    }

    /**
     * Uses the same code 10020 as searchVip but the shorter message 暂不支持, so a caller comparing
     * messages must allow both texts.
     */
    @Override
    public CloudSearchVipConsumeRet searchVipConsume(CloudSearchVipArg arg)
    {
        CloudSearchVipConsumeRet ret = new CloudSearchVipConsumeRet();
        ret.setSuccess(false);
        ret.setErrorCode(10020);
        ret.setErrorMsg("暂不支持");
        return ret;
    }
    @Override
    public CloudOpRet modifyVipPwd(CloudVipModifyPwdArg arg) {
        return newCloudVipOpRet();
    }

    /**
     * Unlike the failure paths, this returns a result built only by its constructor, with no
     * success flag or error code set here; getVipReChargeCancelInfo and
     * getCRMVipReChargeCancelInfo do the same.
     */
    @Override
    public CloudGetRechargeInfoRet getVipReChargeInfo(CloudGetRechargeInfoArg arg) {
        return new CloudGetRechargeInfoRet();
    }

    @Override
    public CloudOpRet modifyVipInfo(CloudVipModifyInfoArg arg)
    {
        return newCloudVipOpRet();
    }

    @Override
    public CloudOpRet rechargeCancelVip(CloudRechargeCancelVipArg arg) {
        return newCloudVipOpRet();
    }
    @Override
    public CloudOpRet rechargeCancelVipCRM(NewCloudVipCancelRechargeArg arg) {
        return newCloudVipOpRet();
    }

    @Override
    public CloudRechargeCancelVipRet getVipReChargeCancelInfo(CloudRechargeCancelVipArg arg) {
        return new CloudRechargeCancelVipRet();
    }

    @Override
    public VipSimpleInfo getVipInfoById(long pid){
        return null;
    }

    @Override
    public VipSimpleInfo getRealBalanceById(String billId, long startTime, long vipId) {
        return null;
    }

    @Override
    public NewCloudRechargeCancelVipRet getCRMVipReChargeCancelInfo(NewCloudRechargeCancelVipArg arg) {
        return new NewCloudRechargeCancelVipRet();
    }

    @Override
    public NewCloudUseVipMoneyRet consume(NewCloudUseVipMoneyArg arg) {
        return null;
    }

    /**
     * serverOrder, txNo and hotelId are not read; the method returns null for any input.
     */
    @Override
    public NewCloudCancelUseVipMoneyRet cancelConsume(ServerOrder serverOrder, String txNo, long hotelId) {
        return null;
    }

    /** The last request's code, 0 when it went through. */
    @Override
    public int getState() {
        // The non-list methods here make no request, so calling them leaves this value unchanged.
        return session.getErrorCode();
    }
}

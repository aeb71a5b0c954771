package com.px.module;

import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.duty.Duty;
import com.px.order.ServerOrder;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;

/**
 * Declares the cloud module's operations. It gets PxCloudClient instances (connected, pooled or
 * new) and closes them, sends device and version info and checks login. It also changes passwords,
 * uploads duty info and gets payment and redirect URLs. Results come back as booleans, Strings or
 * GetPayUrlResult rather than numeric codes.
 */
public interface CloudModule extends com.chen.module.Module {

    PxCloudClient connCloud();

    PxCloudClient getCloudClientFromPool();

    void closeCloudClient(PxCloudClient client);

    public boolean sendDevInfo(PxCloudClient client);

    public boolean sendVersionInfo(PxCloudClient client);

    public boolean modifyAdminPassword(String account, String oldPassword, String newPassword);

    public boolean modifyUserPassword(String oldPassword, String newPwd);

    public boolean atoncelUploadDutyInfo(Duty duty);

    public boolean isLogin(PxCloudClient cloudClient);

    public String checkCloudLogin(String cloudAccount, String cloudPass);

    public String[] login(PxCloudClient cloudClient);

    public void addVersion(String versionName, String version);

    public String getAutoLoginUrl(String openOrderId);

    public PxCloudClient newPxCloudClient();

    public GetPayUrlResult getCloudSpacePayUrl(String amount, long month, String msg, String spaceType, int userNumber, boolean isGiveTime, boolean isUseReelPrice);

    public GetPayUrlResult spacePayResult(String payType, String orderId, long newDeadTime, int userNumber);

    public String getClientVersion();

    public void setNeedSendDevInfo(boolean needSendDevInfo);

    /**
     * getPayUrl and getRedUrl also take a StringBuilder msg along with the order and version.
     */
    public String getPayUrl(ServerOrder order, BillArg billArg, int version, StringBuilder msg);

    public String uploadPayInfo(ServerOrder order, ServerBillArg billArg, int version);

    public String getRedUrl(ServerOrder order, int version, StringBuilder msg);

    public boolean isDownLoadData();

    /**
     * isOfflineUse and setOfflineUse read and set the same offline flag.
     */
    public boolean isOfflineUse();

    public void setOfflineUse(boolean offfUse);

}

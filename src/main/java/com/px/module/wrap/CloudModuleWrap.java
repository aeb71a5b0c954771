/*
 * Passes each CloudModule request through to a delegate attached by setWrapModule: cloud
 * connection and login, pay and redirect URL lookups, password changes, device and version
 * reporting, and duty upload. Without a delegate, object and string results are null, boolean
 * results are false, and the void methods such as setOfflineUse and addVersion do nothing. The
 * wrapper never writes to the StringBuilder err arguments itself, so in that state a caller finds
 * nothing added there.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.duty.Duty;
import com.px.module.CloudModule;
import com.px.order.ServerOrder;
import com.px.pay.GetPayUrlResult;
import com.px.service.order.bill.ServerBillArg;

public class CloudModuleWrap extends ModuleWrap implements CloudModule {
	/**
	 * Null until setWrapModule runs, and every method below tests it before forwarding.
	 */
	private CloudModule wrapModule = null;

	private CloudModule getWrapModule() {
		return wrapModule;
	}

	/**
	 * Throws ClassCastException for a module that is not a CloudModule, while null brings back the
	 * fallback answers.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (CloudModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {

	}

	
	@Override
	public void addVersion(String version, String desc) {
		CloudModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addVersion(version, desc);
		}
	}

	@Override
	public String checkCloudLogin(String loginName, String password) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.checkCloudLogin(loginName, password) : null;
	}

	@Override
	public void closeCloudClient(PxCloudClient pc) {
		CloudModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.closeCloudClient(pc);
		}
	}

	@Override
	public PxCloudClient connCloud() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.connCloud() : null;
	}

	@Override
	public GetPayUrlResult getCloudSpacePayUrl(String remark, long userid, String loginName, String bizId, int type,
			boolean payModel, boolean bizModel) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudSpacePayUrl(remark, userid, loginName, bizId, type, payModel, bizModel)
				: null;
	}

	@Override
	public GetPayUrlResult spacePayResult(String remark, String loginName, long month, int flag) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.spacePayResult(remark, loginName, month, flag) : null;

	}

	@Override
	public String getAutoLoginUrl(String loginName) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAutoLoginUrl(loginName) : null;

	}

	@Override
	public String getClientVersion() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getClientVersion() : null;

	}

	@Override
	public PxCloudClient getCloudClientFromPool() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudClientFromPool() : null;
	}

	@Override
	public String getPayUrl(ServerOrder order, BillArg billArg, int nowPayType, StringBuilder err) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayUrl(order, billArg, nowPayType, err) : null;
	}

	@Override
	public String getRedUrl(ServerOrder order, int needPrint, StringBuilder err) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getRedUrl(order, needPrint, err) : null;
	}

	@Override
	public boolean isDownLoadData() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isDownLoadData() : false;
	}

	@Override
	public boolean isLogin(PxCloudClient pc) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isLogin(pc) : false;
	}

	@Override
	public boolean isOfflineUse() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isOfflineUse() : false;
	}

	@Override
	public String[] login(PxCloudClient pc) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.login(pc) : null;
	}

	@Override
	public boolean modifyAdminPassword(String loginName, String oldPassword, String password) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyAdminPassword(loginName, oldPassword, password) : false;
	}

	@Override
	public boolean modifyUserPassword(String loginName, String password) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyUserPassword(loginName, password) : false;

	}

	@Override
	public PxCloudClient newPxCloudClient() {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.newPxCloudClient() : null;
	}

	@Override
	public boolean sendDevInfo(PxCloudClient pc) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.sendDevInfo(pc) : false;
	}

	@Override
	public boolean sendVersionInfo(PxCloudClient pc) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.sendVersionInfo(pc) : false;
	}

	@Override
	public void setNeedSendDevInfo(boolean need) {
		CloudModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setNeedSendDevInfo(need);
		}
	}

	@Override
	public void setOfflineUse(boolean offlineUse) {
		CloudModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setOfflineUse(offlineUse);
		}
	}

	@Override
	public String uploadPayInfo(ServerOrder order, ServerBillArg billArg, int nowPayType) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.uploadPayInfo(order, billArg, nowPayType) : null;
	}

	@Override
	public boolean atoncelUploadDutyInfo(Duty duty) {
		CloudModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.atoncelUploadDutyInfo(duty) : false;
	}

}

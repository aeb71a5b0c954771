package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.CloudPayModule;
import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayResult;

/**
 * Forwards each CloudPayModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class CloudPayModuleWrap extends ModuleWrap implements CloudPayModule {
	private CloudPayModule wrapModule = null;

	private CloudPayModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (CloudPayModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addWaitPay(CloudPayInfo payInfo) {
		CloudPayModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addWaitPay(payInfo);
		}
	}

	@Override
	public CloudPayInfo findWaitPay(long openTime, String billId, int payType) {
		CloudPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findWaitPay(openTime, billId, payType) : null;
	}

	@Override
	public CloudPayResult[] listCloudPay(String billId) {
		CloudPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listCloudPay(billId) : null;
	}

	@Override
	public CloudPayResult[] listCloudPay(int start, int size) {
		CloudPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listCloudPay(start, size) : null;
	}

	@Override
	public int countCloudPay() {
		CloudPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.countCloudPay() : 0;
	}
}

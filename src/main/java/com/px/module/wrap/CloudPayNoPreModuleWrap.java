package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.CloudPayNoPreModule;
import com.px.pay.CloudPayInfo;

/**
 * Forwards each CloudPayNoPreModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class CloudPayNoPreModuleWrap extends ModuleWrap implements CloudPayNoPreModule {
	private CloudPayNoPreModule wrapModule = null;

	private CloudPayNoPreModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (CloudPayNoPreModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void addWaitPay(CloudPayInfo payInfo) {
		CloudPayNoPreModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addWaitPay(payInfo);
		}
	}
}

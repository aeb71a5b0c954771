package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientDutyModule;

/**
 * Stands for the ClientDutyModule in PxClientModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class ClientDutyModuleWrap extends ModuleWrap implements ClientDutyModule {
	private ClientDutyModule wrapModule = null;

	private ClientDutyModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ClientDutyModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void showSwitchDutyView() {
		ClientDutyModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showSwitchDutyView();
		}
	}

	@Override
	public void showPrintView() {
		ClientDutyModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showPrintView();
		}
	}

	@Override
	public void showVipView(long waitTime, SimplePreCheckTask task) {
		ClientDutyModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showVipView(waitTime, task);
		}
	}
}


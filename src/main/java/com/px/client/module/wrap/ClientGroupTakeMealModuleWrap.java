package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.ClientGroupTakeMealModule;

import unnamed.DataAccessor;
import unnamed.ElementFactory;

/**
 * Stands for the ClientGroupTakeMealModule in PxClientModuleManager and passes every call on to the module
 * given to setWrapModule; without one, calls do nothing.
 */
public class ClientGroupTakeMealModuleWrap extends ModuleWrap implements ClientGroupTakeMealModule {
	private ClientGroupTakeMealModule wrapModule = null;

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (ClientGroupTakeMealModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void updateGroupTakeMealData(ElementFactory pc, DataAccessor loginData) {
		ClientGroupTakeMealModule mmodule = wrapModule;
		if (mmodule != null) {
			mmodule.updateGroupTakeMealData(pc, loginData);
		}
	}
}

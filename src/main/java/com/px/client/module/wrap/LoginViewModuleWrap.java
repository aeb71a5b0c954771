package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.LoginViewModule;

/**
 * Stands for the LoginViewModule in PxClientModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class LoginViewModuleWrap extends ModuleWrap implements LoginViewModule {
	private LoginViewModule wrapModule = null;

	private LoginViewModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (LoginViewModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void showLoginView() {
		LoginViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showLoginView();
		}
	}

	@Override
	public void showLockView() {
		LoginViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showLockView();
		}
	}

	@Override
	public void showAutoLockView() {
		LoginViewModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.showAutoLockView();
		}
	}
}


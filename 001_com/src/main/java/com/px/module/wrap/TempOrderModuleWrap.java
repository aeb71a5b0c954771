package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.TempOrderModule;

/**
 * Forwards each TempOrderModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class TempOrderModuleWrap extends ModuleWrap implements TempOrderModule {
	private TempOrderModule wrapModule = null;

	private TempOrderModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (TempOrderModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String genSerial() {
		TempOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.genSerial() : null;
	}
}

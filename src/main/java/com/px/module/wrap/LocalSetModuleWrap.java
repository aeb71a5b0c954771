package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.LocalSetModule;

/**
 * Forwards each LocalSetModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class LocalSetModuleWrap extends ModuleWrap implements LocalSetModule {
	private LocalSetModule wrapModule = null;

	private LocalSetModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (LocalSetModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}
}

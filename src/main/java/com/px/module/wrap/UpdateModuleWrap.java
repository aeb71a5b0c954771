package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.UpdateModule;

/**
 * Forwards each UpdateModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class UpdateModuleWrap extends ModuleWrap implements UpdateModule {
	private UpdateModule wrapModule = null;

	private UpdateModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (UpdateModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void doNetUpdateSync(int type, int tryCount) {
		UpdateModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.doNetUpdateSync(type, tryCount);
		}
	}
}

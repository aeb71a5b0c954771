package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.WxModule;

/**
 * Forwards each WxModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class WxModuleWrap extends ModuleWrap implements WxModule {
	private WxModule wrapModule = null;

	private WxModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (WxModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void close() {
		WxModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.close();
		}
	}
}

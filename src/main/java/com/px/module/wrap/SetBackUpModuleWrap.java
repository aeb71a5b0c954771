package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.SetBackUpModule;
import com.px.cloud.client.PxCloudClient;

/**
 * Forwards each SetBackUpModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class SetBackUpModuleWrap extends ModuleWrap implements SetBackUpModule {
	private SetBackUpModule wrapModule = null;

	private SetBackUpModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (SetBackUpModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void loadCloudBackUp(PxCloudClient pc) {
		SetBackUpModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.loadCloudBackUp(pc);
		}
	}
}

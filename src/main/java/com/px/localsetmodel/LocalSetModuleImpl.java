package com.px.localsetmodel;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.LocalSetModule;

/**
 * The local settings module of the server (type "LocalSetModule"). Its work runs in its own
 * request handler (169), which this version of the program does not hold (the program's version
 * has unnamed.LocalSetModule and LocalSetHandler over its own module registry), so the module
 * only takes its place among the server's modules.
 */
public class LocalSetModuleImpl implements LocalSetModule {

	@Override
	public int init(ModuleManager mm) {
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "LocalSetModule";
	}

	@Override
	public String getName() {
		return "本地设置";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

package com.px.wx;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.module.WxModule;

/**
 * The WeChat module of the server (type "Wx"). The WeChat sessions and their request handlers of
 * this version are not in the program (the program's version keeps them in unnamed.WxModule,
 * over its own module registry), so this module holds none: it is there so the server's start and
 * stop find it, and close() has nothing running to end.
 */
public class WxModuleImpl implements WxModule {
	private static final String TAG = "WxModuleImpl";

	@Override
	public void close() {
		Log.d(TAG, "close");
	}

	@Override
	public int init(ModuleManager mm) {
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		close();
	}

	@Override
	public String getType() {
		return "Wx";
	}

	@Override
	public String getName() {
		return "微信";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

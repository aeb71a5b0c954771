package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.OpModule;
import com.chen.db.Manager;
import com.px.Session;
import com.px.order.Op;

/**
 * Forwards each OpModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class OpModuleWrap extends ModuleWrap implements OpModule {
	private OpModule wrapModule = null;

	private OpModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (OpModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void logOp(Session session, int type, String name, String arg) {
		OpModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, name, arg);
		}
	}

	@Override
	public void logOp(Session session, int type, String name, String arg, String arg2) {
		OpModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, name, arg, arg2);
		}
	}

	@Override
	public void logOp(Session session, int type, String name, long startTime, long endTime) {
		OpModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(session, type, name, startTime, endTime);
		}
	}

	@Override
	public void logOp(String user, int type, String name, String arg, String arg2) {
		OpModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.logOp(user, type, name, arg, arg2);
		}
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		OpModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.list(startTime, endTime) : null;
	}

	@Override
	public Manager<?> getCloudOpManager() {
		OpModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudOpManager() : null;
	}
}

package com.px.module.wrap;

import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;
import com.px.module.RuntimeModule;

/**
 * Stands for the RuntimeModule in PxModuleManager and passes every call on to the module given to
 * setWrapModule; without one, calls do nothing and give null, 0 or false.
 */
public class RuntimeModuleWrap extends ModuleWrap implements RuntimeModule {
	private RuntimeModule wrapModule = null;

	private RuntimeModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module) {
		this.wrapModule = (RuntimeModule) module;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public long getServerStartTime() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getServerStartTime() : 0;
	}

	@Override
	public long getStartTime() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getStartTime() : 0;
	}

	@Override
	public void runDemo() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.runDemo();
		}
	}

	@Override
	public boolean isDiskFull() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isDiskFull() : false;
	}

	@Override
	public void setDiskFull(boolean isDiskFull) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setDiskFull(isDiskFull);
		}
	}

	@Override
	public boolean isNeedExit() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isNeedExit() : false;
	}

	@Override
	public void setNeedExit(boolean isNeedExit) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setNeedExit(isNeedExit);
		}
	}

	@Override
	public boolean isAndroid() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isAndroid() : false;
	}

	@Override
	public void switchLogFile() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.switchLogFile();
		}
	}

	@Override
	public Thread excute(RunTask executable) {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.excute(executable) : null;
	}

	@Override
	public void addTimeTask(Runnable command) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addTimeTask(command);
		}
	}

	@Override
	public String getLogPath() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLogPath() : null;
	}

	@Override
	public void setQuited(boolean quited, String reason) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setQuited(quited, reason);
		}
	}

	@Override
	public boolean isQuited() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isQuited() : false;
	}

	@Override
	public void setRestart(boolean restart) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setRestart(restart);
		}
	}

	@Override
	public boolean isRestart() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isRestart() : false;
	}

	@Override
	public void stopAllThread() {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.stopAllThread();
		}
	}

	@Override
	public String getPatchVersion() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPatchVersion() : null;
	}

	@Override
	public void setPatchVersion(String patchVersion) {
		RuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setPatchVersion(patchVersion);
		}
	}

	@Override
	public String getVersion() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVersion() : null;
	}

	@Override
	public CloudNetInfo getCloudNetInfo() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudNetInfo() : null;
	}

	@Override
	public String getBuildTime() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getBuildTime() : null;
	}

	@Override
	public UiBuilder getUiBuilder() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUiBuilder() : null;
	}

	@Override
	public String getProgramType() {
		RuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getProgramType() : null;
	}
}


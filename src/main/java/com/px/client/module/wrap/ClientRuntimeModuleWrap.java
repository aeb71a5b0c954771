/*
 * Forwards each ClientRuntimeModule call to a delegate stored by setWrapModule. The calls cover
 * task scheduling, thread execution, version and build details, the quit and restart flags, and
 * log file switching. Before a delegate exists, object results are null, the two times are 0L,
 * every boolean is false, and setters and actions are ignored. A flag set during that time is
 * therefore not remembered for a later delegate.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.thread.RunTask;
import com.px.client.module.ClientRuntimeModule;
import unnamed.CloudNetInfo;

public class ClientRuntimeModuleWrap extends ModuleWrap implements ClientRuntimeModule {

	/**
	 * Null until setWrapModule runs. While it is null, every call goes to the defaults below.
	 */
	private ClientRuntimeModule wrapModule = null;
	
	private ClientRuntimeModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// Throws ClassCastException for a non-null module that is not a ClientRuntimeModule. Null
		// clears the delegate.
		this.wrapModule = (ClientRuntimeModule) wrapModule;
	}
	
	@Override
	public void onAllModuleAdded() {
		
	}
	
	@Override
	public void addTimeTask(Runnable timeTask) {
		// Without a delegate the task is dropped, not held for later, and never runs through this
		// wrapper.
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addTimeTask(timeTask);
		}
	}

	@Override
	public Thread excute(RunTask task) {
		// With no delegate the task is not started and null comes back instead of a Thread, so
		// callers must check it before joining or interrupting.
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.excute(task) : null;
	}

	@Override
	public String getBuildTime() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getBuildTime() : null;
	}

	@Override
	public CloudNetInfo getCloudNetInfo() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCloudNetInfo() : null;
	}

	@Override
	public String getLogPath() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getLogPath() : null;
	}

	@Override
	public String getPatchVersion() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPatchVersion() : null;
	}

	@Override
	public String getProgramType() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getProgramType() : null;
	}

	@Override
	public long getServerStartTime() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getServerStartTime() : 0L;
	}

	@Override
	public long getStartTime() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getStartTime() : 0L;
	}

	@Override
	public String getVersion() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getVersion() : null;
	}

	@Override
	public boolean isAndroid() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isAndroid() : false;
	}

	@Override
	public boolean isJniOk() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isJniOk() : false;
	}

	@Override
	public boolean isQuited() {
		// isQuited and isRestart both report false without a delegate, even after setQuited(true)
		// or setRestart(true), because those setter calls were dropped too.
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isQuited() : false;
	}

	@Override
	public boolean isRestart() {
		ClientRuntimeModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.isRestart() : false;
	}

	@Override
	public void runClient() {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.runClient();
		}
	}

	@Override
	public void setCloudNetInfo(CloudNetInfo cloudNetInfo) {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setCloudNetInfo(cloudNetInfo);
		}
	}

	@Override
	public void setJniOk(boolean jniOk) {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setJniOk(jniOk);
		}
	}

	@Override
	public void setPatchVersion(String patchVersion) {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setPatchVersion(patchVersion);
		}
	}

	@Override
	public void setQuited(boolean quited) {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setQuited(quited);
		}
	}

	@Override
	public void setRestart(boolean restart) {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setRestart(restart);
		}
	}

	@Override
	public void stopAllThread() {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.stopAllThread();
		}
	}

	@Override
	public void switchLogFile() {
		ClientRuntimeModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.switchLogFile();
		}
	}


}

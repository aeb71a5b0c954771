/*
 * Runtime-state contract implemented by ClientRuntimeModuleImpl. It covers the quit and restart
 * flags, version and build info, worker-thread launch and stop, the timer-task loop and log
 * switching.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.chen.util.thread.RunTask;
import unnamed.CloudNetInfo;

public interface ClientRuntimeModule extends Module
{
	boolean isRestart();

	void setRestart(boolean restart);

	boolean isQuited();

	void setQuited(boolean quited);

	String getVersion();

	String getBuildTime();

	CloudNetInfo getCloudNetInfo();

	void setCloudNetInfo(CloudNetInfo cloudNetInfo);

	String getProgramType();

	/**
	 * Spelled as declared; ClientRuntimeModuleImpl returns null from it, not the started thread.
	 */
	Thread excute(RunTask task);

	void stopAllThread();

	String getLogPath();

	long getStartTime();
	long getServerStartTime();
	boolean isAndroid();

	boolean isJniOk();

	void setJniOk(boolean jniOk);

	void addTimeTask(Runnable timeTask);

	/**
	 * In ClientRuntimeModuleImpl this call blocks until setQuited(true) is seen.
	 */
	void runClient();

	String getPatchVersion();

	void setPatchVersion(String patchVersion);

	void switchLogFile();
}

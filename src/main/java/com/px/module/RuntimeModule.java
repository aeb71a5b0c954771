/*
 * Declares the runtime services a module must provide: start times, flags for a full disk, exit,
 * quit and restart with their setters, log file switching, task execution and delayed tasks, and
 * version, build and program-type information.
 */
package com.px.module;

import com.chen.iui.UiBuilder;
import com.chen.module.Module;
import com.chen.util.thread.RunTask;
import com.px.db.CloudNetInfo;

public interface RuntimeModule extends Module{
	public long getServerStartTime();
	
	public long getStartTime();
	
	public void runDemo();
	
	public boolean isDiskFull();
	public void setDiskFull(boolean isDiskFull);

	public boolean isNeedExit();
	public void setNeedExit(boolean isNeedExit);
	
	public boolean isAndroid();

	/**
	 * 更新日志文件，新开一个日志文件
	 */
	public void switchLogFile();
	
	/**
	 * Takes a RunTask and returns a Thread.
	 */
	public Thread excute(RunTask executable);
	
	/**
	 * 添加延时任务
	 */
	public void addTimeTask(Runnable command);
	
	public String getLogPath();
	/**
	 * Takes a reason string together with the quit flag; isQuited reads the flag back.
	 */
	public void setQuited(boolean quited, String reason);
	public boolean isQuited();
	public void setRestart(boolean restart);
	public boolean isRestart();
	
	public void stopAllThread();
	public String getPatchVersion();
	public void setPatchVersion(String patchVersion);
	/**
	 * 获取版本信息
	 * */
	public String getVersion();
	public CloudNetInfo getCloudNetInfo();
	public String getBuildTime();
	public UiBuilder getUiBuilder();
	/**
	 * 获取程序类型
	 */
	public String getProgramType();
}

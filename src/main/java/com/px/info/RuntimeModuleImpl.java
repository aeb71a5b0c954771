/*
 * Holds process-wide runtime state: the quit, restart, exit and disk-full flags, the start times,
 * the patch version and the UI builder. It also runs background tasks on RuntimeThread objects
 * kept in a list that a read-write lock guards. excute adds each thread to the list before
 * starting it, removeThread takes it out, and stopAllThread keeps asking every listed thread to
 * stop until the list is empty or it gives up. init must come before addTimeTask and runDemo,
 * since both use the daemoTask created there.
 */
package com.px.info;

import com.chen.iui.UiBuilder;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.LogSwitcher;
import com.px.db.CloudNetInfo;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RuntimeModuleImpl implements RuntimeModule
{
	private static final String TAG = "RuntimeModuleImpl";
	private final CloudNetInfo cloudNetInfo;
	private final ArrayList<RuntimeThread> threads;
	private final ReentrantReadWriteLock lock;
	private final long startTime;
	private final long serverStartTime;
	private final UiBuilder ui;
	private final LogSwitcher logSwitcher;
	private PxModuleManager context;
	private final boolean android;
	private DaemoTask daemoTask;
	private boolean diskFull = false;
	private boolean quited;
	private boolean restart;
	private boolean needExit = false;
	private String patchVersion = "0";

	public RuntimeModuleImpl(boolean android, String logDirPath, boolean logToFile, long serverStartTime, UiBuilder ui)
	{
		this.android = android;
		this.quited = false;
		this.restart = false;
		this.cloudNetInfo = new CloudNetInfo();
		// The initial capacity of 16 only sizes the backing array; the list grows past it.
		this.threads = new ArrayList<RuntimeThread>(16);
		this.lock = new ReentrantReadWriteLock();
		this.startTime = System.currentTimeMillis();
		this.serverStartTime = serverStartTime;
		this.ui = ui;
		// Receives the startTime recorded just above, so the log switcher and getStartTime share
		// one value.
		this.logSwitcher = new LogSwitcher(logDirPath, logToFile, this.startTime);
	}

	@Override
	public boolean isQuited()
	{
		return this.quited;
	}

	@Override
	public void setQuited(boolean quited, String quitReason)
	{
		this.quited = quited;
		// Before init, context is null, so an early quit request only sets the flag; clearing the
		// flag never logs.
		if (quited && context != null)
		{
			this.context.getOpModule().logOp("系统", 75, "请求关闭系统", quitReason, "");
		}
	}

	@Override
	public boolean isRestart()
	{
		return this.restart;
	}

	@Override
	public void setRestart(boolean restart)
	{
		this.restart = restart;
	}

	@Override
	public int init(ModuleManager mm)
	{
		this.context = (PxModuleManager)mm;
		// daemoTask exists only from here on; calling addTimeTask or runDemo before init throws
		// NullPointerException.
		daemoTask = new DaemoTask(this.context);
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm)
	{

	}

	@Override
	public String getType()
	{
		return "Runtime";
	}

	@Override
	public String getName()
	{
		return "运行状态";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule)
	{
	}

	@Override
	public void onAllModuleAdded()
	{

	}

	@Override
	public String getVersion()
	{
		return Build.version;
	}

	@Override
	public String getBuildTime()
	{
		return Build.time;
	}

	@Override
	public CloudNetInfo getCloudNetInfo()
	{
		return cloudNetInfo;
	}

	@Override
	public String getProgramType()
	{
		return "电脑Java";
	}

	@Override
	public Thread excute(RunTask task)
	{
		RuntimeThread thread = null;
		// A null task starts nothing and returns null.
		if (task != null)
		{
			thread = new RuntimeThread(this, task);
			// The thread is listed before it starts, so stopAllThread can see it from the moment
			// it runs; its name and task link are also set before start.
			this.lock.writeLock().lock();
			try
			{
				this.threads.add(thread);
			}
			finally
			{
				this.lock.writeLock().unlock();
			}
			thread.setName(task.getThreadName());
			task.setThread(thread);
			thread.start();
		}
		return thread;
	}

	public void removeThread(RuntimeThread thread)
	{
		if (thread != null)
		{
			this.lock.writeLock().lock();
			try
			{
				this.threads.remove(thread);
			}
			finally
			{
				this.lock.writeLock().unlock();
			}
		}
	}

	@Override
	public void stopAllThread()
	{
		RuntimeThread thread;
		int count;
		int i;
		int n;

		// n bounds the wait: the loop makes at most 101 passes, sleeping 50 ms after each of the
		// first 100, so it gives up after roughly 5 seconds if threads remain.
		n = 100;
		while (true)
		{
			// The write lock is held for the whole pass, so removeThread blocks until the pass
			// ends; stopTask is called again on every pass for each thread still listed.
			this.lock.writeLock().lock();
			try
			{
				count = this.threads.size();
				for (i = 0; i < count; i++)
				{
					thread = this.threads.get(i);
					thread.stopTask();
				}
			}
			finally
			{
				this.lock.writeLock().unlock();
			}
			// The list only shrinks through removeThread, so success means every tracked thread
			// has been removed that way.
			if (count <= 0)
			{
				return;
			}
			// Trace: n goes 99, 98 … 0 over the first 100 passes; on pass 101 it becomes -1 and
			// the loop breaks with count holding the last list size.
			if (--n < 0)
			{
				break;
			}
			IOTool.safeSleep(50L);
		}
		Log.d(TAG, "stop threads fail, remain thread %d", count);
	}

	@Override
	public String getLogPath()
	{
		return logSwitcher.getLogPath();
	}

	@Override
	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public long getServerStartTime()
	{
		return this.serverStartTime;
	}

	@Override
	public boolean isAndroid()
	{
		return this.android;
	}

	@Override
	public UiBuilder getUiBuilder()
	{
		return this.ui;
	}

	@Override
	public boolean isDiskFull()
	{
		return diskFull;
	}

	@Override
	public void setDiskFull(boolean diskFull)
	{
		this.diskFull = diskFull;
	}

	@Override
	public void setNeedExit(boolean needExit)
	{
		this.needExit = needExit;
	}

	@Override
	public boolean isNeedExit()
	{
		return this.needExit;
	}

	@Override
	public void addTimeTask(Runnable timeTask)
	{
		daemoTask.addTimeTask(timeTask);
	}

	@Override
	public void runDemo()
	{
		daemoTask.run();
	}

	@Override
	public String getPatchVersion()
	{
		return patchVersion;
	}

	@Override
	public void setPatchVersion(String patchVersion)
	{
		this.patchVersion = patchVersion;
	}

	@Override
	public void switchLogFile()
	{
		this.logSwitcher.switchLogFile();
		// Runs after switchLogFile returns, so the version and build time are logged after the
		// switch rather than before it.
		Log.d(TAG, "app version=%s buildTime=%s", getVersion(), getBuildTime());
	}
}

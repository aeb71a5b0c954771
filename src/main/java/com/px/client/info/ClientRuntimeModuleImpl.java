/*
 * Holds the client's runtime state: the quit and restart flags, JNI and patch status, start times,
 * the cloud info object and log-file switching. Worker threads launched through excute are kept in
 * a list guarded by a read-write lock, and each thread receives removeThread as its callback.
 * stopAllThread repeatedly asks the listed threads to stop until the list empties or it gives up.
 * runClient blocks its caller, running the registered timer tasks every 500 ms until the quit flag
 * is set. init must run before setQuited can close the main view.
 */
package com.px.client.info;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.RunTask;
import com.px.LogSwitcher;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;
import com.px.info.RuntimeThread;
import unnamed.CloudNetInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClientRuntimeModuleImpl implements ClientRuntimeModule
{
	private static final String TAG = "ClientRuntimeModuleImpl";
	/**
	 * Polled by runClient after each 500 ms sleep; setting it true ends that loop on the next
	 * check.
	 */
	private boolean quited;
	private boolean restart;
	private PxClientModuleManager context;
	private final boolean android;//是否android客户端
	private CloudNetInfo cloudNetInfo;
	/**
	 * Threads started by excute that have not yet been removed; every access in this class takes
	 * the write lock.
	 */
	private final ArrayList<RuntimeThread> threads;
	private final ReentrantReadWriteLock lock;
	/**
	 * Not guarded by lock; runClient walks it on every tick in registration order, and no method
	 * here removes entries.
	 */
	private final List<Runnable> tasks=new ArrayList<>();
	private final long startTime;
	private final LogSwitcher logSwitcher;
	/**
	 * Supplied by the caller, unlike startTime, which is taken from the clock at construction.
	 */
	private final long serverStartTime;
	private boolean jniOk;//jni库是否加载成功
	/**
	 * Reported as "0" until setPatchVersion is called.
	 */
	private String patchVersion="0";

	public ClientRuntimeModuleImpl(boolean android, String logPath, long serverStartTime, boolean saveLogFile)
	{
		this.android = android;
		quited = false;
		restart=false;
		jniOk = false;
		cloudNetInfo = new CloudNetInfo();
		threads = new ArrayList<>(16);
		lock = new ReentrantReadWriteLock();
		startTime = System.currentTimeMillis();
		this.serverStartTime=serverStartTime;
		// The same startTime value is passed to the log switcher, so the log and getStartTime
		// agree.
		logSwitcher = new LogSwitcher(logPath, saveLogFile, startTime);
	}

	@Override
	public boolean isQuited()
	{
		return quited;
	}

	@Override
	public void setQuited(boolean quited)
	{
		this.quited = quited;
		// context is null until init runs, so quitting earlier only sets the flag.
		if (quited && context != null)
		{ //退出时关闭主窗口
			context.getMainViewModule().closeMainView();
		}
	}

	@Override
	public boolean isRestart()
	{
		return restart;
	}

	@Override
	public void setRestart(boolean restart)
	{
		this.restart=restart;
		try
		{
			// Mirrors the flag into a static boolean field named restart on
			// com.chen.servebase.Main when that class can be loaded; any failure (missing class or
			// field, or wrong type) is swallowed, and the local flag stays set.
			Class<?> c=Class.forName("com.chen.servebase.Main");
			if(c!=null)
			{
				Field f=c.getDeclaredField("restart");
				f.setBoolean(null,restart);
			}
		}
		catch (Throwable e)
		{
		}
	}

	@Override
	public int init(ModuleManager mm)
	{
		// A manager that is not a PxClientModuleManager throws ClassCastException here.
		this.context = (PxClientModuleManager) mm;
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
	public void setWrapModule(Module wrapModule)
	{

	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public String getVersion()
	{
		return ClientBuild.version;
	}

	@Override
	public String getBuildTime()
	{
		return ClientBuild.time;
	}

	@Override
	public CloudNetInfo getCloudNetInfo()
	{
		return cloudNetInfo;
	}

	@Override
	public void setCloudNetInfo(CloudNetInfo cloudNetInfo)
	{
		this.cloudNetInfo = cloudNetInfo;
	}

	@Override
	public String getProgramType()
	{
		return "PosJavaClient";
	}

	@Override
	public Thread excute(RunTask task)
	{
		if (task != null)
		{
			// A null task does nothing. Failures in setName or setThread are logged, and the
			// thread still starts. The method returns null on every path, even after a thread has
			// started.
			final RuntimeThread thread = new RuntimeThread(this::removeThread, task);
			try
			{
				thread.setName(task.getThreadName());
				task.setThread(thread);
			}
			catch (Throwable e)
			{
				Log.e(TAG, e);
			}
			lock.writeLock().lock();
			try
			{
				// The thread is listed before start(), so a removal through the callback given to
				// it cannot happen before the add.
				threads.add(thread);
			}
			finally
			{
				lock.writeLock().unlock();
			}
			thread.start();
		}
		return null;
	}

	/**
	 * Ignores null and removes by equals; a thread that is not listed leaves the list unchanged.
	 */
	public void removeThread(RuntimeThread thread)
	{
		if (thread != null)
		{
			lock.writeLock().lock();
			try
			{
				threads.remove(thread);
			}
			finally
			{
				lock.writeLock().unlock();
			}
		}
	}

	@Override
	public void stopAllThread()
	{
		// count starts at 20 and drops after each 50 ms sleep, so with threads still listed the
		// loop gives up after 21 passes, about 1050 ms of sleeping. stopTask is called on every
		// listed thread in every pass, including threads already asked to stop.
		int count = 20, threadCount;
		while (true)
		{
			// While this lock is held, any removeThread call waits until the whole pass has
			// finished.
			lock.writeLock().lock();
			try
			{
				threadCount = threads.size();
				for (int i = 0; i < threadCount; i++)
				{
					RuntimeThread t = threads.get(i);
					t.stopTask();
				}
			}
			finally
			{
				lock.writeLock().unlock();
			}
			if(threadCount>0)
			{
				IOTool.safeSleep(50);
			}
			else break;
			if (--count < 0)
			{
				Log.d(TAG, "stop threads fail, remain thread %d", threadCount);
				break;
			}
		}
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
		return serverStartTime;
	}
	@Override
	public boolean isAndroid()
	{
		return android;
	}

	@Override
	public boolean isJniOk()
	{
		return jniOk;
	}

	@Override
	public void setJniOk(boolean jniOk)
	{
		this.jniOk = jniOk;
	}
	@Override
	public void addTimeTask(Runnable timeTask)
	{
		tasks.add(timeTask);
	}
	@Override
	public void runClient()
	{
		// Blocks the calling thread and renames it. Because the loop sleeps before checking the
		// flag, a quit is noticed within about 500 ms. A task that throws is logged and skips the
		// remaining tasks for that pass only.
		Thread.currentThread().setName("ClientDaemoThread");
		while (true)
		{
			try
			{
				IOTool.safeSleep(500);
				if (isQuited())
				{
					break;
				}
				// The size is read once per pass, so a task added during the pass runs from the
				// next tick on.
				int size = tasks.size();
				for (int i = 0; i < size; i++)
				{
					tasks.get(i).run();
				}
			}
			catch (Throwable e)
			{
				Log.e(TAG, e);
			}
		}
		Log.d(TAG,"ClientDaemoThread end");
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
	public void switchLogFile() {
		logSwitcher.switchLogFile();
		// Logged after the switch, so the version line goes to whichever log is current after
		// switching.
		Log.d(TAG, "app version=%s buildTime=%s", getVersion(), getBuildTime());
	}
}

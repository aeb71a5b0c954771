package com.px.info;

import com.chen.util.Log;
import com.chen.util.thread.RunTask;

/**
 * The thread that runs one task of the runtime module (RuntimeModuleImpl.excute); when the task
 * ends, normally or by an error that is logged, the thread leaves the module's list. The program's
 * version keeps it as unnamed.RuntimeThread.
 */
public class RuntimeThread extends Thread
{
	private static final String TAG = "RuntimeThread";
	private final java.util.function.Consumer<RuntimeThread> owner;
	private final RunTask task;

	public RuntimeThread(RuntimeModuleImpl owner, RunTask task)
	{
		this(owner::removeThread, task);
	}

	/** The same thread for another runtime module (the client's): owner is its removeThread. */
	public RuntimeThread(java.util.function.Consumer<RuntimeThread> owner, RunTask task)
	{
		this.owner = owner;
		this.task = task;
	}

	/** Asks the task to end; RunTask.stop interrupts this thread. */
	public void stopTask()
	{
		task.stop();
	}

	@Override
	public void run()
	{
		try
		{
			task.run();
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
		owner.accept(this);
	}
}

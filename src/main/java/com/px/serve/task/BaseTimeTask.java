package com.px.serve.task;

import com.chen.util.thread.TimeTask;
import com.px.module.PxModuleManager;

/**
 * Base for the server's timer tasks, run by the runtime module's daemon (addTimeTask). It keeps the
 * server module manager so subclasses can use it in doRun. The client's is BaseClientTimeTask.
 */
public class BaseTimeTask extends TimeTask
{
	protected final PxModuleManager context;

	public BaseTimeTask(PxModuleManager context)
	{
		super(null);
		this.context = context;
	}

	public BaseTimeTask(PxModuleManager context, long waitTime)
	{
		super(null, waitTime);
		this.context = context;
	}
}

/*
 * Base for client timed tasks. It keeps the client module manager in context for subclasses'
 * doRun, and the two constructors differ only in whether a wait time is passed to TimeTask.
 */
package com.px.java.client;

import com.chen.util.thread.TimeTask;
import com.px.client.module.PxClientModuleManager;

public class BaseClientTimeTask extends TimeTask
{
	private static final String TAG = "BaseClientTimeTask";
	protected final PxClientModuleManager context;
	
	public BaseClientTimeTask(PxClientModuleManager context)
	{
		super(null);
		this.context = context;
	}
	
	public BaseClientTimeTask(PxClientModuleManager context, long waitTime)
	{
		super(null, waitTime);
		this.context = context;
	}
}

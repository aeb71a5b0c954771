/*
 * A timed task that checks on each run whether the app's ServerService is running and starts it
 * with an Intent if it is not.
 */
package com.px.java.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.chen.android.AndroidWrap;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

public class CheckServerRunningTask extends BaseClientTimeTask
{
	private static final String TAG = "CheckServerRunningTask";

	private final String serviceName;

	public CheckServerRunningTask(PxClientModuleManager context, long waitTime)
	{
		super(context, waitTime);
		// Built once from the package name: package a.b gives a.b.ServerService. Both the running
		// check and the ComponentName use this full name.
		this.serviceName = context.getUiBuilder().getAndroidContext().getPackageName() + ".ServerService";
	}

	@Override
	protected void doRun()
	{
		Context aContext = context.getUiBuilder().getAndroidContext();
		if (!AndroidWrap.isServiceRunning(aContext, serviceName))
		{
			startServer(aContext);
		}
	}

	private void startServer(Context context)
	{
		// Failures are logged and not rethrown; the next run checks again and retries if the
		// service is still absent.
		try
		{
			Log.d(TAG, "start service");
			Intent intent = new Intent();
			String pkgName = context.getPackageName();
			intent.setComponent(new ComponentName(pkgName, this.serviceName));
			intent.putExtra("CMD", 100);
			context.startService(intent);
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}
}

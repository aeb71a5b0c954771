package com.px.info;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's main loop (RuntimeModule.runDemo): runs the time tasks added to the runtime module,
 * in the order added, about every 100 ms on the calling thread, until the runtime module is asked
 * to quit. A task that throws is logged and the loop goes on with the next pass. The program's
 * version keeps it as unnamed.DaemonWorker.
 */
public class DaemoTask implements Runnable
{
	private static final String TAG = "DaemoTask";
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private final PxModuleManager context;

	public DaemoTask(PxModuleManager context)
	{
		this.context = context;
	}

	public void addTimeTask(Runnable task)
	{
		synchronized (tasks)
		{
			tasks.add(task);
		}
	}

	@Override
	public void run()
	{
		Thread.currentThread().setName("DaemoThread");
		while (!context.getRuntimeModule().isQuited())
		{
			long start = System.currentTimeMillis();
			try
			{
				Runnable[] pass;
				synchronized (tasks)
				{
					pass = tasks.toArray(new Runnable[tasks.size()]);
				}
				for (Runnable task : pass)
				{
					task.run();
				}
			}
			catch (Throwable e)
			{
				Log.e(TAG, e);
			}
			// Sleeps for what remains of 100 ms since the pass began.
			long sleepTime = 100 - (System.currentTimeMillis() - start);
			if (sleepTime > 0)
			{
				IOTool.safeSleep(sleepTime);
			}
		}
		Log.i(TAG, "end DaemoThread");
	}
}

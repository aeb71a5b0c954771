package com.px.serve.task;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.thread.TimeTask;

/**
 * Every 20 s, logs the server's memory use (used, free, total and maximum heap).
 * unnamed.PrintJvmInfoTask is the same in the program's version.
 */
public class GcTask extends TimeTask {
	private static final String TAG = "GcTask";

	public GcTask() {
		super(null, 20000L);
	}

	@Override
	protected void doRun() {
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory();
		long free = runtime.freeMemory();
		Log.d(TAG, "used=%s free=%s total=%s max=%s", NumTool.getSize(total - free), NumTool.getSize(free),
				NumTool.getSize(total), NumTool.getSize(runtime.maxMemory()));
	}
}

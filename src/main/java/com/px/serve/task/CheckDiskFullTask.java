package com.px.serve.task;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.module.PxModuleManager;

import java.io.File;

/**
 * Marks the runtime module's disk as full while the volume holding the database folder has less
 * than 10 MiB free (the order jobs then refuse changes with 10237), and clears the mark once there
 * is room again. unnamed.DiskSpaceCheck is the same in the program's version.
 */
public class CheckDiskFullTask extends BaseTimeTask {
	private static final String TAG = "CheckDiskFullTask";
	private static final long MIN_SPACE = 10 * 1024 * 1024L;
	private final File disk;

	public CheckDiskFullTask(PxModuleManager context, long waitTime) {
		super(context, waitTime);
		disk = new File(context.getDbManager().getDbRootDir());
	}

	@Override
	protected void doRun() {
		// getFreeSpace gives 0 for a missing folder, which counts as full.
		long free = disk.getFreeSpace();
		boolean full = free < MIN_SPACE;
		if (full != context.getRuntimeModule().isDiskFull()) {
			Log.w(TAG, "diskFull=%s freeSpace=%s", full, NumTool.getSize(free));
		}
		context.getRuntimeModule().setDiskFull(full);
	}
}

/*
 * A timed task that measures free space on the partition holding the database root folder. On
 * every run where that space is below minSpace, it shows a warning dialog through the main view's
 * message view.
 */
package com.px.java.client;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.data.BaseMessageDialog;

import java.io.File;

public class ClientCheckDiskFullTask extends BaseClientTimeTask
{
	private static final String TAG = "ClientCheckDiskFullTask";
	/**
	 * 104857600 bytes is 100 MiB, compared against File.getFreeSpace, which counts bytes.
	 */
	private final long minSpace = 104857600L;
	private final File disk;
	
	public ClientCheckDiskFullTask(PxClientModuleManager context, long waitTime)
	{
		super(context, waitTime);
		disk = new File(context.getDbManager().getDbRootDir());
	}

	@Override
	protected void doRun()
	{
		// getFreeSpace returns 0 when the path does not name a partition, which also triggers the
		// warning.
		long free = disk.getFreeSpace();
		Log.d(TAG, "freeSpace=%s", NumTool.getSize(free));
		if (free < minSpace)
		{
			BaseMessageDialog dialog = new BaseMessageDialog(
					context);
			dialog.setTitle("警告");
			dialog.setMessage("存储空间不足，可用空间仅剩余" + NumTool.getSize(free) + "，请清理无用文件。");
			this.context.getMainViewModule().getMessageView().show(dialog);
		}
	}
}

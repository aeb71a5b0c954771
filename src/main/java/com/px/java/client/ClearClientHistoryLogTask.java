/*
 * Trims and then compresses the client log folder, taken as the grandparent of the current log
 * path. run deletes all but the 30 entries with the greatest names, then calls Gzip.compressDir on
 * the folder with this object as its Comparator callback. Both steps consult the runtime module's
 * quit flag.
 */
package com.px.java.client;

import com.chen.util.FileTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.ClientRuntimeModule;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ClearClientHistoryLogTask implements Runnable, Comparator<String>
{
	private static final String TAG = "ClearClientHistoryLogTask";
	private final File logDir;
	private final ClientRuntimeModule runtimeModule;

	public ClearClientHistoryLogTask(ClientRuntimeModule runtimeModule)
	{
		// getParentFile returns null when a level is missing, so a log path without two parent
		// levels throws here.
		logDir = new File(runtimeModule.getLogPath()).getParentFile().getParentFile();
		this.runtimeModule = runtimeModule;
	}

	@Override
	public void run()
	{
		Thread thread = Thread.currentThread();
		thread.setName("日志清理线程");
		int remainClientLogNum = 30;
		clearLog("收银端", remainClientLogNum);
		thread.setName("日志压缩线程");
		// Runs after pruning, so deleted entries are never compressed.
		Gzip.compressDir(logDir.getAbsolutePath(), new byte[4096], 1024, true, true, this);
	}

	private void clearLog(String type, int remainNum)
	{
		try
		{
			if (!runtimeModule.isQuited())
			{
				Log.d(TAG, "开始清理%s日志 %s %d", type, logDir.getAbsolutePath(), remainNum);
				File[] files = logDir.listFiles();
				// listFiles returns null if the folder is missing or unreadable; that case, and a
				// count at or under remainNum, both skip deletion.
				if (files != null && files.length > remainNum)
				{
					clearLog(files, type, remainNum);
				}
				else
				{
					Log.d(TAG, "%s日志少于%d个，无需清理", type, remainNum);
				}
				Log.d(TAG, "清理%s日志完毕", type);
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	private void clearLog(File[] files, String type, int remainNum)
	{
		try
		{
			// Names sort in ascending String order, and the first length minus remainNum entries
			// are removed: with 35 entries and 30 kept, indices 0 to 4 are deleted.
			Arrays.sort(files, new Comparator<File>()
			{
				@Override
				public int compare(File o1, File o2)
				{
					return o1.getName().compareTo(o2.getName());
				}
			});
			File f;
			for (int i = 0, end = files.length - remainNum; i < end; i++)
			{
				f = files[i];
				Log.d(TAG, "清理%s日志 %s", type, f.getName());
				if (f.isDirectory())
				{
					FileTool.deleteDir(f);
				}
				else
				{
					f.delete();
				}
				// Checked after each deletion, so a quit stops the loop after the current entry.
				if (runtimeModule.isQuited())
				{
					return;
				}
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
		}
	}

	@Override
	public int compare(String path, String gzPath)
	{
		int i;
		// Returns -1 once quit is set, 1 for the live log file (logged as skipped), and 0
		// otherwise, after an 80 ms pause on each such call.
		if (runtimeModule.isQuited())
		{
			i = -1;
		}
		else
		{
			// Matches only when both paths are non-null and path equals the live log path exactly.
			if (gzPath != null && path != null && path.equals(runtimeModule.getLogPath()))
			{
				Log.d(TAG, "跳过压缩 %s", path);
				i = 1;
			}
			else
			{
				IOTool.safeSleep(80);
				i = 0;
			}
		}
		return i;
	}
}

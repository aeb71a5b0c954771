package com.px.serve;

import com.chen.util.FileTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.module.RuntimeModule;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 1.清理日志 2.压缩往期日志
 */
public class ClearHistoryLogTask implements Runnable ,Comparator<String>{

	private static final String TAG = "ClearHistoryLogTask";
	private final File logDir;
	private final RuntimeModule runtimeModule;
	
	public ClearHistoryLogTask(RuntimeModule module) {
		// The log directory is the grandparent of the current log file, so the log path must be at
		// least two levels deep or getParentFile returns null and this throws.
		logDir = new File(module.getLogPath()).getParentFile().getParentFile();
		runtimeModule = module;
	}
	@Override
	public void run() {
		Thread thd = Thread.currentThread();
		thd.setName("日志清理线程");
		clearLog("服务器",30);
		thd.setName("日志压缩线程");
		Gzip.compressDir(logDir.getAbsolutePath(), new byte[4096], 1024, true, true, this);	
	}
	
	@SuppressWarnings("ResultOfMethodCallIgnored")
    private void clearLog(String type,int daySize) {
		try {
			if (!runtimeModule.isQuited()) {
				Log.d(TAG, "开始清理%s日志 %s %d", type,logDir.getAbsolutePath(),daySize);
				File[] files = logDir.listFiles();
				// Entries are counted whether they are files or directories, and at most daySize
				// are left.
				if (files != null && files.length > daySize) {
					clearLog(files, type,daySize);
				} else {
					Log.d(TAG, "%s日志少于%d个，无需清理", type,daySize);
				}
				Log.d(TAG, "清理%s日志完毕", type);
			}
		} catch (Throwable thr) {
			Log.e(TAG, thr);
		}
	}

	private void clearLog(File[] files,String type,int daySize)	{
		try {
			Arrays.sort(files,new Comparator<File>() {
					public int compare(File file0, File file1) {
						int ret = 0;
						String name0 = file0.getName();
						String name1 = file1.getName();
						/**名字大小即时间小，删除*/
						ret = name0.compareTo(name1);
						return ret;
					}
				});
			// Names sort ascending and the first entries go. For example, 35 entries with daySize
			// 30 delete the 5 lowest names.
			int len = files.length - daySize;
			for (int i=0;i < len;i++) {
				File rFile = files[i];
				Log.d(TAG, "清理%s日志 %s", type,rFile.getName());
				if (rFile.isDirectory()) {
					FileTool.deleteDir(rFile);
				} else {
					rFile.delete();
				}
				// Quit is checked after each deletion, so a shutdown stops the loop early but the
				// current entry is already gone.
				if(runtimeModule.isQuited()){
					return;
				}
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
	}
	
	@Override
	public int compare(String arg0, String arg1) {
		int ret = 1;
		if(runtimeModule.isQuited()){
			ret = -1;
		}else if(arg1 != null && arg0 != null && arg0.equals(runtimeModule.getLogPath())){
			Log.d(TAG, "跳过压缩 %s", arg0);
		}else {
			IOTool.safeSleep(80);
			ret = 0;
		}
		return ret;
	}	
}

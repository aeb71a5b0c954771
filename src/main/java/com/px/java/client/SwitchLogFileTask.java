/*
 * Starts a new client log file when either a day has passed since the last switch, the
 * 8-hour-shifted clock has wrapped past midnight, or the current log file has reached the size
 * limit. The task is constructed with the current log path and time. Each doRun compares the
 * current time and file size with that saved state, and after a switch it resets the saved time
 * and re-reads the log path from the runtime module.
 */
package com.px.java.client;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;

import java.io.File;

/**
 * 切换日志文件
 */
public class SwitchLogFileTask extends BaseClientTimeTask {
	private static final String TAG = "SwitchLogFileTask";
	private static final boolean DEBUG = false;

	/**
	 * splitTime is one day and switchTime is 8 hours, both in milliseconds.
	 */
	private final long splitTime;
	private final long switchTime;

	/**
	 * 最大一个日志大小,超过后就切换文件
	 */
	private long maxLogSize;
	private long oldTime;
	private long diffTime;
	private File logFile;

	public SwitchLogFileTask(final PxClientModuleManager context,
			final long waitTime) {
		super(context, waitTime);
		splitTime = 24 * 60 * 60 * 1000;
		switchTime = 8 * 60 * 60 * 1000;
		maxLogSize = 80 * 1024 * 1024;
		oldTime = System.currentTimeMillis();
		diffTime = getTimeOff(oldTime);
		Log.d(TAG, "diff=%s", TimeTool.getTime(diffTime));
		logFile = new File(context.getClientRuntimeModule().getLogPath());
	}

	@Override
	protected void doRun() {
		final long newTime = System.currentTimeMillis();

		final long newDiffTime = getTimeOff(newTime);

		long logfileSize = 0;
		try {
			logfileSize = this.logFile.length();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		String reason = null;
		// The time rule is checked before the size rule. Example: if the last shifted time was
		// 23:50 and this run gives 00:00:05, newDiffTime is smaller, so the log switches.
		if (newTime - oldTime > splitTime || newDiffTime < diffTime) {
			reason = "到了日志切换时间";
		} else if (logfileSize >= maxLogSize) {
			reason = "日志大小达到了" + NumTool.getSize(logfileSize) + ",到了单个日志大小限制";
		}

		if (reason != null) {
			Log.d(TAG, "diff=%s newDiffTime=%s logSize=%d switchLogFile reason=%s",
					TimeTool.getTime(diffTime), TimeTool.getTime(newDiffTime),
					logfileSize, reason);

			oldTime = newTime;
			diffTime = newDiffTime;
			context.getClientRuntimeModule().switchLogFile();
			// The runtime module gives a new log path after the switch, so the size is then
			// measured on the new file.
			this.logFile = new File(context.getClientRuntimeModule().getLogPath());

			Log.d(TAG, "diff=%s newDiffTime=%s logSize=%d switchLogFile reason=%s",
					TimeTool.getTime(diffTime), TimeTool.getTime(newDiffTime),
					logfileSize, reason);
		}
	}

	private long getTimeOff(final long time) {
		// The time of day in UTC plus 8 hours, brought back into one day. Example: 20:00 gives
		// 28:00, which becomes 04:00.
		long ret = time % splitTime + switchTime;
		if (ret > splitTime) {
			ret -= splitTime;
		}
		return ret;
	}

	public void setMaxLogSize(final long maxLogSize) {
		this.maxLogSize = maxLogSize;
	}
}

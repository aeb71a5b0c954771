/*
 * Runs on each timer tick to decide whether to start a new log file. A switch happens when a day
 * has passed since the last one, when the shifted time of day wraps past the day boundary, or when
 * the current file reaches maxLogSize (80 MiB unless setMaxLogSize changes it). oldTime, diffTime
 * and logFile carry the state between ticks.
 */
package com.px.serve.task;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.module.PxModuleManager;

import java.io.File;

public class SwitchLogFileTask extends BaseTimeTask{
	private static final boolean DEBUG = false;
	private static final String TAG = "SwitchLogFileTask";
	private final long splitTime = 24 * 3600 * 1000;//分离天数
	private final long switchTime = 8 * 3600 * 1000;//分离时间
	
	private long maxLogSize;
	
	private long oldTime;
	private long diffTime;
	private File logFile;
	public SwitchLogFileTask(PxModuleManager c,long scan){
		super(c,scan);
		maxLogSize = 80 * 1024 * 1024L;
		oldTime = System.currentTimeMillis();
		diffTime = getTimeOff(oldTime);
		Log.d(TAG, "diff=%s", TimeTool.getTime(diffTime));
		logFile = new File(context.getRuntimeModule().getLogPath());
	}
	
	protected void doRun() {
		long currentTime = System.currentTimeMillis();
		long newDiffTime = getTimeOff(currentTime);
		String changeReason = null;
		
		long logSize = 0;
		try{
			// If the length cannot be read, the size stays 0 and only the time rules can trigger a
			// switch.
			logSize = logFile.length();
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		// The offset drops back only when the UTC time of day crosses 16:00, because 16h plus 8h
		// reaches the 24h wrap.
		if((currentTime - oldTime > splitTime) || newDiffTime < diffTime ){
			changeReason = "到了日志切换时间";
		}else if(logSize >= maxLogSize){
			changeReason = "日志大小达到了"+NumTool.getSize(logSize)+",到了单个日志大小限制";
		}
		
		if(changeReason != null){
			Log.d(TAG, "diff=%s newDiffTime=%s logSize=%d switchLogFile reason=%s", TimeTool.getTime(diffTime),TimeTool.getTime(newDiffTime),logSize,changeReason);
			
			oldTime = currentTime;
			diffTime = newDiffTime;
			// The path is resolved again after the switch, so later size checks measure the new
			// file.
			context.getRuntimeModule().switchLogFile();
			logFile = new File(context.getRuntimeModule().getLogPath());
			
			Log.d(TAG, "diff=%s newDiffTime=%s logSize=%d switchLogFile reason=%s", TimeTool.getTime(diffTime),TimeTool.getTime(newDiffTime),logSize,changeReason);
		}
	}
	
	private long getTimeOff(long time){
		// The offset is the UTC time of day plus 8h, folded into (0, 24h]. For example, 20h gives
		// 28h, which becomes 4h.
		long ret = (time % splitTime) + switchTime;
		if(ret > splitTime){
			ret -= splitTime;
		}
		return ret;
	}
	
	public void setMaxLogSize(long size){
		maxLogSize = size;
	}
}

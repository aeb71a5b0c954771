/*
 * Builds log file paths of the form base/day/time.log and rotates to a new one on demand.
 * switchLogFile computes a fresh path, points Log at it, waits, then gzips the previous file. The
 * path from construction is kept as firstLogPath and is reported after each switch.
 */
package com.px;

import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.File;

/**
 * 年月日/x.log
 */
public class LogSwitcher {
    private static final String TAG = "LogSwitcher";

    private final String logDirPath;
    private final boolean logToFile;
    private final String firstLogPath;
    private String logPath;

    public LogSwitcher(String logDirPath, boolean logToFile, long current) {
        this.logDirPath = logDirPath;
        this.logToFile = logToFile;
        this.logPath = getLogDirPath(current);
        firstLogPath = logPath;
    }

    public String getLogPath() {
        return logPath;
    }

    private String getLogDirPath(long current) {
        File dirMonth = new File(logDirPath);
        File dirDay = new File(dirMonth, TimeTool.cnDate(current));
        // Directories are created only when logging to file; a failed mkdirs is logged, but the
        // path is still returned.
        if (logToFile && !dirDay.isDirectory()) {
            if (!dirDay.mkdirs()) {
                Log.e("mkdir logDir %s fail", dirDay.getAbsolutePath());
            }
        }
        File fileLog = new File(dirDay, TimeTool.cnTime(current) + ".log");
        return fileLog.getAbsolutePath();
    }

    /**
     * 切换log文件, 并压缩前一个log文件
     */
    public void switchLogFile() {
        //切换文件
        String preLogPath = logPath;
        // The rotation path uses the current clock, whereas the constructor uses the
        // caller-supplied time.
        String path = getLogDirPath(System.currentTimeMillis());
        logPath = path;
        Log.setNextLogPath(path);

        //压缩文件
        IOTool.safeSleep(800L);
        Gzip.compressFile(preLogPath + ".gz", preLogPath, null, 256, true, true);

        Log.d(TAG, "firstLoghPath=%s preLogPath=%s", firstLogPath, preLogPath);
    }
}

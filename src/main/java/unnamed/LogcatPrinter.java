/*
 * Sends each log line to Android logcat with the current thread's name in brackets in front, and
 * maps the Level to a logcat priority through LogLevelConverter. isLoggable accepts every tag and
 * level.
 */
package unnamed;

import android.util.Log;

import com.sankuai.print.log.event.Level;

/**
 * 日志输出
 */
public class LogcatPrinter implements PrintLogger {
    public LogcatPrinter() {

    }

    @Override
    public void log(Level level, String tag, String logMsg) {
        if (isLoggable(tag, level)) {
            logMsg = "[ " + Thread.currentThread().getName() + " ] " + logMsg;
            Log.println(LogLevelConverter.toPriority(level), tag, logMsg);
        }
    }

    @Override
    public boolean isLoggable(String tag, Level units) {
        return true;
    }
}

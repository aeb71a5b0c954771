/*
 * Static front end for logging. Each call attaches a level (1 debug, 2 info, 4 error) and hands
 * the message either to an installed Handler.Callback as message what 7, with tag and text in a
 * String array, or, when no callback is set, to the current AsyncLogger. start replaces any
 * running logger and launches its draining thread; shutdown detaches the logger and closes it.
 */
package quavedex;

import android.os.Handler;
import android.os.Message;

public class Log2 {
    /**
     * Indexed by level in AsyncLogger's console output, so levels must stay within 0 to 5.
     */
    public static final String[] levelNames = new String[]{"VERBOSE", "DEBUG", "INFO", "WARRING", "ERROR", "ASSERT"};
    private static AsyncLogger instance;
    private static android.os.Handler.Callback handler = null;

    public Log2() {
    }

    public static void shutdown() {
        AsyncLogger logger = instance;
        // The static reference is cleared before closing, so records sent while close waits no
        // longer reach the old logger.
        instance = null;
        if (logger != null) {
            logger.close();
        }

    }

    private static void dispatch(int level, String tag, String message) {
        // When a callback is set it receives every record, synchronously on the caller's thread,
        // and the AsyncLogger receives none.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = level;
            msg.obj = new String[]{tag, message};
            handler.handleMessage(msg);
        } else {
            AsyncLogger logger = instance;
            if (logger != null) {
                logger.write(level, tag, message);
            }
        }

    }

    private static void dispatchFormatted(int level, String tag, String message, Object[] args) {
        // Formatting is skipped when there is nowhere to send the result; a formatting failure is
        // logged and the unformatted text is sent instead.
        if (instance != null || handler != null) {
            try {
                message = StringFormatter.format(message, args);
            } catch (Throwable t) {
                logException("Log", t);
            }

            dispatch(level, tag, message);
        }

    }

    public static void setHandler(android.os.Handler.Callback callback) {
        handler = callback;
    }

    public static void debug(String tag, String message) {
        dispatch(1, tag, message);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        dispatchFormatted(1, tag, format, args);
    }

    public static void logException(String tag, Throwable throwable) {
        dispatch(4, tag, AsyncLogger.stackTraceToString(throwable));
    }

    public static void start(String name, boolean broadcast, String logFilePath) {
        // After shutdown only the new logger receives records; its thread starts after instance is
        // set.
        shutdown();
        AsyncLogger logger = new AsyncLogger(name, broadcast, logFilePath);
        instance = logger;
        Thread thread = new Thread(logger);
        logger.nameThread(thread);
        thread.start();
    }

    public static void info(String tag, String message) {
        dispatch(2, tag, message);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        dispatchFormatted(2, tag, format, args);
    }

    public static void error(String tag, String message) {
        dispatch(4, tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String format, Object... args) {
        debugFormat(tag, format, args);
    }

    public static void log(String tag, Throwable throwable) {
        logException(tag, throwable);
    }

    public static void d(String tag, String format, Object... args) {
        debugFormat(tag, format, args);
    }

    public static void setup(String name, boolean broadcast, String logFilePath) {
        start(name, broadcast, logFilePath);
    }

    /**
     * Notes where a new thread is started; the tag names the place, as in "<class>-new Thread".
     */
    public static void logThread(String tag, String message) {
        info(tag, message);
    }

}

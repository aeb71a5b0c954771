package loader;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log that write only when the tag is loggable at that level and
 * DebugFlags.enabled is set. Otherwise they return -1 instead of Log's result.
 */
public class LogUtils {
    public static int debug(String tag, String msg) {
        if (isLoggable(tag, Log.DEBUG) && DebugFlags.enabled) {
            return Log.d(tag, msg);
        }
        return -1;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.DEBUG) && DebugFlags.enabled) {
            return Log.d(tag, msg, tr);
        }
        return -1;
    }

    public static boolean isLoggable(String tag, int level) {
        boolean isLoggable = false;
        // Log.isLoggable can throw, for example on an overly long tag on older platforms or when
        // run off-device. Any exception is treated as not loggable, so the logging call is skipped
        // rather than failing.
        try {
            isLoggable = Log.isLoggable(tag, level);
        } catch (Exception e) {
            isLoggable = false;
        }
        return isLoggable;
    }

    public static int error(String tag, String msg) {
        if (isLoggable(tag, Log.ERROR) && DebugFlags.enabled) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public static int error(String tag, String msg, Throwable tr) {
        if (isLoggable(tag, Log.ERROR) && DebugFlags.enabled) {
            return Log.e(tag, msg, tr);
        }
        return -1;
    }

    public static int info(String tag, String msg) {
        if (isLoggable(tag, Log.INFO) && DebugFlags.enabled) {
            return Log.i(tag, msg);
        }
        return -1;
    }

}

/*
 * Thin wrappers over android.util.Log that print only when Metrics.sDebug is set. The varargs
 * forms join their values with Arrays.toString, so logDebug(tag, "a", "b") prints "[a, b]".
 */
package loader;

import android.util.Log;

import java.util.Arrays;

public class LogUtil {

    public static void logError(String tag, String msg, Throwable t) {
        if (Metrics.sDebug) {
            Log.e(tag, msg, t);
        }
    }

    public static void logDebug(String tag, String... msg) {
        if (Metrics.sDebug) {
            Log.d(tag, Arrays.toString(msg));
        }
    }

    public static void logInfo(String tag, String msg, Throwable t) {
        if (Metrics.sDebug) {
            Log.i(tag, msg, t);
        }
    }

    public static void logMetrics(String msg) {
        // Goes through logDebug, so the message appears in brackets under the tag "metrics".
        logDebug("metrics", msg);
    }

    public static void logErrorValues(String tag, String... values) {
        if (Metrics.sDebug) {
            Log.e(tag, Arrays.toString(values));
        }
    }

    public static void logInfoValues(String tag, String... values) {
        if (Metrics.sDebug) {
            Log.i(tag, Arrays.toString(values));
        }
    }
}

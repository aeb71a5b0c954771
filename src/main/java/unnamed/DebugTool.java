/*
 * Static debug helpers that write arrays element by element to the debug log under the tag
 * DebugTool, log memory usage through AndroidUtils, or hand a tag back unchanged.
 */
package unnamed;

/**
 * debug tool
 */
public class DebugTool {
    public static String passThrough(String tag) {
        return tag;
    }

    public static void logObject(Object object) {
    }

    public static void trace(String path) {
    }

    public static void noop(Object object) {
    }

    /**
     * Null and empty arrays each produce one summary line; otherwise there is one line per
     * element, formatted as message[index]=value.
     */
    public static void printStrings(String message, String[] array) {
        if (null == array) {
            AppLog.debugFormat("DebugTool", "%s = null", message);
            return;
        }
        int length = array.length;
        if (length == 0) {
            AppLog.debugFormat("DebugTool", "%s length = 0", message);
            return;
        }
        for (int i = 0; i < length; ++i) {
            AppLog.debugFormat("DebugTool", "%s[%d]=%s", message, i, array[i]);
        }
    }

    public static void logMemoryInfo(final String tag) {
        AndroidUtils.logMemory(tag);
    }

    public static void printObjects(String message, Object[] array) {
        if (null == array) {
            AppLog.debugFormat("DebugTool", "%s = null", message);
            return;
        }
        // Delegates with the full range 0 to length, so every element is logged.
        printObjectRange(message, array, 0, array.length);
    }

    /**
     * end is exclusive and neither bound is checked, so a range past the array's length throws
     * ArrayIndexOutOfBoundsException; an empty array logs its summary line before the bounds are
     * used. Example: three elements with begin 1 and end 3 log indices 1 and 2.
     */
    public static void printObjectRange(String message, Object[] array, int begin, int end) {
        if (null == array) {
            AppLog.debugFormat("DebugTool", "%s = null", message);
            return;
        }
        int length = array.length;
        if (length == 0) {
            AppLog.debugFormat("DebugTool", "%s length = 0", message);
            return;
        }
        for (int i = begin; i < end; ++i) {
            AppLog.debugFormat("DebugTool", "%s[%d]=%s", message, i, array[i]);
        }
    }
}

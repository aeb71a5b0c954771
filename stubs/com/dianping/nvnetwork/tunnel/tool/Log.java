// Stand-in for com.dianping.nvnetwork.tunnel.tool.Log of the "Shark" tunnel SDK, which no registry serves: its debug log, written to logcat.
package com.dianping.nvnetwork.tunnel.tool;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {
    private static final String TAG = "tunnel";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}

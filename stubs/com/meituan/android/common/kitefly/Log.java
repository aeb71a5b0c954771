// Stand-in for com.meituan.android.common.kitefly.Log, the log record of the "kitefly" log reporting SDK, which no registry serves; the builder keeps the SDK's short method names that the callers use.
package com.meituan.android.common.kitefly;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * One log record to report.
 */
public class Log {
    /**
     * The log's type; "default" when empty.
     */
    public String tag;
    public String log;
    /**
     * When it was made, in milliseconds.
     */
    public long ts;
    public String token;
    /**
     * The category it is reported under; "fe_log_report" when empty.
     */
    public String reportChannel;
    public Map<String, Object> option = new HashMap<>();
    public Map<String, Object> envMaps;
    public Double value;
    /**
     * 0 is sent at once, 1 is gathered and sent in batches.
     */
    public int status;
    public String threadName;
    public String threadId;
    public boolean isMainThread;

    /**
     * Builds a Log on the thread that calls a(), which it records.
     */
    public static class a {
        private final Log target = new Log();

        public a(String log) {
            target.log = log;
        }

        /**
         * The tag.
         */
        public a b(String tag) {
            target.tag = tag;
            return this;
        }

        /**
         * The status.
         */
        public a a(int status) {
            target.status = status;
            return this;
        }

        /**
         * The options; copied.
         */
        public a a(Map<String, Object> option) {
            target.option = option == null ? new HashMap<String, Object>() : new HashMap<>(option);
            return this;
        }

        /**
         * The time, in milliseconds.
         */
        public a a(long ts) {
            target.ts = ts;
            return this;
        }

        public Log a() {
            Thread thread = Thread.currentThread();
            target.threadName = thread.getName();
            target.threadId = String.valueOf(thread.getId());
            target.isMainThread = Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == thread;
            if (target.ts <= 0) {
                target.ts = System.currentTimeMillis();
            }
            return target;
        }
    }
}

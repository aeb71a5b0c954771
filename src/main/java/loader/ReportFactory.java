package loader;

import com.meituan.android.common.kitefly.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The logs that the log reporting makes about itself.
 */
public class ReportFactory {

    /**
     * An error inside the reporting, with its stack trace as the text; sent with the next batch.
     */
    public static Log buildCrashLog(Throwable throwable) {
        return new Log.a(android.util.Log.getStackTraceString(throwable)).b("kitefly_crash").a(1).a(System.currentTimeMillis()).a();
    }

    /**
     * One upload: whether it was taken (value 1 or 0), its size in bytes and when its logs were
     * made, in seconds.
     */
    public static Log buildRatioLog(boolean success, long size, long createdTime) {
        Map<String, Object> option = new HashMap<>();
        option.put("report_traffic", size);
        option.put("report_createdTime", createdTime);
        Log log = new Log.a("").b("kitefly_ratio").a(1).a(option).a(System.currentTimeMillis()).a();
        log.value = success ? 1d : 0d;
        return log;
    }
}

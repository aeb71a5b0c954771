/*
 * Debug counters for log reporting. They persist, per process, how many events happened and how
 * many were reported, and derive a loss ratio from the two. All three entry points do nothing
 * unless enabled is set, share one SharedPreferences file named after the process, and run under a
 * single lock. countHappen adds one per call, countReport adds the count from countMatches, and
 * computeLossRatio stores 1 minus reported/happened, floored at zero, in kiteflyRatio. Every error
 * is swallowed.
 */
package loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KiteflyDebugStats {

    public static boolean enabled;

    public static AtomicInteger happenCount;
    public static AtomicInteger reportCount;

    public static SharedPreferences prefs;

    /**
     * -1 means no ratio has been computed yet, since computed values are never below 0.
     */
    public static double kiteflyRatio = -1;
    /**
     * Zero-length array used only as a monitor for the shared lock.
     */
    public static final byte[] lock = new byte[0];

    /**
     * Counts regex matches, then subtracts one for each KiteflyRatio type entry. For example,
     * content with 3 "tags" and 1 KiteflyRatio entry gives 2. The result can be negative, which
     * countReport treats as nothing to add.
     */
    public static int countMatches(String content, String regex) {
        int count = 0;
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(content);
        while (matcher.find()) {
            count++;
        }
        pattern = Pattern.compile("\"type\":\"KiteflyRatio\"");
        matcher = pattern.matcher(content);
        while (matcher.find()) {
            count--;
        }
        return count;
    }

    /**
     * 计算 kitefly log 丢点率
     */
    public static void computeLossRatio(Context context) {
        try {
            if (enabled) {
                synchronized (lock) {
                    if (prefs == null) {
                        // The preferences file is opened once and then reused by all three
                        // methods.
                        prefs = context.getSharedPreferences("KITEFLY_DEBUG_" + AppEnv.getProcessName(context), Context.MODE_PRIVATE);
                    }

                    double happenValue = 0.0;
                    double reportValue = 0.0;
                    if (prefs != null) {
                        happenValue = prefs.getInt("happen", 0);
                        reportValue = prefs.getInt("report", 0);
                    }
                    BigDecimal bdHappen = new BigDecimal(happenValue);
                    BigDecimal bdReport = new BigDecimal(reportValue);

                    LogUtils.info("FLY_DEBUG", "loss ratio happenValue:" + happenValue);
                    LogUtils.info("FLY_DEBUG", "loss ratio reportValue:" + reportValue);
                    LogUtils.info("FLY_DEBUG", "loss ratio unti:" + bdReport.divide(bdHappen, 5, BigDecimal.ROUND_HALF_UP).doubleValue());
                    // Worked example: happen 200 and report 190 give 190/200 = 0.95000 at five
                    // places, so the ratio is 0.05. With happen 0 the division throws, and the
                    // catch leaves kiteflyRatio unchanged.
                    double ratio = 1 - bdReport.divide(bdHappen, 5, BigDecimal.ROUND_HALF_UP).doubleValue();
                    LogUtils.info("FLY_DEBUG", "loss ratio:" + (ratio < 0 ? 0 : ratio));

                    // A report count above the happen count would give a negative ratio, so it is
                    // clamped to 0.
                    kiteflyRatio = ratio < 0 ? 0 : ratio;
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }


    /**
     * 统计上报量
     */
    public static void countReport(Context context, String report) {
        try {
            if (enabled) {
                synchronized (lock) {
                    int value = 0;
                    if (prefs == null) {
                        prefs = context.getSharedPreferences("KITEFLY_DEBUG_" + AppEnv.getProcessName(context), Context.MODE_PRIVATE);
                    }

                    if (prefs != null) {
                        value = prefs.getInt("report", 0);
                    }

                    // The in-memory counter is seeded from storage only the first time; after that
                    // the counter is the source and overwrites the stored value on each commit.
                    if (reportCount == null) {
                        reportCount = new AtomicInteger(value);
                    }

                    int count = countMatches(report, "tags");

                    while (count > 0) {
                        reportCount.incrementAndGet();
                        count--;
                    }

                    if (prefs != null) {
                        // commit writes synchronously, so the total survives a process restart.
                        prefs.edit().putInt("report", reportCount.get()).commit();
                    }

                    LogUtils.info("FLY_DEBUG", "report count:" + reportCount.get());
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * 统计接口调用次数
     */
    public static void countHappen(Context context) {
        try {
            if (enabled) {
                synchronized (lock) {
                    int value = 0;
                    if (prefs == null) {
                        prefs = context.getSharedPreferences("KITEFLY_DEBUG_" + AppEnv.getProcessName(context), Context.MODE_PRIVATE);
                    }

                    if (prefs != null) {
                        value = prefs.getInt("happen", 0);
                    }

                    if (happenCount == null) {
                        happenCount = new AtomicInteger(value);
                    }

                    // Each call counts exactly one event.
                    happenCount.incrementAndGet();

                    if (prefs != null) {
                        prefs.edit().putInt("happen", happenCount.get()).commit();
                    }

                    LogUtils.info("FLY_DEBUG", "happen count:" + happenCount.get());
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }
}

/*
 * Stores and uploads kitefly log records. Logs are saved into LogOptions storage; on a flush,
 * cached ones are grouped by LogConvertor into payload strings and sent through LogUploader2.
 * Background work runs on one shared OperateThread, and the first constructed instance queues a
 * cache flush and a common-info report. A file in the cache directory holds the last successful
 * flush time, guarded by CacheLock, so flushes closer together than clearIntervalSeconds are
 * skipped.
 */
package loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.meituan.android.common.kitefly.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogProcessor {
    public static final Object cachedReportLock = new Object();
    public static final Object cacheLock = new Object();
    /**
     * Minimum gap in seconds between cache flushes; clearDbInner multiplies it by 1000 to compare
     * it with millisecond timestamps.
     */
    public static int clearIntervalSeconds = 5;
    public static int batchSize = 20;
    public static int maxQueueSize = 200;
    /**
     * Logs held in memory until reportPendingLogs inserts them into storage; being copy-on-write,
     * insertLogs works on a snapshot while other threads may still add.
     */
    public static List<Log> pendingLogs = new CopyOnWriteArrayList<Log>();
    /**
     * Shared by every instance and created lazily by whichever schedule method runs first, so all
     * three schedule methods queue on this one thread.
     */
    public static OperateThread singleTaskRunner = null;
    public static boolean lifecycleRegistered = false;
    /**
     * Set once the first constructor has posted the flush and common-info tasks; later instances
     * skip them.
     */
    public static volatile boolean initialized = false;
    public static boolean timeTrackingEnabled = false;
    public final File lastRequestTimeFile;
    public final LogOptions logStore;
    public final LogUploader2 logUploader;
    public final Context appContext;
    public LogProcessor nextProcessor;

    public LogProcessor(Context context, LogOptions logType, LogUploader2 logUploader) {
        appContext = context;
        logStore = logType;
        this.logUploader = logUploader;

        // The timestamp file sits in <cacheDir>/kitefly; the folder is created only when
        // writeLastRequestTime runs.
        String str = appContext.getCacheDir() + "/kitefly";
        lastRequestTimeFile = new File(str, "last_notrealtime_request_time");
        if (!initialized) {
            scheduleClearDb();
            scheduleCommonInfo(appContext);
            initialized = true;
        }
    }

    /**
     * Static helpers called from the posted Runnables and lifecycle callbacks; runInit schedules a
     * cache flush rather than flushing inline.
     */
    public static void runClearDb(LogProcessor processor) {
        processor.clearDbInner();
    }

    public static void runCommonInfo(LogProcessor processor, Context context) {
        processor.reportCommonInfo(context);
    }

    public static void runInit(LogProcessor processor) {
        processor.scheduleClearDb();
    }

    public static void runReportCached(LogProcessor processor) {
        processor.scheduleReportCached();
    }

    /**
     * Returns the last flush time in milliseconds, or -1 when the file is missing or unreadable;
     * -1 makes any current time pass the interval check, so the next flush goes ahead.
     */
    public final long readLastRequestTime() {
        long result;
        CacheLock lock = null;
        try {
            lock = CacheLock.acquire(appContext);
            File lastRequestTimeFile = this.lastRequestTimeFile;

            if (!lastRequestTimeFile.exists()) {
                result = -1L;
                return result;
            }

            FileInputStream fileInputStream = new FileInputStream(lastRequestTimeFile);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            result = objectInputStream.readLong();
            objectInputStream.close();

        } catch (Throwable e) {
            result = -1L;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Averages every quoted numeric ts field in the payload and falls back to the current time in
     * seconds when none is found or parsing fails. The division uses rounding mode 0, ROUND_UP, at
     * scale 0: ts values 10 and 13 sum to 23, and 23/2 = 11.5 gives 12.
     */
    public final long parseTimestamp(String paramString) {
        try {
            List localList = new ArrayList();
            // Group 2 captures the digits; whitespace may follow the colon, but unquoted numbers
            // are not matched.
            Matcher matcher = Pattern.compile("\"ts\":(\\s)*\"(\\d+)\"").matcher(paramString);
            while (matcher.find()) {
                localList.add(Long.valueOf(matcher.group(2).trim()));
            }
            if (localList.size() == 0) {
                return System.currentTimeMillis() / 1000L;
            }
            long totalSum = 0L;
            for (Iterator<Long> localIterator = localList.iterator(); localIterator.hasNext(); ) {
                totalSum += localIterator.next();
            }
            return new BigDecimal(totalSum).divide(new BigDecimal(localList.size()), 0).longValue();
        } catch (Throwable localThrowable) {
            return System.currentTimeMillis() / 1000L;
        }
    }

    /**
     * Queues clearDbInner on the shared thread, creating that thread on first use.
     */
    public final void scheduleClearDb() {
        if (singleTaskRunner == null) {
            singleTaskRunner = new OperateThread("kitefly_single", this);
        }
        singleTaskRunner.postTask(new Runnable() {
            public void run() {
                LogProcessor.runClearDb(LogProcessor.this);
            }
        });
    }

    /**
     * Replaces the file with one serialized long while holding CacheLock; on any failure the file
     * is deleted, so a later read returns -1 rather than a partial value.
     */
    public final void writeLastRequestTime(long paramLong)
    {
        CacheLock lock = null;
        File lastRequestTimeFile = this.lastRequestTimeFile;
        try{
            lock = CacheLock.acquire(appContext);

            if (lastRequestTimeFile.exists())
            {
                lastRequestTimeFile.delete();
            }
            lastRequestTimeFile.getParentFile().mkdirs();
            lastRequestTimeFile.createNewFile();

            FileOutputStream localFileOutputStream = new FileOutputStream(lastRequestTimeFile);
            ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
            localObjectOutputStream.writeLong(paramLong);
            localObjectOutputStream.flush();
            localObjectOutputStream.close();

        }catch(Throwable e){
            try {
                if ((lastRequestTimeFile != null) && (lastRequestTimeFile.exists()))
                    lastRequestTimeFile.delete();
            } catch (Exception ignored) {
            }
        }finally {
            if (lock != null)
            {
                try {
                    lock.release();
                } catch (Throwable ignored) {
                }
            }
        }


    }

    /**
     * Counts started activities and, when a stop leaves the count at zero or below, queues a cache
     * flush followed by a pending-log insert on the shared thread.
     */
    public final void registerActivityCallbacks(Application paramApplication) {
        if (paramApplication == null)
            return;
        paramApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Starts at zero when registered, so activities already started are not counted and
            // their later stops can push it negative; the <= 0 test still fires then.
            public AtomicInteger startedCount = new AtomicInteger(0);

            public void onActivityCreated(Activity paramAnonymousActivity, Bundle paramAnonymousBundle) {
            }

            public void onActivityDestroyed(Activity paramAnonymousActivity) {
            }

            public void onActivityPaused(Activity paramAnonymousActivity) {
            }

            public void onActivityResumed(Activity paramAnonymousActivity) {
            }

            public void onActivitySaveInstanceState(Activity paramAnonymousActivity, Bundle paramAnonymousBundle) {
            }

            public void onActivityStarted(Activity paramAnonymousActivity) {
                try {
                    if (paramAnonymousActivity != null)
                        this.startedCount.incrementAndGet();
                    return;
                } catch (Throwable localThrowable) {
                    return;
                }
            }

            public void onActivityStopped(Activity paramAnonymousActivity) {
                try {
                    if (paramAnonymousActivity != null)
                        this.startedCount.decrementAndGet();
                    if (this.startedCount.get() <= 0) {
                        LogProcessor.runInit(LogProcessor.this);
                        LogProcessor.runReportCached(LogProcessor.this);
                    }
                    return;
                } catch (Throwable localThrowable) {
                }
            }
        });
    }

    /**
     * Uses the context itself or its application context; if neither is an Application it returns
     * without setting the flag, so a later call can retry.
     */
    public void registerLifecycle(Context context) {
        if (lifecycleRegistered) return;
        Application application;
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            context = context.getApplicationContext();
            if (context == null || !(context instanceof Application)) return;
            application = (Application) context;
        }
        registerActivityCallbacks(application);
        lifecycleRegistered = true;
    }

    public void reportThrowable(Throwable paramThrowable) {
        if (paramThrowable == null) return;
        try {
            saveLog(ReportFactory.buildCrashLog(paramThrowable));
        } catch (Throwable localThrowable) {
        }
    }

    /**
     * Writes all pending logs in one insert and clears the list only when the insert succeeds, so
     * failed logs wait for the next attempt. Returns false when there is nothing to write.
     */
    public boolean reportPendingLogs() {
        if ((pendingLogs == null) || (logStore == null)) return false;
        if (pendingLogs.size() == 0) return false;
        boolean flag = logStore.insertLogs(pendingLogs);
        if (flag) pendingLogs.clear();
        return flag;
    }

    public boolean saveLog(Log paramAbstractLog) {
        if (paramAbstractLog == null) return false;
        return logStore.insertLog(paramAbstractLog);
    }

    /**
     * Uploads one payload and returns ExpiryInfo.expired as its result; a null ExpiryInfo means
     * false. With time tracking on and Wi-Fi connected, it also saves a ratio log built from that
     * result, ExpiryInfo.timestamp and the averaged payload timestamp.
     */
    public boolean reportInputLog(String paramString) {
        boolean flag = false;
        LogUtils.debug("FLY_DEBUG", "reportInputLog content:" + paramString);
        KiteflyDebugStats.countReport(appContext, paramString);

        ExpiryInfo expiryInfo = logUploader.upload(paramString);
        if (expiryInfo == null) {
            return false;
        }
        flag = expiryInfo.expired;
        LogUtils.debug("FLY_DEBUG", "reportInputLog result:" + flag);
        KiteflyDebugStats.computeLossRatio(appContext);
        if ((AppEnv.isWifiConnected(appContext)) && (timeTrackingEnabled)) {
            long createdTime = parseTimestamp(paramString);
            LogUtils.debug("FLY_DEBUG", "reportInputLog createdTime:" + createdTime);
            saveLog(ReportFactory.buildRatioLog(flag, expiryInfo.timestamp, createdTime));
        }
        return flag;
    }

    /**
     * Delegates down the chain; without a next link the chain ends with false, and any throwable
     * is saved as a crash log and also yields false.
     */
    public boolean reportLogs(List<Log> paramList) {
        try {
            if (nextProcessor == null) {
                LogUtils.debug("FLY_DEBUG", "BaseProcessor end request~");
                return false;
            }
            return nextProcessor.reportLogs(paramList);
        } catch (Throwable paramLogs) {
            reportThrowable(paramLogs);
            return false;
        }
    }

    /**
     * Flushes only when the interval has passed since the stored time. With the default 5: stored
     * 1,000,000 ms and now 1,004,000 ms gives 4000 < 5000, so nothing happens; at 1,005,000 it
     * flushes. Exceptions are swallowed.
     */
    public final void clearDbInner() {
        CacheLock lock = null;
        try {
            lock = CacheLock.acquire(appContext);

            long lastRequestTimestamp = readLastRequestTime();
            long currentTimestamp = System.currentTimeMillis();

            boolean flushIntervalPassed = (currentTimestamp - lastRequestTimestamp) >= clearIntervalSeconds * 1000;
            if (flushIntervalPassed) {
                LogUtils.debug("FLY_DEBUG", "clearDBInner~");

                boolean flush = reportCachedLogs();
                // Only a full success moves the stored time forward, so failed groups are retried
                // on the next call.
                if (flush) {
                    writeLastRequestTime(currentTimestamp);
                }
            }
        } catch (Throwable e) {
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public final void scheduleCommonInfo(Context paramContext) {
        if (singleTaskRunner == null)
            singleTaskRunner = new OperateThread("kitefly_single", this);
        singleTaskRunner.postTask(new Runnable() {
            public void run() {
                LogProcessor.runCommonInfo(LogProcessor.this, paramContext);
            }
        });
    }

    /**
     * Under cacheLock, uploads each payload string LogConvertor builds from the cached logs,
     * deleting rows only for payloads that uploaded. Returns true only if every payload succeeded,
     * an empty cache included, and then stores the current time.
     */
    public boolean reportCachedLogs() {
        boolean reported = true;
        synchronized (cacheLock) {
            try {
                Map<String, List<CachedLog>> logs = logStore.queryCachedLogs();
                Map<String, List<CachedLog>> converted = LogConvertor.populateCacheLog(appContext, logs);
                for (Map.Entry<String, List<CachedLog>> entry : converted.entrySet()) {
                    boolean success = reportInputLog(entry.getKey());
                    // A failure is recorded but the loop goes on, so later groups still get
                    // uploaded.
                    reported &= success;
                    if (success) {
                        for (CachedLog cachedLog : entry.getValue()) {
                            logStore.deleteLog(String.valueOf(cachedLog.id));
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.error("FLY_DEBUG", "LogProcessor reportCachedLog", e);
                reportThrowable(e);
                reported = false;
            }

            if (reported) {
                writeLastRequestTime(System.currentTimeMillis());
            }
            return reported;
        }

    }

    public boolean forwardLog(Log input) {
        try {
            if (nextProcessor == null) {
                LogUtils.debug("FLY_DEBUG", "BaseProcessor end request~");
                return false;
            }
            return nextProcessor.forwardLog(input);
        } catch (Throwable th) {
            reportThrowable(th);
            return false;
        }
    }

    /**
     * 上报待发送日志
     */
    public final void scheduleReportCached() {
        if (singleTaskRunner == null) {
            singleTaskRunner = new OperateThread("kitefly_single", this);
        }
        singleTaskRunner.postTask(new Runnable() {
            public void run() {
                // Holding cachedReportLock keeps this insert from overlapping any other holder of
                // the lock.
                synchronized (cachedReportLock) {
                    reportPendingLogs();
                }
            }
        });
    }

    /**
     * 上报基本信息
     *
     * @param context
     */
    public final void reportCommonInfo(Context context) {
        // InstallGuard.tryAcquire decides whether anything is reported; when it allows it, the APK
        // hash is saved as a common_info log stamped with the current time.
        if (InstallGuard.tryAcquire(context)) {
            Map<String, Object> infoMap = new HashMap<String, Object>();
            String hashValue = ApkHashUtil.getApkHash(context);
            infoMap.put("apkhash", hashValue);
            Log.a builder = new Log.a("");

            builder.b("common_info");
            builder.a(1);
            builder.a(infoMap);
            long currentTimeMillis = System.currentTimeMillis();
            builder.a(currentTimeMillis);
            Log target = builder.a();
            saveLog(target);
        }

    }

    /**
     * Converts the log to a network payload and uploads it at once; a failed upload saves the log
     * for a later cache flush, while a throwable skips that save and is recorded as a crash log
     * instead.
     */
    public boolean reportQuickly(Log paramAbstractLog) {
        boolean flag = false;
        try {
            String content = LogConvertor.populateNetworkLog(appContext, paramAbstractLog);
            flag = reportInputLog(content);
            if (!flag)
                saveLog(paramAbstractLog);
            return flag;
        } catch (Throwable th) {
            LogUtils.error("FLY_DEBUG", "LogProcessor reportQuickly", th);
            reportThrowable(th);
            return flag;
        }
    }
}

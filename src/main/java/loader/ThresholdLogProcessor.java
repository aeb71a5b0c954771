/*
 * Log processor that buffers status-1 logs in pendingLogs and flushes on two thresholds, passing
 * every other status to LogProcessor's handling; its next processor in the chain is a
 * FileLogCache. Any Throwable goes to reportThrowable and the log counts as not forwarded.
 */
package loader;

import android.content.Context;

import com.meituan.android.common.kitefly.Log;

public class ThresholdLogProcessor extends LogProcessor {

    public ThresholdLogProcessor(Context context, LogOptions options, LogUploader2 uploader) {
        super(context, options, uploader);
        nextProcessor = new FileLogCache(context, options, uploader);
    }

    @Override
    public boolean forwardLog(Log log) {
        try {
            registerLifecycle(appContext);
            switch (log.status) {
                case 1:
                    boolean sendSuccess = false;
                    // Adding the log and both size checks happen under cachedReportLock, so no
                    // other call holding that lock changes pendingLogs between them.
                    synchronized (cachedReportLock) {
                        boolean addLogSuccess = pendingLogs.add(log);
                        /**有log入队，判断是否达到队列容量*/
                        if (pendingLogs.size() >= maxQueueSize) {
                            // When the queue reaches maxQueueSize the pending logs are reported
                            // first; if the store's pending count has also reached batchSize, the
                            // result of reporting cached logs is returned instead of sendSuccess.
                            sendSuccess = reportPendingLogs();
                            /**达到缓存容量*/
                            if (logStore.getPendingCount().get() >= batchSize) {
                                LogUtils.info("FLY_DEBUG", "LogCacheProcessor over threshold~  " + batchSize);
                                return reportCachedLogs();
                            }
                            return sendSuccess;
                        }

                        if (logStore.getPendingCount().get() >= batchSize) {
                            LogUtils.info("FLY_DEBUG", "LogCacheProcessor over threshold~  " + batchSize);
                            /**达到缓存容量*/
                            return reportCachedLogs();
                        }

                        /**队列无需上报*/
                        return addLogSuccess;
                    }

                default:
                    return super.forwardLog(log);
            }
        } catch (Throwable throwable) {
            reportThrowable(throwable);
            return false;
        }
    }
}

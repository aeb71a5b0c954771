/*
 * Tracks print job states in memory, filters out duplicate submissions and passes status changes
 * to registered listeners on one background thread. checkJob admits a job by marking it WAITING.
 * notifyJobStatus records each later state, remembers timed-out jobs, writes the status through
 * DBUtils and notifies listeners. scheduleJob gives a job to its driver only when that driver
 * exists and reports OK. init must run before notifications are sent; it also starts an hourly
 * cleanup of stored jobs older than a day.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.bean.LruCache;
import com.sankuai.erp.core.bean.PrintJob;
import com.sankuai.erp.core.parser.JobMapping;
import com.sankuai.erp.core.utils.CommonUtils;
import com.sankuai.erp.core.utils.DBUtils;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class JobManager {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("JobManager");

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int.
     */
    public static final int DAY = 24 * 60 * 60 * 1000;

    /**
     * Created with capacity 1024 and keyed by job id. Every access here is synchronized on the
     * cache itself.
     */
    public static final LruCache<String, JobStatus> JOB_CACHE = new LruCache<>(1024);

    /**
     * 用于判断是否重复打印
     */
    public static final Map<String, JobStatus> TIMEOUT_JOB_CACHE = new HashMap<>();

    /**
     * Being copy-on-write, the set lets notifyJobListener iterate while listeners register or
     * unregister, and the same listener is stored only once.
     */
    public static final CopyOnWriteArraySet<OnJobStatusListener> JOB_STATUS_LISTENERS = new CopyOnWriteArraySet<>();

    public static ThreadPoolExecutor mNotifyExecutor;

    public static ScheduledThreadPoolExecutor mDeleteJobScheduleExecutor;

    /**
     * True only when the id is recorded as TIMEOUT, so a resubmitted job that had timed out is
     * marked as a repeat.
     */
    public static boolean isRepeat(String jobId) {
        if (StringUtil.isEmpty(jobId)) {
            LOGGER.info("isRepeat() -> jobId is null");
            return false;
        }
        synchronized (TIMEOUT_JOB_CACHE) {
            if (JobStatus.TIMEOUT == TIMEOUT_JOB_CACHE.get(jobId)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Unknown ids return JOB_NOT_EXISTS rather than null, and so does an id that the cache has
     * already evicted.
     */
    public static JobStatus getJobStatus(String jobId) {
        JobStatus jobStatus = null;
        synchronized (JOB_CACHE) {
            jobStatus = JOB_CACHE.get(jobId);
        }
        if (jobStatus == null) {
            return JobStatus.JOB_NOT_EXISTS;
        }
        return jobStatus;
    }

    public static void init() {
        // One worker with a 1000-slot queue runs listener callbacks in submission order. When the
        // queue is full, the oldest pending notification is dropped.
        mNotifyExecutor = new ThreadPoolExecutor(1, 1,
                10L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1000),
                new CustomThreadFactory("JobNotifyExecutor"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        mDeleteJobScheduleExecutor = new ScheduledThreadPoolExecutor(1,
                new CustomThreadFactory("JobDeleteExecutor"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        // Must come after the executors are created, because scheduling checks that the delete
        // executor is valid.
        deleteOverTimeJob();
    }

    public static void deleteOverTimeJob() {
        if (!CommonUtils.checkExecutorValid(mDeleteJobScheduleExecutor)) {
            return;
        }
        // Runs at once, then one hour after each run finishes. The cutoff is now minus DAY; for
        // example, now = 90,000,000 ms gives a cutoff of 3,600,000 ms.
        mDeleteJobScheduleExecutor.scheduleWithFixedDelay(new SafeRunnable() {
            @Override
            public void safeRun() {
                DBUtils.deletePrintJob(System.currentTimeMillis() - DAY);
            }
        }, 0, 1, TimeUnit.HOURS);
    }

    public static void destroy() {
        synchronized (JOB_CACHE) {
            JOB_CACHE.evictAll();
        }
        JOB_STATUS_LISTENERS.clear();
        synchronized (TIMEOUT_JOB_CACHE) {
            TIMEOUT_JOB_CACHE.clear();
        }
        if (CommonUtils.checkExecutorValid(mNotifyExecutor)) {
            mNotifyExecutor.shutdownNow();
        }
        if (CommonUtils.checkExecutorValid(mDeleteJobScheduleExecutor)) {
            mDeleteJobScheduleExecutor.shutdownNow();
        }
    }

    public static List<String> queryAllSource(String puid) {
        return DBUtils.querySource(puid);
    }

    /**
     * 注册订单状态监听器
     *
     * @param jobStatusListener 监听器
     */
    public static void registerJobStatusListener(OnJobStatusListener jobStatusListener) {
        LOGGER.info("registerJobStatusListener()");
        if (jobStatusListener == null) {
            return;
        }
        JOB_STATUS_LISTENERS.add(jobStatusListener);
    }

    /**
     * 反注册订单状态监听器
     *
     * @param jobStatusListener 监听器
     */
    public static void unRegisterJobStatusListener(OnJobStatusListener jobStatusListener) {
        LOGGER.info("unRegisterJobStatusListener()");
        if (jobStatusListener == null) {
            return;
        }
        JOB_STATUS_LISTENERS.remove(jobStatusListener);
    }

    /**
     * Throws JOB_ERROR for a null job or an empty puid. A job already WAITING or DONE is rejected
     * after its current status is sent again to listeners. Any other state, including no entry,
     * TIMEOUT or a failure status, lets the job through again.
     */
    public static boolean checkJob(PrintJob printJob) throws PrinterException {
        if (printJob == null || StringUtil.isEmpty(printJob.getPuid())) {
            LOGGER.warn("printJob() -> job is null");
            throw new PrinterException(PrinterException.ErrorCode.JOB_ERROR);
        }
        synchronized (JOB_CACHE) {
            JobStatus jobStatus = JOB_CACHE.get(printJob.getJobId());
            if (JobStatus.DONE == jobStatus || JobStatus.WAITING == jobStatus) {
                LOGGER.info("checkAndInsertJob() -> job already exist -> {}", printJob.getJobId());
                notifyJobListener(printJob.getJobId(), jobStatus);
                return false;
            }
            // Takes the TIMEOUT_JOB_CACHE lock inside the JOB_CACHE lock. notifyJobStatus and
            // destroy release one lock before taking the other, so they never hold both at once.
            printJob.setRepeat(isRepeat(printJob.getJobId()));
            printJob.setStatus(JobStatus.WAITING);
            // A paper size is derived from the width only when the caller did not set one.
            if (printJob.getPaper() == null) {
                printJob.setPaper(JobMapping.getPaper(printJob.getWidth()));
            }
            JOB_CACHE.put(printJob.getJobId(), JobStatus.WAITING);
            return true;
        }
    }

    /**
     * 更新Job状态
     *
     * @param puid   puid
     * @param jobId  jobId
     * @param status 状态
     */
    public static void notifyJobStatus(String puid, String jobId, JobStatus status) {
        // Reporting the same status again returns here, with no database write and no listener
        // call. The lock is released before the slower database and notify steps.
        synchronized (JOB_CACHE) {
            if (CommonUtils.safeEquals(JOB_CACHE.get(jobId), status)) {
                return;
            }
            JOB_CACHE.put(jobId, status);
        }
        synchronized (TIMEOUT_JOB_CACHE) {
            // TIMEOUT is remembered so a later resubmission is marked as a repeat, DONE forgets
            // it, and any other status leaves the map unchanged.
            if (status == JobStatus.TIMEOUT) {
                TIMEOUT_JOB_CACHE.put(jobId, status);
            }
            if (status == JobStatus.DONE) {
                TIMEOUT_JOB_CACHE.remove(jobId);
            }
        }
        LOGGER.info("打印作业通知 {} {} {}", puid, jobId, status.getStatus());
        DBUtils.updateJobStatus(jobId, status);
        notifyJobListener(jobId, status);
    }

    public static void notifyJobListener(final String jobId, final JobStatus status) {
        LOGGER.info("notifyJobListener() -> safeRun() -> jobId: {}, status: {}, listenerSize:{}", jobId, status, JOB_STATUS_LISTENERS.size());
        // Each listener gets its own task on the single notify thread. If the executor is invalid,
        // the loop stops and the remaining listeners are not told.
        for (final OnJobStatusListener listener : JOB_STATUS_LISTENERS) {
            if (!CommonUtils.checkExecutorValid(mNotifyExecutor)) {
                LOGGER.error("notifyJobListener() -> NotifyExecutor is invalid -> jobId: {}, status: {}", jobId, status);
                return;
            }
            mNotifyExecutor.execute(new SafeRunnable() {
                @Override
                public void safeRun() {
                    listener.onStatusChange(jobId, status);
                }
            });
        }
    }

    /**
     * A missing driver reports PRINTER_NOT_EXIST, and a driver that is not OK reports its status
     * mapped by explicitJobStatus. Both paths go through notifyJobStatus, so the state is cached,
     * stored and sent to listeners.
     */
    public static void scheduleJob(PrintJob job, Driver driver) {
        if (driver == null) {
            LOGGER.warn("scheduleJob() -> driver is null -> puid: {}", job.getPuid());
            JobManager.notifyJobStatus(job.getPuid(), job.getJobId(), JobStatus.PRINTER_NOT_EXIST);
            return;
        }
        if (DriverStatus.OK != driver.getStatus()) {
            LOGGER.warn("scheduleJob() -> driver status is not ok -> puid: {} status: {}", job.getPuid(), driver.getStatus());
            JobManager.notifyJobStatus(job.getPuid(), job.getJobId(), CommonUtils.explicitJobStatus(driver.getStatus()));
            return;
        }
        driver.addJob(job);
    }
}

/*
 * Process-wide entry point for scheduled jobs: it keeps one SchedulePipeline thread per pipelineId
 * in a static map and routes adds, removals, queries and callbacks to them. Every public operation
 * takes the same fair reentrant lock, so list operations that call the single-job versions
 * re-enter it, and callbacks do not race a pipeline being created or removed here. Exceptions are
 * logged rather than thrown; queries then return an empty list and callback returns null.
 * setConfig must run before the first getInstance, because the constructor builds the shared
 * executor from the static config.
 */
package com.sankuai.sjst.print.receipt.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: 定时任务管理器
 */
public class ScheduleManager {

    public static final Logger2 logger = LoggerFactory.getLogger(ScheduleManager.class);

    public static ConcurrentHashMap<String, SchedulePipeline> pipelines;

    public static ScheduleConfig config;

    public static ScheduleExecutor executor;

    public Lock lock;

    /**
     * Holder idiom: the singleton, and with it the executor and its thread pool, is created on the
     * first getInstance call rather than at class load.
     */
    public static class InstanceHolder {
        public static ScheduleManager instance = new ScheduleManager();
    }

    public static ScheduleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A print manager made again (the server restarted in the same process) hands its own handler
     * to the executor that the instance already holds, so job results reach its job store.
     */
    public static void setConfig(ScheduleConfig scheduleConfig) {
        // Pipelines created later take this config for their wait timeout and retry interval;
        // pipelines already running keep the config they were created with.
        config = scheduleConfig;
        if (executor != null) {
            executor.handler = scheduleConfig.getHandler();
        }
    }

    /*
     * 对定时任务的操作
     */

    /**
     * 添加定时任务
     * 如果对应的任务流水线线程不存在，会自动创建并启动
     */
    public void addJob(List<ScheduleJob> jobs) {
        try {
            lock.lock();
            for (ScheduleJob job : jobs) {
                addJob(job);
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 回调jobId线程，用于通知定时任务已收到回调状态，status是发送的打印状态码
     *
     * @param jobId    定时任务Id
     * @param status   任务回调状态码
     * @param deviceId 设备Id，用于日志
     */
    public ScheduleJob callback(String jobId, int status, String deviceId) {
        try {
            lock.lock();
            // Every pipeline is asked because the caller knows only the jobId. A pipeline matches
            // only when that job is at its head, and the first match wins.
            for (SchedulePipeline pipeline : pipelines.values()) {
                ScheduleJob job = pipeline.callback(jobId, status, deviceId);
                if (job != null) {
                    return job;
                }
            }
            logger.info("[print] [schedule] jobId={}, status={}, deviceId={}, callback not found job",
                    jobId, status, deviceId);
        } catch (Exception e) {
            logger.error("[print] [schedule] jobId={}, status={}, deviceId={}, callback error",
                    jobId, status, deviceId, e);
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * 查询全部定时任务
     */
    public List<ScheduleJob> queryJob() {
        List<ScheduleJob> jobs;
        try {
            lock.lock();
            jobs = new ArrayList<>();
            for (SchedulePipeline pipeline : pipelines.values()) {
                jobs.addAll(pipeline.queryJob());
            }
        } catch (Exception e) {
            logger.error("", e);
            jobs = Collections.emptyList();
        } finally {
            lock.unlock();
        }
        return jobs;
    }

    /**
     * Removes each job from every pipeline that holds it, matched by jobId through
     * ScheduleJob.equals.
     */
    public void removeJob(List<ScheduleJob> jobs) {
        try {
            lock.lock();
            for (ScheduleJob job : jobs) {
                removeJob(job);
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            lock.unlock();
        }
    }

    /*
     * 对任务流水线（pipeline）的操作
     */
    public void removePipeline() {
        try {
            lock.lock();
            // Removing entries while iterating the key set works because ConcurrentHashMap
            // iterators are weakly consistent and do not throw ConcurrentModificationException.
            for (String pipelineId : pipelines.keySet()) {
                removePipeline(pipelineId);
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            lock.unlock();
        }
    }

    private ScheduleManager() {
        executor = new ScheduleExecutor(config);
        pipelines = new ConcurrentHashMap<>();
        lock = new ReentrantLock(true);
    }

    public void addJob(ScheduleJob job) {
        try {
            lock.lock();
            String pipelineId = job.getPipelineId();
            // A candidate pipeline is built each time but started only if putIfAbsent stored it.
            // When one is already mapped for this id, the candidate is dropped unstarted, so an id
            // never gets a second thread while one is mapped.
            SchedulePipeline pipeline = new SchedulePipeline(pipelineId, executor, config);
            SchedulePipeline pipeline2 = pipelines.putIfAbsent(pipelineId, pipeline);
            if (pipeline2 == null) {
                pipeline.start();
                pipeline2 = pipeline;
            }
            // If a job with the same id is already queued in this pipeline, ScheduleQueue.add
            // ignores it.
            pipeline2.addJob(job);
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            lock.unlock();
        }
    }

    public void removeJob(ScheduleJob job) {
        try {
            lock.lock();
            for (SchedulePipeline pipeline : pipelines.values()) {
                pipeline.removeJob(job);
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            lock.unlock();
        }
    }

    public void removePipeline(String pipelineId) {
        try {
            lock.lock();
            SchedulePipeline pipeline = pipelines.remove(pipelineId);
            if (pipeline != null) {
                // Interrupting ends the thread's loop: the pipeline breaks out on
                // InterruptedException, thrown by its own check or by a blocking wait. Jobs still
                // queued get no completion callback.
                pipeline.interrupt();
                logger.info("[print] [schedule] pipelineId={}, pipeline delete", pipelineId);
            }
        } catch (Exception e) {
            logger.error("[print] [schedule] pipelineId={}, pipeline delete error", pipelineId, e);
        } finally {
            lock.unlock();
        }
    }

    public List<ScheduleJob> queryJob(String pipelineId) {
        List<ScheduleJob> jobs;
        try {
            lock.lock();
            SchedulePipeline pipeline = pipelines.get(pipelineId);
            // An unknown pipelineId yields an empty list rather than null.
            jobs = pipeline == null ? Collections.emptyList() : pipeline.queryJob();
        } catch (Exception e) {
            logger.error("", e);
            jobs = Collections.emptyList();
        } finally {
            lock.unlock();
        }
        return jobs;
    }

}

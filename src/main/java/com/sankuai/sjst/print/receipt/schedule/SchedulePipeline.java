/*
 * One thread per pipeline that handles its queue strictly in order. It blocks until a job is at
 * the head, sends it, and waits up to waitTimeout for a callback. The job is removed only on
 * success or once it is no longer valid; a job that times out or fails stays at the head and is
 * sent again on the next loop, so later jobs wait behind it. The queue, lock and condition are
 * created in start(), so start must run before addJob, callback or queryJob are used.
 */
package com.sankuai.sjst.print.receipt.schedule;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: 任务流水线线程，按顺序发送队列中的任务并等待回调
 */
public class SchedulePipeline extends Thread {

    public static final Logger2 logger = LoggerFactory.getLogger(SchedulePipeline.class);

    public String pipelineId;

    public ScheduleExecutor executor;

    public ScheduleConfig config;

    public ScheduleQueue<ScheduleJob> queue;

    public Condition callback;

    public ReentrantLock lock;

    public SchedulePipeline(String pipelineId, ScheduleExecutor executor, ScheduleConfig config) {
        super("pipeline-" + pipelineId);
        this.pipelineId = pipelineId;
        this.executor = executor;
        this.config = config;
    }

    /**
     * There are three outcomes. Success removes the job and reports it. A null status means the
     * wait timed out, and the job is resent on the next loop. Any other code sleeps retryInterval
     * and rechecks, since a later callback may have turned it into success meanwhile.
     */
    private void complete(ScheduleJob job) throws InterruptedException {
        if (job.isSuccess()) {
            ScheduleJob _job = queue.remove(job);
            executor.complete(_job);
        } else if (job.getStatus() == null) {
            logger.info("[print] [schedule] jobId={}, pipelineId={}, callback timeout",
                    job.getJobId(), pipelineId);
        } else {
            Thread.sleep(config.getRetryInterval());
            if (job.isSuccess()) {
                ScheduleJob _job = queue.remove(job);
                executor.complete(_job);
            }
        }
    }

    /**
     * Example for PERIOD: createTime 1000, clock 4000 and retryValue 5000 give a spacing of 3000,
     * so the job is still valid. A job with no retryType is never valid and expires on its first
     * turn.
     */
    private boolean isValid(ScheduleJob job) {
        if (job.getRetryType() == ScheduleJob.RetryType.PERIOD) {
            long currTime = executor.getTime();
            long spacing = currTime - job.getCreateTime();
            return spacing < job.getRetryValue();
        } else if (job.getRetryType() == ScheduleJob.RetryType.TIMES) {
            return job.getRetryValue() > 0;
        }
        return false;
    }

    private void send(ScheduleJob job) throws Exception {
        try {
            // The lock is held from before the send until await releases it. A callback arriving
            // while onSend runs therefore blocks on the lock, and its signal cannot be lost before
            // the wait starts; signalAll from callback ends the wait early.
            lock.lock();
            executor.send(job);
            callback.await(config.getWaitTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw e;
        } finally {
            lock.unlock();
        }
    }

    public void addJob(ScheduleJob job) {
        queue.add(job);
    }

    public ScheduleJob callback(String jobId, int status, String deviceId) {
        try {
            lock.lock();
            ScheduleJob job = queue.peek();
            // Only the head job is ever in flight, so a callback for any other id, including one
            // already removed, is ignored.
            if (job != null && jobId.equals(job.getJobId())) {
                job.setStatus(status);
                callback.signalAll();
                return job;
            }
            return null;
        } catch (Exception e) {
            logger.error("[print] [schedule] jobId={}, stauts={}, pipelineId={}, deviceId={}, callback exception",
                    jobId, status, pipelineId, deviceId, e);
        } finally {
            lock.unlock();
        }
        return null;
    }

    public List<ScheduleJob> queryJob() {
        return queue.getAll();
    }

    public void removeJob(ScheduleJob job) {
        queue.remove(job);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Checked on each loop so that an interrupt landing while no blocking call is
                // pending still stops the thread.
                if (isInterrupted()) {
                    throw new InterruptedException();
                }
                ScheduleJob job = queue.peekBlock();
                if (isValid(job)) {
                    send(job);
                    complete(job);
                } else {
                    logger.info("[print] [schedule] jobId={}, pipelineId={}, expired job",
                            job.getJobId(), job.getPipelineId());
                    ScheduleJob _job = queue.remove(job);
                    executor.complete(_job);
                }
            } catch (InterruptedException e) {
                logger.info("[print] [schedule] pipelineId={}, pipeline interrupt exit", pipelineId);
                break;
            } catch (Exception e) {
                logger.error("[print] [schedule] pipelineId={}, pipeline excepton exit", pipelineId, e);
            }
        }
    }

    @Override
    public synchronized void start() {
        queue = new ScheduleQueue<>();
        lock = new ReentrantLock(true);
        callback = lock.newCondition();
        super.start();
        logger.info("[print] [schedule] pipelineId={}, pipeline start", pipelineId);
    }

}

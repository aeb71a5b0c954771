/*
 * Links pipelines to the configured handler: send runs on the calling pipeline thread, while
 * complete hands each finished job to a fixed pool sized by completeThreads. An Exception from the
 * handler is logged and swallowed on both paths, so it does not end a pipeline loop. The handler
 * field is public and may be swapped by ScheduleManager.setConfig.
 */
package com.sankuai.sjst.print.receipt.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: 定时任务执行器，负责发送任务并异步回调结果
 */
public class ScheduleExecutor {

    public static final Logger2 logger = LoggerFactory.getLogger(ScheduleExecutor.class);

    public ScheduleConfig conifg;

    public ScheduleHandler handler;

    public ExecutorService executors;

    public ScheduleExecutor(ScheduleConfig config) {
        this.conifg = config;
        this.handler = config.getHandler();
        this.executors = Executors.newFixedThreadPool(config.getCompleteThreads());
    }

    public void complete(final ScheduleJob job) {
        executors.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    handler.onComplete(job);
                } catch (Exception e) {
                    logger.error("[print] [schedule] jobId={}, status={}, pipelineId={}, complete exception",
                            job.getJobId(), job.getStatus(), job.getPipelineId(), e);
                }
            }
        });
    }

    public ScheduleConfig getConifg() {
        return conifg;
    }

    public long getTime() {
        return handler.getTime();
    }

    public void send(ScheduleJob job) {
        try {
            // Clears the previous callback status so that a status left by an earlier attempt is
            // not read as this attempt's result.
            job.setStatus(null);
            handler.onSend(job);
        } catch (Exception e) {
            logger.error("[print] [schedule] jobId={}, status={}, pipelineId={}, send exception",
                    job.getJobId(), job.getStatus(), job.getPipelineId(), e);
        }
        // Counted attempts are charged even when onSend throws. With retryValue 3 the job gets at
        // most three sends before isValid rejects it.
        if (job.getRetryType() == ScheduleJob.RetryType.TIMES) {
            job.setRetryValue(job.getRetryValue() - 1);
        }
    }

    public void shutdown() {
        executors.shutdown();
    }
}

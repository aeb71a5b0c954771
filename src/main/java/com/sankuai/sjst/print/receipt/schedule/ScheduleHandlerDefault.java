/*
 * Default ScheduleHandler that supplies wall-clock milliseconds as scheduler time and only logs a
 * warning for each send and completion, so it neither delivers nor records jobs.
 */
package com.sankuai.sjst.print.receipt.schedule;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * @description: 默认handler实现
 */
public class ScheduleHandlerDefault implements ScheduleHandler {

    public static final Logger2 logger = LoggerFactory.getLogger(ScheduleHandlerDefault.class);

    /**
     * The pipeline compares this against createTime to expire PERIOD jobs.
     */
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void onComplete(ScheduleJob job) {
        logger.warn("[print] [schedule] jobId={}, status={}, pipelineId={}. NOT complete",
                job.getJobId(), job.getStatus(), job.getPipelineId());
    }

    @Override
    public void onSend(ScheduleJob job) {
        // No device is contacted here, so unless a callback arrives from elsewhere the pipeline
        // waits out waitTimeout and resends until the job expires.
        logger.warn("[print] [schedule] jobId={}, pipelineId={}, NOT send.",
                job.getJobId(), job.getPipelineId());
    }

}

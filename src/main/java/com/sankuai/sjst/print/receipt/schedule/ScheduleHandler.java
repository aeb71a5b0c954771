package com.sankuai.sjst.print.receipt.schedule;

/**
 * 调度回调：发送任务、任务结束，并提供当前时间
 */
public interface ScheduleHandler {

    /**
     * 当前时间（毫秒），用于判断任务是否过期
     */
    long getTime();

    /**
     * 任务结束（成功、失败或过期）
     */
    void onComplete(ScheduleJob job);

    /**
     * 发送任务
     */
    void onSend(ScheduleJob job);
}

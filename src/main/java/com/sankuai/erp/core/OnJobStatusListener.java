package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.JobStatus;

/**
 * 打印状态监听
 */
public interface OnJobStatusListener {

    /**
     * 任务状态变更通知
     *
     * @param puid         打机标识
     * @param jobStatusBox 任务状态
     */
    void onStatusChange(String puid, JobStatus jobStatusBox);
}

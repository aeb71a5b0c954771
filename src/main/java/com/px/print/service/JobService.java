package com.px.print.service;

import com.px.print.api.to.PrintJobListReq;
import com.px.print.domain.Job;

import java.util.List;

/**
 * 任务服务
 *
 */
public interface JobService {

    /**
     * 添加一个任务
     * @param job
     */
    void add(Job job);

    /**
     * 批量添加任务
     * @param jobs
     */
    void addBatch(List<Job> jobs);

    /**
     * 根据打印机id及设备id清空打印中的任务
     * @param printerId
     * @param deviceId
     */
    void clear(long printerId, String deviceId);

    /**
     * 任务列表查询
     * @param req
     * @return
     */
    List<Job> query(PrintJobListReq req);

    /**
     * 根据jobId查询任务
     * @param jobId
     * @return
     */
    Job queryByJobId(String jobId);

    /**
     * 任务总数
     * @param req
     * @return
     */
    int queryCount(PrintJobListReq req);

    /**
     * 重打一个任务
     * @param jobId
     */
    void reprint(String jobId);

    /**
     * 重打未完成的任务
     */
    void reprintUndone();

    /**
     * 更新任务状态
     * @param jobId
     * @param status {@link com.px.print.common.constant.JobEnum.Status}
     */
    void updateStatus(String jobId, int status);

}

package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.JobStatus;

/**
 * 通知机制，通知打印结果，打印机器信息，打印机器状态
 *
 */

public interface Notifier {
    /**
     * 通知 Job 打印结果
     *
     * @param jobId  任务 ID
     * @param status 打印结果
     */
    void notifyJobStatus(String jobId, JobStatus status);

    /**
     * 通知硬件打印机运行状态
     *
     * @see DriverStatus
     */
    void notifyDriverStatus(DriverStatus driverStatus);

    /**
     * 释放资源
     */
    void release();

    /**
     * ChannelMonitor calls this on every tick, before notifyDriverStatus, so the same info may
     * arrive repeatedly.
     */
    void notifyDriverHardWareInfo(DriverHardWareInfo hardWareInfo);
}

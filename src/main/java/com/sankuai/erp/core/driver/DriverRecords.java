/*
 * Counts successful sends behind synchronized methods, so transmitters on different threads update
 * and read one consistent total.
 */
package com.sankuai.erp.core.driver;

/**
 *
 * 记录打印数据
 *
 *
 */

public class DriverRecords {
    /**
     * 总的发送次数，统计使用
     */
    public long totalSendCount;

    public synchronized long getTotalSendCount() {
        return totalSendCount;
    }

    public synchronized void increaseTotalSendCount() {
        ++totalSendCount;
    }
}

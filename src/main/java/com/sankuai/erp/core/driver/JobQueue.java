package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.PrintJob;

/**
 * 队列
 *
 */
public interface JobQueue {
    /**
     * 生产先进先出的Job数据
     *
     * @param printJob printJob
     */
    void offer(PrintJob printJob);

    /**
     * 释放资源
     */
    void release();

    /**
     * 消费Job数据
     */
    PrintJob take();

    /**
     * 转换成数组
     */
    PrintJob[] toArray();
}

/*
 * Unbounded first-in first-out job queue backed by a LinkedBlockingQueue. offer() drops null jobs
 * and never blocks, and take() waits for the next job.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.PrintJob;

import java.util.concurrent.LinkedBlockingQueue;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 先进先出本地队列
 *
 */
public class FIFOJobQueue implements JobQueue {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("FIFOJobQueue");
    public final LinkedBlockingQueue<PrintJob> mQueue = new LinkedBlockingQueue<PrintJob>();

    @Override
    public void offer(PrintJob printJob) {
        if (null == printJob) {
            return;
        }
        mQueue.offer(printJob);
    }

    @Override
    public void release() {
        mQueue.clear();
    }

    @Override
    public PrintJob take() {
        try {
            // 队列为空时，该线程阻塞
            return mQueue.take();
        } catch (InterruptedException e) {
            // An interrupted wait is logged and returns null, which transmit() treats as no job.
            // The thread's interrupt flag stays cleared afterwards.
            LOGGER.error("take() interrupt exception");
        }
        return null;
    }

    @Override
    public PrintJob[] toArray() {
        // Returns a copy. If the queue grows between size() and toArray, toArray allocates a
        // larger array itself.
        return mQueue.toArray(new PrintJob[mQueue.size()]);
    }
}

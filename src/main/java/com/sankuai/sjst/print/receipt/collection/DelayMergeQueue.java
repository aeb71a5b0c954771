/*
 * Runs one background thread that takes due entries from a DelayQueue and passes each to a
 * consumer. Meanwhile, add merges a new entry with any entry that has the same id, whether it is
 * still queued or being consumed, by replacing that entry's data. Both the consume call and add
 * run under one fair lock. The consumer sets current before taking the lock, so an add that
 * arrives between take and consume writes its data into the entry about to be consumed.
 */
package com.sankuai.sjst.print.receipt.collection;

import com.sankuai.sjst.print.receipt.util.ObjectUtil;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 延迟合并队列，基于DelayQueue实现，添加了处理消息的方法
 *
 */
public class DelayMergeQueue {


    public static final Logger2 logger = LoggerFactory.getLogger(DelayMergeQueue.class);

    /**
     * 底层使用DelayQueue实现
     */
    public DelayQueue<DelayMerge> queue = new DelayQueue<>();

    /**
     * 当前消息
     */
    public DelayMerge current;

    public ExecutorService consumerExecutor = Executors.newSingleThreadExecutor();


    /**
     * 互斥锁，用于添加、消费消息时检查
     */
    public ReentrantLock lock = new ReentrantLock(true);


    public DelayMergeQueue(DelayMergeConsumer consumer) {
        // The loop runs for as long as the executor thread lives; the queue has no shutdown path
        // other than interruption.
        consumerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        current = queue.take();
                        lock.lock();
                        consumer.consume(current);
                    } catch (InterruptedException e) {
                        logger.error("", e);
                        // Interruption, including one during take, ends the consumer thread for
                        // good. Any other exception is logged and the loop goes on to the next
                        // entry.
                        return;
                    } catch (Exception e) {
                        logger.error("", e);
                    } finally {
                        // current is cleared before the lock is released, so an add that waited on
                        // a consume queues a fresh entry instead of merging into one already
                        // consumed.
                        current = null;
                        // take can throw before the lock is acquired, so the lock is released only
                        // if this thread holds it.
                        if (lock.isHeldByCurrentThread()) {
                            lock.unlock();
                        }
                    }
                }
            }
        });
    }

    /**
     * 按id查找是否存在相同的元素，包括正在处理的当前消息
     */
    private DelayMerge findSame(DelayMerge obj) {
        // Reads the shared field once, so the null check and the id comparison see the same entry
        // even if the consumer thread changes it.
        DelayMerge current = this.current;
        if (current != null && ObjectUtil.safeEquals(current.getId(), obj.getId())) {
            return this.current;
        }

        // This is a linear scan of the queued entries, and the first entry with an equal id is
        // returned.
        for (DelayMerge delayMerge : queue) {
            if (ObjectUtil.safeEquals(obj.getId(), delayMerge.getId())) {
                return delayMerge;
            }
        }

        return null;
    }


    /**
     * 添加元素，已存在相同id的元素时只替换其数据
     */
    public void add(DelayMerge obj) {
        try {
            lock.lock();
            DelayMerge exist = findSame(obj);
            if (exist != null) {
                // Only the data changes; the existing entry keeps its execute time, so repeated
                // adds do not push its deadline back.
                exist.setData(obj.getData());
            } else {
                queue.add(obj);
            }
        } finally {
            lock.unlock();
        }
    }
}

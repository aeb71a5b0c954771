/*
 * Lock-guarded FIFO of unique items in which the head is read without being taken. peekBlock waits
 * on the condition until an item exists, and an item leaves only through remove. add signals
 * waiters and rejects an item equal to one already queued, and getAll returns a copy that callers
 * can iterate freely.
 */
package com.sankuai.sjst.print.receipt.schedule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * @description: 队列
 */
public class ScheduleQueue<T> {

    public Queue<T> queue;

    public ReentrantLock lock;

    public Condition condition;

    public ScheduleQueue() {
        queue = new LinkedList<>();
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public boolean add(T job) {
        lock.lock();
        try {
            if (queue.contains(job)) {
                return false;
            }
            queue.add(job);
            condition.signalAll();
            return true;
        } finally {
            lock.unlock();
        }
    }

    public List<T> getAll() {
        lock.lock();
        try {
            return new ArrayList<>(queue);
        } finally {
            lock.unlock();
        }
    }

    public T peek() {
        return queue.peek();
    }

    public T peekBlock() throws InterruptedException {
        lock.lock();
        try {
            T job = null;
            // A loop rather than a single await guards against spurious wakeups.
            while ((job = queue.peek()) == null) {
                condition.await();
            }
            return job;
        } finally {
            lock.unlock();
        }
    }

    public T remove(T job) {
        lock.lock();
        try {
            // Returns the caller's object, not the stored one. A null result tells the caller the
            // item was no longer queued, for example because it was already removed elsewhere.
            if (queue.remove(job)) {
                return job;
            } else {
                return null;
            }
        } finally {
            lock.unlock();
        }
    }

    public int size() {
        return queue.size();
    }

}

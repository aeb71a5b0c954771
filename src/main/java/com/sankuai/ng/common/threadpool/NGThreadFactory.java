/*
 * Creates daemon threads named with a fixed prefix plus a running count, at a priority fixed per
 * factory. The class is its own AtomicLong counter, so incrementAndGet numbers threads safely
 * across callers. NONE refuses every request by throwing AssertionError.
 */
package com.sankuai.ng.common.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NGThreadFactory extends AtomicLong implements ThreadFactory {

    public static final ThreadFactory NONE = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            throw new AssertionError("No threads allowed.");
        }
    };

    public final String prefix;

    public final int priority;

    public NGThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY);
    }

    public NGThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // With prefix "io-" the first two threads are named "io-1" and "io-2".
        Thread thread = new Thread(r, prefix + incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}

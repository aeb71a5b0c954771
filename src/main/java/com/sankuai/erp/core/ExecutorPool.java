/*
 * Shared thread pool for SafeRunnable work. init creates it once and skips creation while it is
 * still valid, execute submits tasks, and destroy stops running and pending tasks.
 */
package com.sankuai.erp.core;

import com.sankuai.erp.core.utils.CommonUtils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {
    public static ThreadPoolExecutor mExecutor;

    public static void init() {
        if (CommonUtils.checkExecutorValid(mExecutor)) {
            return;
        }
        // Five core threads, up to 2000 in total; extra threads end after 10 idle seconds. The
        // SynchronousQueue holds no tasks, so each submit needs a free or new thread.
        mExecutor = new ThreadPoolExecutor(5, 2000, 10L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new CustomThreadFactory("ExecutorPool"),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static void destroy() {
        if (CommonUtils.checkExecutorValid(mExecutor)) {
            mExecutor.shutdownNow();
        }
    }

    /**
     * A null command, or one submitted while the pool is invalid, is dropped without error.
     */
    public static void execute(SafeRunnable command) {
        if (command == null) {
            return;
        }
        if (CommonUtils.checkExecutorValid(mExecutor)) {
            mExecutor.execute(command);
        }
    }

}

package com.sankuai.erp.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带名字前缀的守护线程工厂
 */
public class CustomThreadFactory implements ThreadFactory {

    public final String mName;
    public final AtomicInteger mCount = new AtomicInteger(0);

    public CustomThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, mName + "-" + mCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}

/*
 * Runs the abstract monitor() check repeatedly on one background thread. start() creates a
 * scheduler that calls monitor() at once, and then mInterval milliseconds after each run ends;
 * release() stops it. Subclasses supply monitor(), and mNotifier is kept for their use.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.utils.CommonUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ScheduleMonitor implements Monitor {
    public final Notifier mNotifier;
    public final int mInterval;
    public ScheduledThreadPoolExecutor mExecutor;

    public ScheduleMonitor(Notifier notifier, int interval) {
        this.mNotifier = notifier;
        this.mInterval = interval;
    }

    @Override
    public void release() {
        if (!CommonUtils.checkExecutorValid(mExecutor)) {
            return;
        }
        mExecutor.shutdownNow();
    }

    @Override
    public void start() {
        // start() is skipped while checkExecutorValid accepts the current executor, so calling it
        // again doesn't schedule a second loop.
        if (CommonUtils.checkExecutorValid(mExecutor)) {
            return;
        }
        // A single worker thread means two monitor() runs never overlap.
        mExecutor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("ChannelMonitorExecutor"), new ThreadPoolExecutor.DiscardOldestPolicy());
        // Fixed delay, not fixed rate: a slow monitor() pushes the next run back instead of
        // queuing runs behind it.
        mExecutor.scheduleWithFixedDelay(new SafeRunnable() {
            @Override
            public void safeRun() {
                monitor();
            }
        }, 0, mInterval, TimeUnit.MILLISECONDS);
    }

    public abstract void monitor();
}

/*
 * Polls a channel on a single background thread and forwards the channel's hardware info and
 * running status to the Notifier. start() runs monitor() immediately and then again mInterval
 * milliseconds after each run finishes. release() stops the executor.
 */
package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.utils.CommonUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监控打印机运行状态
 *
 */
public class ChannelMonitor implements Monitor {
    public final Channel mChannel;
    public final Notifier mNotifier;
    public final int mInterval;
    public ScheduledThreadPoolExecutor mExecutor;

    public ChannelMonitor(Channel channel, Notifier notifier, int interval) {
        mChannel = channel;
        mNotifier = notifier;
        mInterval = interval;
    }

    public void monitor() {
        // Each tick sends hardware info before status.
        mNotifier.notifyDriverHardWareInfo(mChannel.queryDriverHardWareInfo());
        mNotifier.notifyDriverStatus(mChannel.monitor());
    }

    @Override
    public void release() {
        if (null != mExecutor) {
            // shutdownNow also interrupts a check that is running. start() builds a new executor
            // only when CommonUtils.checkExecutorValid rejects the old one.
            mExecutor.shutdownNow();
        }
    }

    @Override
    public void start() {
        if (CommonUtils.checkExecutorValid(mExecutor)) {
            return;
        }

        // 单线程的时间调度器
        mExecutor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("ChannelMonitorExecutor")
                , new ThreadPoolExecutor.DiscardOldestPolicy());
        mExecutor.scheduleWithFixedDelay(new SafeRunnable() {

            @Override
            public void safeRun() {
                ChannelMonitor.this.monitor();
            }
        }, 0, mInterval, TimeUnit.MILLISECONDS);
    }
}

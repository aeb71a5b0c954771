/*
 * Channel monitor that takes both hardware info and driver status under the channel's lock, so no
 * other code synchronized on the same channel can run between the two queries.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.Notifier;

/**
 * 在通道锁内同步查询硬件信息和驱动状态
 */
public class SyncChannelMonitor extends ChannelMonitor {
    public SyncChannelMonitor(Channel channel, Notifier notifier, int delay) {
        super(channel, notifier, delay);
    }

    @Override
    public void monitor() {
        DriverHardWareInfo driverHardWareInfo;
        DriverStatus driverStatus;
        synchronized (mChannel) {
            driverHardWareInfo = mChannel.queryDriverHardWareInfo();
            driverStatus = mChannel.monitor();
        }
        // Notifier callbacks run after the lock is released, so a slow listener does not block
        // other users of the channel.
        mNotifier.notifyDriverHardWareInfo(driverHardWareInfo);
        mNotifier.notifyDriverStatus(driverStatus);
    }
}

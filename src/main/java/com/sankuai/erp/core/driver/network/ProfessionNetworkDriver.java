/*
 * Network driver variant that uses the four-byte detector channel, a monitor that never polls, and
 * a transmitter that checks printer status around each job. Since this channel's monitor throws,
 * status reaches the driver from the transmitter and from jobToDriverStatus instead, and the
 * base's pre-transmit status check is turned off.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.Transmitter;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 基于网络的(TCP/IP)打印机实现类
 *
 */
public class ProfessionNetworkDriver extends NetworkDriver {

    /**
     * 日志
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("ProfessionNetworkDriver");

    public ProfessionNetworkDriver(String puid, DriverParams params, DriverParameter driverParam, DriverType type, DriverInstructionSet driverInstructionSet) {
        super(puid, params, driverParam, type, driverInstructionSet);
    }

    @Override
    public Channel getChannel() {
        return new ProfessionDetectorNetworkChannel(mPuid, mConnectionParameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    /**
     * 不进行心跳探测的监控器
     *
     * @return 监控器
     */
    @Override
    public Monitor getMonitor() {
        // The overridden monitor does nothing, so no periodic status comes from this monitor.
        return new ChannelMonitor(mChannel, this, mConnectionParameter.getMonitorInterval()) {
            @Override
            public void monitor() {
                // do nothing
            }
        };
    }


    @Override
    public Transmitter getTransmitter() {
        // The ESC instruction set lets the transmitter send a font reset after each successful
        // job.
        return new ProfessionNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel,
                this, mDriverInstructionSet.getEscInstructionSet(), mDriverConfigWrapper);
    }

    @Override
    public void jobToDriverStatus(JobStatus status) {
        super.jobToDriverStatus(status);
        // A finished job also reports the driver as OK, after the base handling of the job status.
        if (JobStatus.DONE == status) {
            notifyDriverStatus(DriverStatus.OK);
        }
    }

    @Override
    public boolean isCheckDriverStatusTransmit() {
        return false;
    }
}

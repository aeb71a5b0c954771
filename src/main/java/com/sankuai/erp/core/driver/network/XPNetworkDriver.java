/*
 * Network driver for XP printers that uses a plain DetectorNetworkChannel and sends jobs through
 * XPNetworkTransmitter, whose status polling is specific to this series.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Transmitter;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * <p>
 * XP小票机 {@link com.sankuai.erp.core.driver.network.DetectorNetworkChannel}
 */
public class XPNetworkDriver extends NetworkDriver {

    /**
     * 当前类的日志跟踪对象
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("XPNetworkDriver");

    public XPNetworkDriver(String puid, DriverParams driverParams, DriverParameter advanceParameter, DriverType driverType, DriverInstructionSet commonInstructionSet) {
        super(puid, driverParams, advanceParameter, driverType, commonInstructionSet);
    }

    @Override
    public Channel getChannel() {
        // Each call returns a new channel built from the driver's puid and connection parameters,
        // with no hardware-info override.
        return new DetectorNetworkChannel(mPuid, mConnectionParameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Transmitter getTransmitter() {
        // Passes the driver's records, queue, builder and channel fields, with the driver itself
        // in the notifier slot.
        return new XPNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }
}

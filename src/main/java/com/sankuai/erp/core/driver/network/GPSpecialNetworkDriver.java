/*
 * Network printer driver that pairs a DetectorNetworkChannel for status queries with a
 * GPSpecialNetworkTransmitter, which resets the font after each confirmed job. The driver passes
 * itself as the Notifier and gives the transmitter the ESC instruction set from its
 * DriverInstructionSet.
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

public class GPSpecialNetworkDriver extends NetworkDriver {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("GPSpecialNetworkDriver");

    public GPSpecialNetworkDriver(String puid, DriverParams params, DriverParameter parameter, DriverType driverType, DriverInstructionSet driverInstructionSet) {
        super(puid, params, parameter, driverType, driverInstructionSet);
    }

    @Override
    public Channel getChannel() {
        // Returns a new channel on each call, built from this driver's puid and connection
        // parameters.
        return new DetectorNetworkChannel(mPuid, mConnectionParameter);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Transmitter getTransmitter() {
        return new GPSpecialNetworkTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder,
                mChannel, this, mDriverInstructionSet.getEscInstructionSet(), mDriverConfigWrapper);
    }

}

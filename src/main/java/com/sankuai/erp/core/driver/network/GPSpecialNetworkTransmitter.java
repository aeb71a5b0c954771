/*
 * Extends the detector transmitter: after the printer confirms a job, it sends a plain font
 * instruction built from the ESC instruction set. This goes out on the still-open channel, before
 * onTransmit reports DONE and closes it.
 */
package com.sankuai.erp.core.driver.network;

import com.sankuai.erp.core.bean.DriverConfigWrapper;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.DriverRecords;
import com.sankuai.erp.core.driver.JobQueue;
import com.sankuai.erp.core.driver.Notifier;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;

import java.io.IOException;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class GPSpecialNetworkTransmitter extends DetectorNetworkTransmitter {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("GPSpecialNetworkTransmitter");

    /**
     * Builds the font instruction sent after each confirmed job.
     */
    public final EscInstructionSet mEscInstructionSet;

    public GPSpecialNetworkTransmitter(String puid, DriverRecords driverRecords, DriverParameter parameter, JobQueue queue, CommonJobBuilder builder, Channel channel, Notifier notifier, EscInstructionSet escInstructionSet, DriverConfigWrapper driverConfigWrapper) {
        super(puid, driverRecords, parameter, queue, builder, channel, notifier, driverConfigWrapper);
        mEscInstructionSet = escInstructionSet;
    }

    @Override
    public boolean queryFeedback(NetworkChannel networkChannel, int waitForFeedback) throws IOException {
        // The font reset is sent only when the feedback poll succeeds; a timed-out or failed job
        // gets no reset.
        final boolean isSuccess = super.queryFeedback(networkChannel, waitForFeedback);
        // after a successful job, send a plain font instruction to reset the font settings
        if (isSuccess) {
            try {
                networkChannel.transmit(mEscInstructionSet.font(false, false, false));
            } catch (Exception e) {
                LOGGER.error("onTransmit() font clear exception", e);
            }
        }
        return isSuccess;
    }
}

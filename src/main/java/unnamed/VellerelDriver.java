/*
 * Plugs a DriverChannelAdapter channel, a ChannelMonitor, a VellerelTransmitter2 and a
 * CommonJobBuilder into AbstractDriver, each built from the inherited fields and created new on
 * every getter call. It also remaps job statuses before passing them to the base class.
 */
package unnamed;

import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;

public class VellerelDriver extends AbstractDriver<CommonJobBuilder> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("VellerelDriver");

    public VellerelDriver(String puid, DriverParams params, DriverParameter parameter, DriverType driverType, DriverInstructionSet set) {
        super(puid, params, parameter, driverType, set);
    }

    @Override
    public Channel getChannel() {
        return new DriverChannelAdapter();
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Monitor getMonitor() {
        // Uses the channel held in mChannel, so it must be called after that field is set.
        return new ChannelMonitor(mChannel, this, mConnectionParameter.getMonitorInterval());
    }

    @Override
    public Transmitter getTransmitter() {
        return new VellerelTransmitter2(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    @Override
    public void notifyJobStatus(String id, JobStatus status) {
        LOGGER.info("status: {}", status.getStatus());

        synchronized (this) {
            if (DriverStatus.OK != getStatus()) {
                status = JobStatus.TIMEOUT;
            } else if (status == JobStatus.TIMEOUT) {
                status = JobStatus.DONE;
            }
        }
        super.notifyJobStatus(id, status);
    }

    @Override
    public CommonJobBuilder getBuilder() {
        // Creates a fresh processor from the instruction set each time a builder is requested.
        return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(mDriverInstructionSet));
    }

}

/*
 * A driver that supplies its parts through the AbstractDriver methods it overrides. These parts
 * are a job builder, a channel whose status is read from VellerelSdkService, a ChannelMonitor that
 * polls that channel at the configured interval, and a transmitter handed the driver's shared
 * fields. It also remaps each job status according to the current driver status before passing it
 * on.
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
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.print.v2.VellerelSdkService;

/**
 * Vellerel SDK 驱动
 */
public class VellerelSdkDriver extends AbstractDriver<VellerelJobBuilder> {

    /**
     * 日志记录器
     */
    public static final Logger2 LOGGER = LoggerFactory.getLogger("VellerelSdkDriver");

    public VellerelSdkDriver(final String name, final DriverParams parameter, final DriverParameter driverParameter, final DriverType driverType, final DriverInstructionSet instructionSet) {
        super(name, parameter, driverParameter, driverType, instructionSet);
    }

    @Override
    public VellerelJobBuilder getBuilder() {
        // Each call creates a new builder around the driver records and a job processor made for
        // this driver's instruction set.
        return new VellerelJobBuilder(mDriverRecords, PrintHelper2.createJobProcessor(mDriverInstructionSet));
    }

    @Override
    public Channel getChannel() {
        // Only monitor() is overridden: the driver status is read from VellerelSdkService rather than
        // from a connection.
        return new DriverChannelAdapter() {
            @Override
            public DriverStatus monitor() {
                return VellerelSdkService.getDriverStatus3();
            }
        };
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public Monitor getMonitor() {
        // Polls mChannel, whose monitor() reads the service status, at the interval given by the
        // connection parameters.
        return new ChannelMonitor(mChannel, this, mConnectionParameter.getMonitorInterval());
    }

    @Override
    public Transmitter getTransmitter() {
        return new VellerelTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    @Override
    public void notifyJobStatus(final String token, JobStatus jobStatus) {
        // The log shows the incoming status, before any remapping below.
        LOGGER.info("status: {}", jobStatus.getStatus());
        // When the driver is OK, only TIMEOUT is changed, to DONE. For any other driver status
        // every job status becomes TIMEOUT; for example, DONE reported while the driver is not OK
        // is passed on as TIMEOUT. The check and the change happen under the driver's lock, and
        // the base notification runs after the lock is released.
        synchronized (this) {
            if (DriverStatus.OK == getStatus()) {
                if (JobStatus.TIMEOUT == jobStatus) jobStatus = JobStatus.DONE;
            } else jobStatus = JobStatus.TIMEOUT;
        }
        super.notifyJobStatus(token, jobStatus);
    }
}

/*
 * Printer driver that plugs its own parts into AbstractDriver through factory overrides: an
 * Acr2AsyncChannel for the link, a SyncChannelMonitor that watches that channel, an
 * AsyncTransmitter that moves queued jobs through the builder onto the channel, and a
 * CommonJobBuilder whose processor comes from the instruction set. The monitor and transmitter
 * getters read the base-class fields mChannel, mQueue and mBuilder at call time, so those fields
 * must already be set when they are called. Job status reports are remapped by driver health
 * before they reach the base class.
 */
package unnamed;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.bean.JobStatus;
import com.sankuai.erp.core.driver.AsyncTransmitter;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.core.driver.network.SyncChannelMonitor;

public class AcrDriver extends AbstractDriver<CommonJobBuilder> {
    public static final Logger2 logger = LoggerFactory.getLogger("AcrDriver");

    public AcrDriver(String puid, DriverParams driverRecords, DriverParameter parameter,
                     DriverType type, DriverInstructionSet instructionSet) {
        super(puid, driverRecords, parameter, type, instructionSet);
    }

    @Override
    public Channel getChannel() {
        return new Acr2AsyncChannel();
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new PrinterDiagnosis(this);
    }

    @Override
    public Logger2 getLogger() {
        return logger;
    }

    @Override
    public Monitor getMonitor() {
        // Watches mChannel, the same field the transmitter sends through, at the monitor interval
        // from the connection parameters.
        return new SyncChannelMonitor(mChannel, this,
                mConnectionParameter.getMonitorInterval());
    }

    @Override
    public Transmitter getTransmitter() {
        return new AsyncTransmitter<>(mPuid, mDriverRecords, mParameter,
                mQueue, mBuilder, mChannel, this,
                mDriverConfigWrapper);
    }

    @Override
    public CommonJobBuilder getBuilder() {
        return new CommonJobBuilder(mDriverRecords,
                ProcessorHandler.createProcessor(mDriverInstructionSet));
    }

    /**
     * 驱动状态异常时任务一律按超时上报；驱动状态正常时超时的任务按完成上报。
     */
    @Override
    public synchronized void notifyJobStatus(String puid, JobStatus status) {
        // Example: while the driver is not OK, a DONE report goes up as TIMEOUT; while it is OK, a
        // TIMEOUT report goes up as DONE and any other status passes unchanged.
        if (DriverStatus.OK != getStatus()) {
            status = JobStatus.TIMEOUT;
        } else if (JobStatus.TIMEOUT == status) {
            status = JobStatus.DONE;
        }
        super.notifyJobStatus(puid, status);
    }
}

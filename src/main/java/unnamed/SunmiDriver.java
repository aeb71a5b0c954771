/*
 * Adapts a printer to the AbstractDriver framework by supplying its channel, asynchronous
 * transmitter, status monitor, diagnosis and job builder. Printer status arrives through a
 * PrinterManager listener and is forwarded to the driver, which reconnects on disconnect. Job
 * results are rewritten against the current driver status before being passed on.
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

public class SunmiDriver extends AbstractDriver<CommonJobBuilder> {
    public static final Logger2 LOGGER = LoggerFactory.getLogger("SunmiDriver");

    public SunmiDriver(String puid, DriverParams records, DriverParameter mParameter, DriverType mDriverType, DriverInstructionSet instructionSet) {
        super(puid, records, mParameter, mDriverType, instructionSet);
    }

    /**
     * Left empty, so job statuses do not change the driver status here.
     */
    @Override
    public void jobToDriverStatus(JobStatus status) {
    }

    @Override
    public Channel getChannel() {
        // Each call creates a new channel; getBuilder likewise builds a new CommonJobBuilder with
        // a processor made from the instruction set.
        return new DriverAsyncChannel();
    }

    @Override
    public Transmitter getTransmitter() {
        return new AsyncTransmitter<>(this.mPuid, this.mDriverRecords, this.mParameter, this.mQueue, this.mBuilder, this.mChannel, this, this.mDriverConfigWrapper);
    }

    @Override
    public Monitor getMonitor() {
        return new Monitor() {
            // Kept in a field so release removes the same listener instance that start added.
            public final PrinterManager.StatusListener statusListener = new PrinterManager.StatusListener() {
                @Override
                public void onStatusChanged(DriverStatus newStatus) {
                    SunmiDriver.this.notifyDriverStatus(newStatus);
                    if (DriverStatus.DISCONNECT == newStatus) {
                        // The disconnect is forwarded first and only then triggers connect, so
                        // observers see DISCONNECT before the reconnection attempt.
                        SunmiDriver.this.connect();
                    }
                }
            };

            @Override
            public void start() {
                PrinterManager.addStatusListener(this.statusListener);
            }

            @Override
            public void release() {
                PrinterManager.removeStatusListener(this.statusListener);
            }
        };
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new LocalDiagnosis(this);
    }

    @Override
    public Logger2 getLogger() {
        return LOGGER;
    }

    @Override
    public synchronized void notifyJobStatus(String jobId, JobStatus jobStatus) {
        // Example: while the driver is not OK, a DONE job is reported as TIMEOUT; while it is OK,
        // a TIMEOUT job is reported as DONE and other statuses pass through unchanged. Being
        // synchronized, the status check and the report happen under the driver's lock.
        if (DriverStatus.OK != getStatus()) {
            super.notifyJobStatus(jobId, JobStatus.TIMEOUT);
        } else if (JobStatus.TIMEOUT == jobStatus) {
            super.notifyJobStatus(jobId, JobStatus.DONE);
        } else {
            super.notifyJobStatus(jobId, jobStatus);
        }
    }

    @Override
    public CommonJobBuilder getBuilder() {
        return new CommonJobBuilder(this.mDriverRecords, ProcessorHandler.createProcessor(this.mDriverInstructionSet));
    }
}

/*
 * Runs a printer through PrintAppServiceChannel and sends jobs with PrintAppTransmitter, on top of
 * AbstractDriver's lifecycle. The factory methods give the base class a channel, a transmitter
 * that receives the driver's records, queue, builder and channel, a CommonJobBuilder built from
 * the instruction set, a ChannelMonitor and a diagnosis object. Each factory method creates a new
 * object on every call. A NOT_EXIST status makes the driver call connect.
 */
package unnamed;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;

public class PrintAppServiceDriver extends AbstractDriver<CommonJobBuilder> {
    public static final Logger2 logger;

    static {
        logger = LoggerFactory.getLogger("PrintAppServiceDriver");
    }

    public PrintAppServiceDriver(final String puid, final DriverParams params, final DriverParameter parameter, final DriverType type, final DriverInstructionSet instructionSet) {
        // super always receives PRINTER_APP_DRIVER as the driver type. If a connection parameter
        // is present, its monitor interval is set to 500 and its job transmit interval to 1,
        // replacing the values the caller gave.
        super(puid, params, parameter, DriverType.PRINTER_APP_DRIVER, instructionSet);
        if (parameter.getConnectionParameter() != null) {
            final ConnectionParameter connectionParameter = parameter.getConnectionParameter();
            connectionParameter.setMonitorInterval(500);
            connectionParameter.setTransmitJobInterval(1);
        }
    }

    @Override
    public Channel getChannel() {
        return new PrintAppServiceChannel(this.mPuid, this.mBrand, this.mModel, this.mType);
    }

    @Override
    public Logger2 getLogger() {
        return PrintAppServiceDriver.logger;
    }

    @Override
    public Transmitter getTransmitter() {
        return new PrintAppTransmitter(this.mPuid, this.mDriverRecords, this.mParameter, this.mQueue, this.mBuilder, this.mChannel, this, this.mDriverConfigWrapper);
    }

    @Override
    public CommonJobBuilder getBuilder() {
        return new CommonJobBuilder(this.mDriverRecords, ProcessorHandler.createProcessor(this.mDriverInstructionSet));
    }

    @Override
    public Monitor getMonitor() {
        // The monitor's interval comes from mConnectionParameter when the monitor is created.
        return new ChannelMonitor(this.mChannel, this, this.mConnectionParameter.getMonitorInterval());
    }

    @Override
    public void notifyDriverStatus(final DriverStatus driverStatus) {
        // The base handling runs first; after that, a NOT_EXIST status triggers connect, so the
        // driver tries to connect again each time that status is reported.
        super.notifyDriverStatus(driverStatus);
        if (DriverStatus.NOT_EXIST == driverStatus) {
            this.connect();
        }
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new PrintAppDiagnosis(this);
    }
}

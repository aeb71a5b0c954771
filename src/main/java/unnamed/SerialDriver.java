/*
 * Serial printer driver that plugs concrete parts into AbstractDriver: a serial channel keyed by
 * puid, a transmitter built from inherited state and the ESC part of the instruction set, a job
 * builder whose processor comes from the same instruction set, a channel monitor, and a diagnosis
 * object. Each factory method builds a new object on every call; only the logger is a shared
 * static.
 */
package unnamed;

import com.sankuai.diagnosis.support.Diagnosticable;
import com.sankuai.erp.core.AbstractDriver;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.ChannelMonitor;
import com.sankuai.erp.core.driver.CommonJobBuilder;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.ProcessorHandler;
import com.sankuai.erp.core.driver.Transmitter;
import com.sankuai.erp.print.driver.serial.CommonSerialChannel;

public class SerialDriver extends AbstractDriver<CommonJobBuilder> {


    public SerialDriver(String puid, DriverParams driverParams, DriverParameter driverParameter, DriverType driverType, DriverInstructionSet driverInstructionSet) {
        super(puid, driverParams, driverParameter, driverType, driverInstructionSet);
    }

    @Override
    public Transmitter getTransmitter() {
        // Passes the inherited fields as they are at call time, so the transmitter keeps those
        // references even if the fields change later.
        return new SerialTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverInstructionSet.getEscInstructionSet(), mDriverConfigWrapper);
    }

    @Override
    public Diagnosticable getDiagnosticable() {
        return new SerialDiagnosis(this);
    }

    @Override
    public Channel getChannel() {
        return new CommonSerialChannel(mPuid);
    }

    @Override
    public CommonJobBuilder getBuilder() {

        return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(
                mDriverInstructionSet));
    }

    @Override
    public Monitor getMonitor() {
        // Watches the inherited mChannel rather than calling getChannel, so it observes whichever
        // channel the base class holds.
        return new ChannelMonitor(mChannel, this, 3000);
    }

    @Override
    public Logger2 getLogger() {
        return logger;
    }

    public static final Logger2 logger = LoggerFactory.getLogger("SerialDriver");
}

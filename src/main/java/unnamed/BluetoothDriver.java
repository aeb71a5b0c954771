package unnamed;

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
import com.sankuai.erp.core.utils.PuidUtils;

/**
 * Bluetooth printer driver: the shared driver base wired to an RFCOMM channel on the printer's
 * MAC address (taken from the puid), the ESC job builder and a channel monitor.
 */
public class BluetoothDriver extends AbstractDriver<CommonJobBuilder> {
    public static final Logger2 logger = LoggerFactory.getLogger("BluetoothDriver");

    public BluetoothDriver(String puid, DriverParams driverParams, DriverParameter driverParameter, DriverType driverType, DriverInstructionSet driverInstructionSet) {
        super(puid, driverParams, driverParameter, driverType, driverInstructionSet);
    }

    @Override
    public Transmitter getTransmitter() {
        return new BluetoothTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    @Override
    public Channel getChannel() {
        return new BluetoothChannel(PuidUtils.getBluetoothMac(mPuid));
    }

    @Override
    public CommonJobBuilder getBuilder() {
        return new CommonJobBuilder(mDriverRecords, ProcessorHandler.createProcessor(mDriverInstructionSet));
    }

    @Override
    public Monitor getMonitor() {
        return new ChannelMonitor(mChannel, this, 3000);
    }

    @Override
    public Logger2 getLogger() {
        return logger;
    }
}

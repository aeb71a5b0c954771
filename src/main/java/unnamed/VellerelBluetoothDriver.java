/*
 * A Bluetooth driver that plugs a fixed channel address, a BluetoothMonitor and a
 * VellerelBluetoothTransmitter into the BluetoothDriver base. Static accessors expose the base's
 * status and connection parameter fields to the monitor classes in the same package.
 */
package unnamed;

import com.sankuai.erp.core.bean.ConnectionParameter;
import com.sankuai.erp.core.bean.DriverInstructionSet;
import com.sankuai.erp.core.bean.DriverParams;
import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.core.bean.DriverType;
import com.sankuai.erp.core.driver.Channel;
import com.sankuai.erp.core.driver.DriverParameter;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.driver.Transmitter;

public class VellerelBluetoothDriver extends BluetoothDriver {
    /**
     * Shared by every instance and used directly by ConnectRetryTask and StateChangeListener for
     * their log lines.
     */
    public static final Logger2 logger = LoggerFactory.create("VellerelBluetoothDriver");

    public VellerelBluetoothDriver(final String puid, final DriverParams driverParams, final DriverParameter parameter, final DriverType deviceType, final
    DriverInstructionSet driverInstructionSet) {
        super(puid, driverParams, parameter, deviceType, driverInstructionSet);
    }

    // Driver state accessors used by the monitor classes
    public static DriverStatus getStatus(VellerelBluetoothDriver driver) {
        return driver.mStatus;
    }

    /**
     * Returns the same mStatus field as getStatus.
     */
    public static DriverStatus getCurrentStatus(VellerelBluetoothDriver driver) {
        return driver.mStatus;
    }

    @Override
    public Channel getChannel() {
        // Creates a new channel object on each call, always with the same fixed address.
        return new BluetoothChannel("00:01:02:03:0A:0B");
    }

    @Override
    public Logger2 getLogger() {
        return logger;
    }

    @Override
    public Monitor getMonitor() {
        // Each call builds a new monitor bound to this driver.
        return new BluetoothMonitor(this);
    }

    @Override
    public Transmitter getTransmitter() {
        // Passes the base class's state and this driver to the transmitter.
        return new VellerelBluetoothTransmitter(mPuid, mDriverRecords, mParameter, mQueue, mBuilder, mChannel, this, mDriverConfigWrapper);
    }

    public static ConnectionParameter getConnectionParameter(VellerelBluetoothDriver driver) {
        return driver.mConnectionParameter;
    }
}

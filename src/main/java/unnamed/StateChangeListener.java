/*
 * Reacts to Bluetooth adapter state changes for a monitor's driver. When the adapter reports on,
 * it connects the driver; for any other state it tries to turn Bluetooth on and reports
 * BLUETOOTH_OFF.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;

import com.sankuai.erp.core.bean.DriverStatus;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;

public class StateChangeListener implements BluetoothManager.BluetoothStateListener {
    private final BluetoothMonitor monitor;

    public StateChangeListener(BluetoothMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onStateChanged(int newState) {
        VellerelBluetoothDriver.logger.error("Monitor onBluetoothStateChange: {}", newState);
        // Every state other than STATE_ON, including turning on, is treated as off.
        if (BluetoothAdapter.STATE_ON == newState) {
            monitor.driver.connect();
        } else {
            try {
                BluetoothManager.openBluetooth();
            } catch (BluetoothException e) {
                VellerelBluetoothDriver.logger.error("Monitor onBluetoothStateChange", e);
            }
            // Reported even when openBluetooth threw.
            monitor.driver.notifyDriverStatus(DriverStatus.BLUETOOTH_OFF);
        }
    }
}

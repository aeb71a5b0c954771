/*
 * BluetoothMonitor runs this check periodically. It calls connect on the driver unless the driver
 * is already connecting or reports OK; in that case it asks the monitor's executor to remove this
 * task.
 */
package unnamed;

import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.bean.DriverStatus;

public class ConnectRetryTask extends SafeRunnable {
    private final BluetoothMonitor monitor;

    public ConnectRetryTask(BluetoothMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void safeRun() {
        if (VellerelBluetoothDriver.getStatus(monitor.driver) != DriverStatus.CONNECTING
                && VellerelBluetoothDriver.getCurrentStatus(monitor.driver) != DriverStatus.OK) {
            VellerelBluetoothDriver.logger.error("Monitor try connect");
            monitor.driver.connect();
        } else {
            BluetoothMonitor.getExecutor(monitor).remove(this);
        }
    }
}

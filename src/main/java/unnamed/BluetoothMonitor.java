/*
 * Keeps a Bluetooth driver reconnecting while it is not connected. start registers a state
 * listener with BluetoothManager and schedules ConnectRetryTask on a single-thread executor, and
 * release undoes both. The task and the listener each hold this monitor and reach the driver
 * through its driver field. The task reaches the executor through getExecutor, so start must run
 * before the task does.
 */
package unnamed;

import com.sankuai.erp.core.CustomThreadFactory;
import com.sankuai.erp.core.SafeRunnable;
import com.sankuai.erp.core.driver.Monitor;
import com.sankuai.erp.core.utils.CommonUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BluetoothMonitor implements Monitor {
    final VellerelBluetoothDriver driver;
    private ScheduledThreadPoolExecutor executor;
    private SafeRunnable checkTask;
    private BluetoothManager.BluetoothStateListener stateListener;

    public BluetoothMonitor(final VellerelBluetoothDriver driver) {
        this.driver = driver;
        this.checkTask = new ConnectRetryTask(this);
        this.stateListener = new StateChangeListener(this);
    }

    public static ScheduledThreadPoolExecutor getExecutor(BluetoothMonitor monitor) {
        return monitor.executor;
    }

    @Override
    public void release() {
        BluetoothManager.removeStateListener(stateListener);
        if (CommonUtils.checkExecutorValid(executor)) {
            executor.shutdownNow();
        }
    }

    @Override
    public void start() {
        if (CommonUtils.checkExecutorValid(executor)) {
            return;
        }
        BluetoothManager.addStateListener(stateListener);
        executor = new ScheduledThreadPoolExecutor(1, new CustomThreadFactory("VellerelBluetoothDriverMonitorExecutor"), new
                ThreadPoolExecutor.DiscardOldestPolicy());
        // The first run happens at once, and each later run starts one monitor interval, in
        // milliseconds, after the previous run ends.
        executor.scheduleWithFixedDelay(checkTask, 0, VellerelBluetoothDriver.getConnectionParameter(driver).getMonitorInterval(), TimeUnit.MILLISECONDS);
    }
}

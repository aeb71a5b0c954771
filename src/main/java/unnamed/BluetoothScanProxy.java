/*
 * Wraps the Bluetooth manager in two one-shot operations, device scanning and pairing, that report
 * through callbacks held by WeakReference; once a caller has been collected, its callbacks are
 * skipped. Each operation registers temporary listeners just before starting. It removes them when
 * the operation ends or when starting throws. init and destroy forward to the manager's lifecycle
 * calls.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.sankuai.erp.print.driver.bluetooth.BluetoothErrorCode;
import com.sankuai.erp.print.driver.bluetooth.BluetoothException;

import java.lang.ref.WeakReference;

public class BluetoothScanProxy {

    public static final Logger2 LOG = LoggerFactory.getLogger("AndroidBluetoothProxy");

    public static void destroy() {
        BluetoothManager.destroy();
    }

    public static void init() throws BluetoothException {
        BluetoothManager.init();
    }

    /**
     * A null reference returns without doing anything. If discovery is already running,
     * BLUETOOTH_SCANING is reported, no listeners are added and the running scan is left alone.
     */
    public static void scanBluetooth2(final WeakReference<ScanCallback> callbackRef) {
        if (callbackRef == null) {
            return;
        }
        final BluetoothManager.BluetoothStateListener stateListener = new BluetoothManager.BluetoothStateListener() {
            @Override
            public void onStateChanged(int state) {
                // Any state other than STATE_ON is reported as BLUETOOTH_CLOSE, and this listener
                // then unregisters itself.
                if (BluetoothAdapter.STATE_ON != state) {
                    ScanCallback scanCallback = callbackRef.get();
                    if (scanCallback != null) {
                        scanCallback.onError(BluetoothErrorCode.BLUETOOTH_CLOSE.getCode(), BluetoothErrorCode.BLUETOOTH_CLOSE.getMessage());
                        BluetoothManager.removeStateListener(this);
                        return;
                    }
                    BluetoothManager.removeStateListener(this);
                    return;
                }
            }
        };
        BluetoothManager.BluetoothDiscoveryListener discoveryListener = new BluetoothManager.BluetoothDiscoveryListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                ScanCallback scanCallback = callbackRef.get();
                if (scanCallback != null) {
                    // Each found device is wrapped before it reaches the callback.
                    scanCallback.onScan(BluetoothDeviceWrapper.wrap(device));
                }
            }

            @Override
            public void onDiscoveryFinished() {
                ScanCallback scanCallback = callbackRef.get();
                if (scanCallback != null) {
                    scanCallback.onFinish();
                }
                // Both listeners are removed once discovery finishes, whether or not the callback is still reachable.
                BluetoothManager.removeDiscoveryListener(this);
                BluetoothManager.removeStateListener(stateListener);
            }
        };
        try {
            if (BluetoothManager.isDiscovering()) {
                ScanCallback scanCallback = callbackRef.get();
                if (scanCallback != null) {
                    scanCallback.onError(BluetoothErrorCode.BLUETOOTH_SCANING.getCode(), BluetoothErrorCode.BLUETOOTH_SCANING.getMessage());
                    return;
                }
                return;
            }
            // Listeners go in before startDiscovery so no early event is lost.
            BluetoothManager.addStateListener(stateListener);
            BluetoothManager.addDiscoveryListener(discoveryListener);
            BluetoothManager.startDiscovery();
        } catch (BluetoothException e) {
            // When starting fails, the exception's code and message go to the callback and both
            // listeners are removed so none stay registered.
            ScanCallback weakCallback = callbackRef.get();
            if (weakCallback != null) {
                weakCallback.onError(e.getCode(), e.getMessage());
            }
            BluetoothManager.removeStateListener(stateListener);
            BluetoothManager.removeDiscoveryListener(discoveryListener);
            LOG.error("scanBluetooth()", e);
        }
    }


    /**
     * A null reference returns at once. An address that is already bonded succeeds immediately
     * with its device, with no listeners and no new bond request.
     */
    public static void pairDevice(final String address, final WeakReference<PairCallback> callbackRef) {
        if (callbackRef == null) {
            return;
        }

        if (BluetoothManager.isBonded(address)) {
            PairCallback pairCallback = callbackRef.get();
            if (pairCallback == null) {
                return;
            }
            try {
                pairCallback.onSuccess(BluetoothDeviceWrapper.wrap(BluetoothManager.getRemoteDevice(address)));
                return;
            } catch (BluetoothException e) {
                pairCallback.onError(address, e.getCode(), e.getMessage());
                return;
            }
        }

        final BluetoothManager.BluetoothStateListener stateListener = new BluetoothManager.BluetoothStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (BluetoothAdapter.STATE_ON != state) {
                    PairCallback pairCallback = callbackRef.get();
                    if (pairCallback != null) {
                        pairCallback.onError(address, BluetoothErrorCode.BLUETOOTH_CLOSE.getCode(), BluetoothErrorCode.BLUETOOTH_CLOSE.getMessage());
                        BluetoothManager.removeStateListener(this);
                        return;
                    }
                    return;
                }
            }
        };

        // Only bond changes matter here; connect and disconnect events are ignored.
        BluetoothManager.BluetoothConnectionListener connectionListener = new BluetoothManager.BluetoothConnectionListener() {
            @Override
            public void onConnected(BluetoothDevice remoteDevice) {
            }

            @Override
            public void onDisconnected(BluetoothDevice remoteDevice) {
            }

            @Override
            public void onBondStateChanged(BluetoothDevice device) {
                // Events for other devices are skipped; the address match ignores case.
                if (!device.getAddress().equalsIgnoreCase(address)) {
                    return;
                }
                // BOND_BONDING is an in-between state, so the listeners stay registered until
                // bonding ends.
                if (BluetoothDevice.BOND_BONDING == device.getBondState()) {
                    return;
                }
                PairCallback pairCallback = callbackRef.get();
                if (pairCallback != null && BluetoothDevice.BOND_BONDED == device.getBondState()) {
                    pairCallback.onSuccess(BluetoothDeviceWrapper.wrap(device));
                }
                if (pairCallback != null && BluetoothDevice.BOND_NONE == device.getBondState()) {
                    pairCallback.onError(address, BluetoothErrorCode.BLUETOOTH_BOUND_ERROR.getCode(), BluetoothErrorCode.BLUETOOTH_BOUND_ERROR.getMessage());
                }
                // Whatever the final state, the attempt ends here: both listeners are removed even
                // if the callback is gone.
                BluetoothManager.removeConnectionListener(this);
                BluetoothManager.removeStateListener(stateListener);
            }

        };

        try {
            // Listeners are registered before createBond so a fast bond result is not missed.
            BluetoothManager.addConnectionListener(connectionListener);
            BluetoothManager.addStateListener(stateListener);
            BluetoothManager.createBond(address);
        } catch (BluetoothException e) {
            PairCallback pairCallback = callbackRef.get();
            if (pairCallback != null) {
                pairCallback.onError(address, e.getCode(), e.getMessage());
            }
            BluetoothManager.removeStateListener(stateListener);
            BluetoothManager.removeConnectionListener(connectionListener);
        }
    }

    /**
     * onError receives the address, then the error code and the message.
     */
    public interface PairCallback {
        void onError(String str, int i, String str2);

        void onSuccess(BluetoothDeviceInfo bluetoothDeviceInfo);
    }

    public interface ScanCallback {
        void onError(int i, String str);

        void onFinish();

        void onScan(BluetoothDeviceInfo bluetoothDeviceInfo);
    }
}

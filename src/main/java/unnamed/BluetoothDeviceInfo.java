package unnamed;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a scan or paired: its name, its address and the device itself.
 */
public interface BluetoothDeviceInfo {

    String getName();

    String getAddress();

    BluetoothDevice holder();
}

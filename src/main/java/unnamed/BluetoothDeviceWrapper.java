/*
 * Wraps an Android BluetoothDevice as a BluetoothDeviceInfo whose name and address are read from
 * the device on each call; a null device gives null.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceWrapper {
	public static BluetoothDeviceInfo wrap(final BluetoothDevice device) {
		return device == null ? null : new BluetoothDeviceInfo() {
			public String getName() {
				return device.getName();
			}

			public String getAddress() {
				return device.getAddress();
			}

			public BluetoothDevice holder() {
				return device;
			}
		};
	}
}

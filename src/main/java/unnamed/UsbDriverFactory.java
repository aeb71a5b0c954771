/*
 * Picks a USB driver: devices whose vendor and product IDs KeyTable2 allows get a Pl2303Driver,
 * while all others go to UsbDeviceDriver's own support check and factory.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public class UsbDriverFactory {

	public boolean isSupported(UsbDevice device) {
		return KeyTable2.isAllowed(device.getVendorId(), device.getProductId())
				|| UsbDeviceDriver.supportsDevice(device);
	}
	
	public UsbDeviceDriver createDriver(UsbDevice device, UsbDeviceConnection connection) {
		if (KeyTable2.isAllowed(device.getVendorId(), device.getProductId())) {
			return new Pl2303Driver(device, connection);
		} else {
			return UsbDeviceDriver.createDriver(device, connection);
		}
	}
}

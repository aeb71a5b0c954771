/*
 * Finds a HID device by scanning the port list for paths that contain both the vendor id and the
 * product id. The path with "mi_00" becomes the data interface and the one with "mi_01" the
 * command interface. Once both have been seen, in either order, it opens both ports, wraps them in
 * a VcHidDevice and asks the matcher whether it fits. A match returns the open device. Otherwise
 * the device is closed and the scan goes on, and null comes back when the list is exhausted or
 * missing.
 */
package unnamed;

import com.px.comm.usb.VcHidPort;

public class UsbSerialFinder implements SerialManager {

    public final String vendorId;
    public final String productId;

    public UsbSerialFinder(String vendorId, String productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    @Override
    public ArchiveReader create(NameMatcher matcher) {
        String[] hidPaths = VcHidPort.listHids();
        if (hidPaths != null) {
            String dataPath = null;
            String cmdPath = null;
            for (int i = 0; i < hidPaths.length; i++) {
                String hidPath = hidPaths[i];
                if (hidPath.contains(this.vendorId) && hidPath.contains(this.productId)) {
                    AppLog.debugFormat("UsbSerialManager", "find wx hid %s", hidPath);
                    if (hidPath.contains("mi_00")) {
                        dataPath = hidPath;
                    } else if (hidPath.contains("mi_01")) {
                        cmdPath = hidPath;
                    }
                    if (dataPath != null && cmdPath != null) {
                        VcHidPort dataPort = VcHidPort.open(dataPath);
                        VcHidPort cmdPort = VcHidPort.open(cmdPath);
                        AppLog.debugFormat("UsbSerialManager", "cmd=%s data=%s", cmdPath, dataPath);
                        VcHidDevice device = new VcHidDevice(dataPath, cmdPort, dataPort);
                        try {
                            if (matcher.matchesWith(device, device.getName())) {
                                return device;
                            }
                            // Clearing both paths makes the next matching pair start fresh.
                            dataPath = null;
                            cmdPath = null;
                        } catch (Throwable th) {
                            AppLog.error("UsbSerialManager", th);
                        }
                        device.close();
                    }
                }
            }
        }
        AppLog.debug("UsbSerialManager", "not found wx hid");
        return null;
    }
}

// Stand-in for the card reader vendor's USB reader class (the mw R6 USB reader of the com.landenix SDK), which UsbCardReader opens over Android USB.
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.landenix.Reader;

/**
 * The vendor's reader over one USB device: the device is opened through Android's UsbManager and
 * its connection handed to the native reader library (Reader.openReader, port "USB" with the
 * connection's file descriptor as parameter). Which device is the reader comes from the system
 * property "mwreader.usb.ids" ("vendorId:productId", decimal or 0x hex); without it no device is
 * taken for one.
 */
public class UsbReaderDevice extends Reader {
    public final UsbManager manager;
    public UsbDevice device;
    public UsbDeviceConnection connection;

    public UsbReaderDevice(UsbManager manager) {
        super("USB", "");
        this.manager = manager;
    }

    /** Whether the device has the vendor and product id that the "mwreader.usb.ids" property names. */
    public static boolean isSupported(UsbDevice device) {
        String ids = System.getProperty("mwreader.usb.ids");
        if (device == null || ids == null || ids.indexOf(':') < 0) {
            return false;
        }
        try {
            String[] parts = ids.trim().split(":");
            return device.getVendorId() == Integer.decode(parts[0].trim())
                    && device.getProductId() == Integer.decode(parts[1].trim());
        } catch (NumberFormatException e) {
            AppLog.error("UsbReaderDevice", e);
            return false;
        }
    }

    /** Opens the device and the native reader on its connection; -1 when the device cannot be opened. */
    public int openReader(UsbDevice device) throws Exception {
        UsbDeviceConnection opened = this.manager.openDevice(device);
        if (opened == null) {
            return -1;
        }
        this.device = device;
        this.connection = opened;
        this.port = "USB";
        this.parameters = String.valueOf(opened.getFileDescriptor());
        try {
            return openReader();
        } catch (Exception | LinkageError e) {
            closeConnection();
            throw e instanceof Exception ? (Exception) e : new Exception(e);
        }
    }

    /** Whether the reader can no longer be written: never opened, or its device gone from the USB bus. */
    public boolean isWriteErr() {
        return this.connection == null || this.device == null
                || !this.manager.getDeviceList().containsKey(this.device.getDeviceName());
    }

    @Override
    public int closeReader() {
        int result = 0;
        try {
            result = super.closeReader();
        } catch (LinkageError e) {
            AppLog.error("UsbReaderDevice", e);
        }
        closeConnection();
        return result;
    }

    public final void closeConnection() {
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }
}

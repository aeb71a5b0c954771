/*
 * Picks a concrete serial driver for a USB device and provides the shared bulk transfer calls.
 * createDriver and supportsDevice test the same five checks in the same order: device filter, key
 * pair table, code table, key table, then any CDC data interface. The first check that matches
 * decides the driver. Subclasses open the port and set the endpoints that the transfer methods
 * use, and every transfer returns -1 while the closed flag is set.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

public abstract class UsbDeviceDriver implements ByteCodec {

    public final UsbDevice device;
    public final UsbDeviceConnection connection;

    /**
     * True on API 18 and later, since JELLY_BEAN_MR1 is API 17.
     */
    public static final boolean isApi18Plus = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    public boolean started;
    public boolean closed;

    public UsbDeviceDriver(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
        // Starts closed, so every transfer returns -1 until closed is cleared.
        this.closed = true;
        new ByteBufferHolder(isApi18Plus);
    }

    /**
     * @param usbDevice the usb device to inspect
     * @return a UsbDeviceDriver instance or null
     */
    public static UsbDeviceDriver createDriver(UsbDevice usbDevice, UsbDeviceConnection connection) {
        // Port number -1 is passed through to the drivers that take one.
        return createDriver(usbDevice, connection, -1);
    }

    /**
     * returns whether a suitable driver exists
     *
     * @param usbDevice the usb device to inspect
     * @return true only if a suitable driver exists
     */
    public static boolean supportsDevice(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();

        if (UsbDeviceFilter.isSupportedDevice(usbDevice)) return true;
        if (KeyPairTable.containsPair(vendorId, productId)) return true;
        if (CodeTable2.containsCode(vendorId, productId)) return true;
        if (KeyTable.verify(vendorId, productId)) return true;
        if (hasCdcDataInterface(usbDevice)) return true;
        return false;
    }

    /**
     * @param usbDevice the usb device to inspect
     * @param portNumber port number within driver
     * @return a UsbDeviceDriver instance or null
     */
    public static UsbDeviceDriver createDriver(UsbDevice usbDevice, UsbDeviceConnection connection, int portNumber) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();
        if (UsbDeviceFilter.isSupportedDevice(usbDevice)) {
            return new UsbSerialDriver(usbDevice, connection, portNumber);
        } else if (KeyPairTable.containsPair(vendorId, productId)) {
            return new UsbSerialPort(usbDevice, connection, portNumber);
        } else if (CodeTable2.containsCode(vendorId, productId)) {
            // This driver is built without a port number.
            return new Pl2303Driver(usbDevice, connection);
        } else if (KeyTable.verify(vendorId, productId)) {
            return new KeyTableDriver(usbDevice, connection, portNumber);
        } else if (hasCdcDataInterface(usbDevice)) {
            return new UsbCdcDriver(usbDevice, connection, portNumber);
        } else {
            // Null when no check matches, which is exactly when supportsDevice returns false.
            return null;
        }
    }


    public abstract void open();

    public abstract void setBaudRate(int baudRate);

    public abstract boolean isOpen();

    public abstract void setDataBits(int dataBits);

    public abstract void setStopBits(int stopBits);

    public abstract void setParity(int parity);

    public abstract void setFlowControl(int flowControl);


    /**
     * Writes the whole array to outEndpoint and returns the bulkTransfer result (bytes moved, or
     * negative on failure). A null array returns 0 without any transfer.
     */
    @Override
    public int finishBytes(byte[] bytes, int timeoutMillis) {
        if (closed) return -1;
        if (bytes == null) {
            return 0;
        }
        return connection.bulkTransfer(outEndpoint, bytes, bytes.length, timeoutMillis);
    }

    /**
     * The offset form of bulkTransfer exists only from API 18, hence the annotation; it reads into
     * bytes from inEndpoint.
     */
    @TargetApi(18)
    @Override
    public int finishBlock(byte[] bytes, int offset, int length, int timeoutMillis) {
        if (closed) return -1;
        if (bytes == null) {
            return 0;
        }
        return connection.bulkTransfer(inEndpoint, bytes, offset, length, timeoutMillis);
    }

    /**
     * Reads up to bytes.length bytes from inEndpoint, with the same -1 and 0 early returns as the
     * other transfer methods.
     */
    @Override
    public int processBytes(byte[] bytes, int timeoutMillis) {
        if (closed) return -1;
        if (bytes == null) {
            return 0;
        }
        return connection.bulkTransfer(inEndpoint, bytes, bytes.length, timeoutMillis);
    }

    /**
     * Offset-based transfer over outEndpoint, also needing API 18.
     */
    @TargetApi(18)
    @Override
    public int processBlock(byte[] bytes, int offset, int length, int timeoutMillis) {
        if (closed) return -1;
        if (bytes == null) {
            return 0;
        }
        return connection.bulkTransfer(outEndpoint, bytes, offset, length, timeoutMillis);
    }


    /**
     * True as soon as any interface has the CDC data class; a device with no interfaces returns
     * false.
     */
    public static boolean hasCdcDataInterface(UsbDevice device) {
        int count = device.getInterfaceCount();
        for (int i = 0; i <= count - 1; ++i) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called before any transfer, since the transfer methods use these endpoints as they
     * are.
     */
    public void setEndpoints(UsbEndpoint in, UsbEndpoint out) {
        inEndpoint = in;
        outEndpoint = out;
    }

}

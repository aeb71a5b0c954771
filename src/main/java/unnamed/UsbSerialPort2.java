/*
 * Drives a USB device as a serial port. open scans the device's interfaces for one that has both
 * an IN and an OUT endpoint of the requested transfer type, then claims it. read4 and write2 then
 * move data by bulk transfers through 16384-byte staging buffers, with reads and writes guarded by
 * separate locks so they can overlap. read4 and write2 return -1 when the port is not open, and
 * close nulls the connection so a later open can succeed.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

/**
 * USB串口通讯接口实现
 */
public class UsbSerialPort2 implements UsbPort {

    public final UsbDevice device;
    public final int        portNumber;
    /**
     * Reads and writes take different locks, so one read and one write can run at the same time,
     * while two reads or two writes are serialized.
     */
    public final Object     readLock  = new Object();
    public final Object     writeLock = new Object();
    public UsbDeviceConnection connection = null;
    public byte[] readBuffer;
    public byte[] writeBuffer;
    /**
     * Both endpoints are null until open claims an interface, and are reset to null when an
     * interface is rejected.
     */
    public UsbEndpoint outEndpoint;
    public UsbEndpoint inEndpoint;

    public UsbSerialPort2(UsbDevice device, int portNumber) {
        this.device = device;
        this.portNumber = portNumber;

        this.readBuffer =new byte[16384];
        this.writeBuffer =new byte[16384];
    }

    @Override
    public void open(UsbDeviceConnection connection, int transferType) throws IOException {
        // A second open without a close in between is refused, and the existing connection is
        // kept.
        if (this.connection != null) {
            throw new IOException("Already opened.");
        }

        this.connection = connection;

        boolean isOpen = false;
        try {
            for (int j = 0; j < device.getInterfaceCount(); j++) {
                UsbInterface iface = device.getInterface(j);
                // Interfaces with fewer than two endpoints cannot provide both directions and are
                // skipped.
                if (iface.getEndpointCount() >= 2) {
                    for (int k = 0; k < iface.getEndpointCount(); k++) {
                        UsbEndpoint currentEndpoint = iface.getEndpoint(k);
                        if (currentEndpoint.getType() != transferType) {
                            continue;
                        }

                        // If an interface has several endpoints of the same type and direction,
                        // the last one found wins.
                        if (currentEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = currentEndpoint;
                        } else {
                            outEndpoint = currentEndpoint;
                        }
                    }
                    // claimInterface is called with force true. If either endpoint is missing or
                    // the claim fails, both endpoints are cleared and the next interface is tried.
                    if (inEndpoint != null && outEndpoint != null && this.connection.claimInterface(iface, true)) {
                        AppLog.debug("CommonUsbSerialPort", "claimInterface " + j + " SUCCESS");
                        isOpen = true;
                        break;
                    }
                    inEndpoint = null;
                    outEndpoint = null;
                    AppLog.debug("CommonUsbSerialPort", "claimInterface " + j + " FAIL");
                }
            }
        } finally {
            // On any failure, including an exception thrown by the scan, the connection passed in
            // is closed and dropped before the method exits. The exception from close is ignored.
            if (!isOpen) {
                try {
                    close();
                } catch (IOException e) {
                }
            }
        }
        if (!isOpen) {
            throw new IOException("No usable interface could be claimed.");
        }
    }

    @Override
    public int read4(byte[] dest, int timeoutMillis) {
        final int numBytesRead;
        if (connection == null) {
            AppLog.error("CommonUsbSerialPort", "read() mConnection is null");
            return -1;
        }

        synchronized (readLock) {
            // At most 16384 bytes are read per call, and never more than dest holds. A 100-byte
            // dest receives at most 100 bytes.
            int readAmt = Math.min(dest.length, readBuffer.length);
            numBytesRead = connection.bulkTransfer(inEndpoint, readBuffer, readAmt, timeoutMillis);
            // A negative transfer result, such as a timeout or error, becomes -1 and dest is left
            // untouched.
            if (numBytesRead < 0) {
                return -1;
            }
            // The bytes are copied from the start of readBuffer to the start of dest; any bytes in
            // dest beyond numBytesRead keep their old content.
            System.arraycopy(readBuffer, 0, dest, 0, numBytesRead);
        }
        return numBytesRead;
    }

    @Override
    public int write2(byte[] src, int timeoutMillis) throws IOException {
        if (connection == null) {
            AppLog.error("CommonUsbSerialPort", "write() mConnection is null");
            return -1;
        }
        int offset = 0;

        // Sends src in chunks of at most 16384 bytes. For 40000 bytes the chunks are 16384 from
        // src directly, then 16384 and 7232 copied into writeBuffer. An empty src sends nothing
        // and returns 0.
        while (offset < src.length) {
            final int writeLength;
            final int amtWritten;

            synchronized (writeLock) {
                final byte[] writeBuffer;

                writeLength = Math.min(src.length - offset, this.writeBuffer.length);
                // The first chunk can be sent straight from src because it starts at index 0.
                // Later chunks must be copied down to index 0 first.
                if (offset == 0) {
                    writeBuffer = src;
                } else {
                    // bulkTransfer does not support offsets, make a copy.
                    System.arraycopy(src, offset, this.writeBuffer, 0, writeLength);
                    writeBuffer = this.writeBuffer;
                }

                amtWritten = connection.bulkTransfer(outEndpoint, writeBuffer, writeLength,
                        timeoutMillis);
            }
            // A zero or negative result aborts the whole write with an exception, and bytes
            // already sent are not reported.
            if (amtWritten <= 0) {
                throw new IOException("Error writing " + writeLength
                        + " bytes at offset " + offset + " length=" + src.length);
            }

            AppLog.debug("CommonUsbSerialPort", "Wrote amt=" + amtWritten + " attempted=" + writeLength);
            // The offset advances by the amount actually written, so a short write resends the
            // rest in the next pass.
            offset += amtWritten;
        }
        return offset;
    }

    @Override
    public void close() throws IOException {
        // Closing twice throws on the second call.
        if (connection == null) {
            throw new IOException("Already closed");
        }
        try {
            connection.close();
        } finally {
            // The field is cleared even if the connection's close throws, so the port counts as
            // closed either way.
            connection = null;
        }
    }

    @Override
    public String toString() {
        return String.format("<%s device_name=%s device_id=%s port_number=%s>",
                UsbSerialPort2.class.getSimpleName(), device.getDeviceName(),
                device.getDeviceId(), portNumber);
    }
}

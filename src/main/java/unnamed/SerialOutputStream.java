package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream over a USB serial driver's bulk-out endpoint. A negative transfer result (the driver is
 * closed or the transfer failed) throws.
 */
public class SerialOutputStream extends OutputStream {
    public final UsbDeviceDriver device;
    /** Bulk transfer timeout in milliseconds; 0 waits until the device takes the data. */
    public int timeout = 0;

    public SerialOutputStream(UsbDeviceDriver device) {
        this.device = device;
    }

    @Override
    public void write(int b) throws IOException {
        if (device.finishBytes(new byte[]{(byte) b}, timeout) < 0) {
            throw new IOException("usb serial write failed");
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (device.processBlock(buffer, offset, length, timeout) < 0) {
            throw new IOException("usb serial write failed");
        }
    }
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A blocking stream over a USB serial driver's bulk-in endpoint. A negative transfer result (the
 * driver is closed or the transfer failed) ends the stream.
 */
public class SerialInputStream extends InputStream {
    public final UsbDeviceDriver device;
    /** Bulk transfer timeout in milliseconds; 0 waits until data comes. */
    public int timeout = 0;
    public final byte[] single = new byte[1];

    public SerialInputStream(UsbDeviceDriver device) {
        this.device = device;
    }

    @Override
    public int read() throws IOException {
        int n = device.processBytes(single, timeout);
        return n > 0 ? (single[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int n = device.finishBlock(buffer, offset, length, timeout);
        return n < 0 ? -1 : n;
    }
}

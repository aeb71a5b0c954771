/*
 * Declares a USB port that is opened on a connection with a buffer size, written and read with
 * timeouts, then closed. Only reading declares no IOException.
 */
package unnamed;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbPort {
    void open(UsbDeviceConnection conn, int bufSize) throws IOException;
    int write2(byte[] buf, int timeout) throws IOException;
    int read4(byte[] buf, int timeout);
    void close() throws IOException;
}

package com.px.comm;

/**
 * An opened serial device (a serial port or a USB serial adapter).
 */
public interface CommDev {

    /** The port the device is on (COM3, /dev/ttyS1, a USB device name, ...). */
    String getPortName();

    boolean isOpened();

    /** Sets baud rate, data bits, stop bits, parity and flow control. */
    void setConfig(int baudRate, int dataBits, int stopBits, int parity, int flowControl);

    /** Writes the first len bytes of data; false when they could not be written. */
    boolean write(byte[] data, int len);

    /** Reads what is available into buf; the number of bytes read, or a negative value on error. */
    int read(byte[] buf);

    void close();
}

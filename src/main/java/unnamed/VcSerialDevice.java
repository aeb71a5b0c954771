package unnamed;

import com.px.comm.vc.VcSerialPort;

/**
 * A serial port opened through the native serial library, as a communication device.
 */
public class VcSerialDevice implements ArchiveReader {
    private static final String TAG = "VcSerialDevice";

    public VcSerialPort port;
    public final String portName;

    public VcSerialDevice(VcSerialPort port) {
        this.port = port;
        this.portName = port.getPortName();
    }

    @Override
    public void configure(int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
        if (port != null) {
            port.setParams(baudRate, parity, dataBits, stopBits, flowControl);
        }
    }

    @Override
    public void reset() {
        // Drops what is pending on the line.
        byte[] data = new byte[64];
        while (read(data) > 0) {
        }
    }

    @Override
    public void setFlag(boolean flag) {
        if (port != null) {
            port.setDtr(flag);
        }
    }

    @Override
    public int read(byte[] data) {
        if (port == null) {
            return -1;
        }
        try {
            return port.read(data);
        } catch (Throwable t) {
            AppLog.error(TAG, t);
            close();
            return -1;
        }
    }

    @Override
    public boolean write(byte[] data, int length) {
        if (port == null || data == null || length > data.length) {
            return false;
        }
        try {
            return port.write(data, 0, length);
        } catch (Throwable t) {
            AppLog.error(TAG, t);
            close();
            return false;
        }
    }

    /**
     * Drops pending bytes, sends the command and collects the reply until more than 8 bytes came
     * or 500 ms passed.
     */
    @Override
    public ByteBuffer2 sendAndReceive(byte[] data) {
        byte[] buffer = new byte[64];
        read(buffer);
        ByteBuffer2 reply = new ByteBuffer2(64);
        write(data, data.length);
        long sent = Clock.now();
        do {
            int n = read(buffer);
            if (n > 0) {
                reply.write(buffer, 0, n);
            } else {
                IoUtils.sleepQuietly(10);
            }
        } while (Clock.now() - sent <= 500 && reply.size() <= 8);
        return reply;
    }

    @Override
    public synchronized void close() {
        if (port != null) {
            port.close();
            port = null;
        }
    }

    @Override
    public boolean isDone() {
        return port != null;
    }

    @Override
    public String getName() {
        return portName;
    }
}

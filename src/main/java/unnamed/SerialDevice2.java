/*
 * Wraps a USB serial driver as a named byte channel. beginSend and finishSend turn the driver's
 * active state on and off around a write. sendAndReceive sends a command and collects the reply
 * under a time limit. close drops the driver, and from then on ensureOpen makes every operation
 * that needs the port throw IllegalStateException.
 */
package unnamed;

public class SerialDevice2 implements ArchiveReader, ByteCodec.Marker2 {
    public final String portName;
    public UsbDeviceDriver port;
    public final byte[] buffer = new byte[64];

    @Override
    public void reset() {
    }

    public SerialDevice2(UsbDeviceDriver port, String portName) {
        this.port = port;
        this.portName = portName;
    }

    /**
     * If the write throws, the port is closed and finishSend is skipped. Otherwise there is a 100
     * ms pause after writing, and then the active state is cleared.
     */
    public void sendCommand(byte[] data) {
        beginSend();
        try {
            write(data, data.length);
            IoUtils.sleepQuietly(100L);
        } catch (Throwable th) {
            close();
            return;
        }
        finishSend();
    }

    public final void ensureOpen() {
        if (port == null) {
            throw new IllegalStateException("serial not open");
        }
    }

    public void finishSend() {
        ensureOpen();
        // 发送数据结束
        port.setActive(false);
    }

    @Override
    public synchronized void close() {
        if (port != null) {
            try {
                port.open();
            } finally {
                port = null;
            }
        }
    }

    public void beginSend() {
        ensureOpen();
        // 准备发送数据
        port.setActive(true);
    }

    @Override
    public boolean isDone() {
        // Reports true while a driver is still held, meaning before close.
        return port != null;
    }

    @Override
    public synchronized int read(byte[] data) {
        ensureOpen();
        return port.processBytes(data, 20);
    }

    @Override
    public boolean write(byte[] data, int length) {
        ensureOpen();
        // A negative driver result closes the port. A short write returns false but leaves the
        // port open.
        int ret = port.processBlock(data, 0, length, 200);
        if (ret < 0) {
            close();
        }
        return ret == length;
    }

    @Override
    public synchronized ByteBuffer2 sendAndReceive(byte[] data) {
        ensureOpen();
        read(buffer);
        ByteBuffer2 tmp = new ByteBuffer2(64);

        // 发送数据
        sendCommand(data);
        long startTime = Clock.now();
        do {
            int n = read(buffer);
            if (n > 0) {
                tmp.write(buffer, 0, n);
            } else {
                IoUtils.sleepQuietly(10L);
            }

            if (Clock.now() - startTime > 500L) {
                break;
            }

        } while (tmp.getLength() <= 8);
        return tmp;
    }

    /**
     * The Pl2303Driver setup takes its arguments in a different order: stopBits before parity, and
     * flowControl last.
     */
    @Override
    public void configure(int baudRate, int dataBits, int flowControl, int parity, int stopBits) {
        ensureOpen();
        if (port instanceof Pl2303Driver) {
            ((Pl2303Driver) port).setUp(baudRate, dataBits, stopBits, parity, flowControl);
        } else {
            port.setBaudRate(baudRate);
            port.setDataBits(dataBits);
            port.setFlowControl(flowControl);
            port.setParity(parity);
            port.setStopBits(stopBits);
        }
    }

    @Override
    public String getName() {
        return portName;
    }

    @Override
    public void setFlag(boolean flag) {
        ensureOpen();
        port.setActive(flag);
    }
}

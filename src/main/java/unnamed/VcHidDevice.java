/*
 * Wraps two HID ports as an ArchiveReader. sendData and readData use sendPort, while read and
 * write use receivePort; sendAndReceive writes to sendPort and collects the reply from it. Any I/O
 * failure closes both ports. After that every call returns -1, false or null, and isDone reports
 * false. configure, reset and setFlag do nothing.
 */
package unnamed;

import com.px.comm.usb.VcHidPort;

public class VcHidDevice implements ArchiveReader {
    public VcHidPort receivePort;
    public VcHidPort sendPort;
    public final String deviceName;

    @Override // unnamed.ArchiveReader
    public void configure(int vendorId, int productId, int bitsPerSecond, int mode, int buffer) {
    }

    @Override // unnamed.ArchiveReader
    public void reset() {
    }

    @Override // unnamed.ArchiveReader
    public void setFlag(boolean flag) {
    }

    public VcHidDevice(String name, VcHidPort sendPort, VcHidPort receivePort) {
        this.deviceName = name;
        this.sendPort = sendPort;
        this.receivePort = receivePort;
    }

    public void sendData(byte[] data) {
        if (data != null) {
            VcHidPort port = this.sendPort;
            if (port != null) {
                try {
                    port.write(data, 0, data.length);
                    // This 100 ms pause ends before sendAndReceive records its start time, so it
                    // is not counted in the 500 ms reply window.
                    IoUtils.sleepQuietly(100L);
                } catch (Throwable t) {
                    AppLog.error("VcHidDev", t);
                    close();
                }
            }
        }
    }

    @Override // unnamed.ArchiveReader
    public int read(byte[] buffer) {
        if (buffer != null) {
            VcHidPort port = this.receivePort;
            if (port != null) {
                try {
                    return port.read(buffer);
                } catch (Throwable t) {
                    AppLog.error("VcHidDev", t);
                    close();
                }
            }
        }
        return -1;
    }

    /**
     * Reads from the send port, the same port sendAndReceive writes to and polls.
     */
    public int readData(byte[] data) {
        if (data != null) {
            VcHidPort port = this.sendPort;
            if (port != null) {
                try {
                    return port.read(data);
                } catch (Throwable t) {
                    AppLog.error("VcHidDev", t);
                    close();
                }
            }
        }
        return -1;
    }

    @Override // unnamed.ArchiveReader
    public boolean write(byte[] data, int unused) {
        // Writes the first unused bytes of data; a count larger than data.length returns false
        // without writing.
        if (data != null && unused <= data.length) {
            VcHidPort port = this.receivePort;
            if (port != null) {
                try {
                    port.write(data, 0, unused);
                    return true;
                } catch (Throwable t) {
                    AppLog.error("VcHidDev", t);
                    close();
                }
            }
        }
        return false;
    }

    @Override // unnamed.ArchiveReader
    public synchronized void close() {
        IoUtils.closeQuietly(this.sendPort);
        IoUtils.closeQuietly(this.receivePort);
        this.sendPort = null;
        this.receivePort = null;
    }

    @Override // unnamed.ArchiveReader
    public boolean isDone() {
        // True while receivePort is open; close, and any failed read or write, set it to null.
        return this.receivePort != null;
    }

    @Override // unnamed.ArchiveReader
    public String getName() {
        return this.deviceName;
    }

    @Override // unnamed.ArchiveReader
    public ByteBuffer2 sendAndReceive(byte[] data) {
        // Returns null only when the send port is already closed.
        if (this.sendPort == null) {
            return null;
        }
        byte[] buffer = new byte[64];
        // This read takes out data already waiting on the port, so those bytes are not added to
        // the reply.
        readData(buffer);
        ByteBuffer2 output = new ByteBuffer2(64);
        sendData(data);
        long sentAt = Clock.now();
        AppLog.infoFormat("VcHidDev", "send data time = %d", Long.valueOf(sentAt));
        do {
            int bytesRead = readData(buffer);
            if (bytesRead > 0) {
                output.write(buffer, 0, bytesRead);
            } else {
                IoUtils.sleepQuietly(10L);
            }
            // Polling stops after 500 ms or once more than 8 bytes have arrived: reads of 6 and
            // then 4 bytes end it at 10. An empty read waits 10 ms before the next try.
            if (Clock.now() - sentAt > 500 || output.size() > 8) {
                break;
            }
        } while (true);
        return output;
    }
}

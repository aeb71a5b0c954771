/*
 * Byte device over TCP socket channels, named by its "TCP:host:port" address. The constructor
 * connects in blocking mode, then switches the channel to non-blocking; for port 4000 it also
 * opens a command channel to port 3000 on the same host and routes commands there. Writes loop
 * until every byte is sent, reads return at once with whatever has arrived, and any I/O error
 * closes both channels. sendAndReceive drains stale input, sends a command and polls for the
 * reply.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TcpCommDevice implements ArchiveReader {

    private static final String TAG = "TcpCommDev";

    public final String address;
    public SocketChannel channel;
    /**
     * When true, sendCommand and sendAndReceive use commandChannel; otherwise they use channel.
     */
    public boolean dualChannel;
    public SocketChannel commandChannel;

    public TcpCommDevice(String host, int port) {
        // Built before connecting, so getName and the log lines have it even when the connection
        // fails.
        address = "TCP:" + host + ":" + port;
        try {
            channel = SocketChannel.open();
            channel.socket().setSoTimeout(5000);
            AppLog.debugFormat(TAG, "conn TcpComm %s", address);
            channel.connect(new InetSocketAddress(host, port));
            // Non-blocking after connect, so later reads return 0 instead of waiting when no data
            // is ready.
            channel.configureBlocking(false);
            AppLog.debugFormat(TAG, "conn TcpComm %s ok", address);
            dualChannel = false;

            // Only port 4000 gets the companion command connection on port 3000.
            if (port == 4000) {
                AppLog.debugFormat(TAG, "conn TcpComm cmd %s", "TCP:" + host + ":3000");
                commandChannel = SocketChannel.open();
                commandChannel.socket().setSoTimeout(5000);
                commandChannel.connect(new InetSocketAddress(host, 3000));
                commandChannel.configureBlocking(false);
                dualChannel = true;
            }
        } catch (Throwable t) {
            AppLog.debugFormat(TAG, "conn TcpComm %s fail", address);
            close();
        }
    }

    @Override
    public boolean write(byte[] data, int size) {
        // Sends the first size bytes of data on the main channel.
        return writeBytes(channel, data, size);
    }

    public final void checkOpen() {
        if (channel == null) {
            throw new RuntimeException("serial not open");
        }
    }

    @Override
    public final void close() {
        // Both channels are closed and cleared, so isOpen and isDone turn false afterwards.
        checkOpen();
        IoUtils.closeQuietly(channel);
        channel = null;
        IoUtils.closeQuietly(commandChannel);
        commandChannel = null;
    }

    public final boolean writeBytes(SocketChannel channel, byte[] data, int count) {
        // Returns false without writing when data is null, count exceeds data.length or the
        // channel is null.
        if (data != null && count <= data.length && channel != null) {
            try {
                ByteBuffer buf = ByteBuffer.wrap(data, 0, count);
                // A non-blocking write may send only part of the buffer, so it repeats until
                // nothing remains.
                while (buf.hasRemaining()) {
                    channel.write(buf);
                }
                return true;
            } catch (Throwable t) {
                AppLog.error(TAG, t);
                close();
            }
        }
        return false;
    }

    public boolean isOpen() {
        return channel != null;
    }

    @Override
    public void configure(int baudRate, int dataBits, int stopBits, int parity,
                          int flowControl) {

    }

    @Override
    public void setFlag(boolean b) {
    }

    @Override
    public int read(byte[] data) {
        return readBytes(channel, data);
    }

    public final int readBytes(SocketChannel channel, byte[] data) {
        if (data != null && channel != null) {
            try {
                // Returns 0 when nothing is waiting, at most data.length bytes otherwise.
                int numRead = channel.read(ByteBuffer.wrap(data));
                // A negative count means the peer closed the stream, so the device closes as well
                // and -1 is returned.
                if(numRead < 0){
                    close();
                }
                return numRead;
            } catch (Throwable t) {
                AppLog.error(TAG, t);
                close();
            }
        }
        return -1;
    }

    @Override
    public void reset() {

    }

    @Override
    public ByteBuffer2 sendAndReceive(byte[] cmd) {
        checkOpen();
        byte[] data = new byte[64];
        // Reads and discards up to 64 bytes left on the reply channel, so earlier leftovers are
        // not taken as part of this reply.
        readBytes(dualChannel ? commandChannel : this.channel, data);
        ByteBuffer2 buffer = new ByteBuffer2(64);
        sendCommand(cmd);

        final long timeSend = Clock.now();
        AppLog.infoFormat(TAG, "send cmd data time = %d", timeSend);

        SocketChannel channel = dualChannel ? commandChannel : this.channel;

        // Polls in 10 ms steps until more than 8 bytes arrive, 500 ms pass or the device closes. The 100 ms pause in
        // sendCommand happens before timeSend is taken.
        do {
            int numRead = readBytes(channel, data);
            if (numRead > 0) {
                // Bytes are appended as they arrive, so a reply may come in several reads.
                buffer.write(data, 0, numRead);
            } else {
                IoUtils.sleepQuietly(10);
            }
        } while (isOpen() && Clock.now() - timeSend <= 500 && buffer.size() <= 8);

        // The buffer is returned even if empty or short when the time limit passes.
        return buffer;
    }

    public void sendCommand(byte[] cmd) {
        try {
            SocketChannel channel = dualChannel ? commandChannel : this.channel;
            writeBytes(channel, cmd, cmd.length);
            // Fixed pause after every command, before any reply is read.
            IoUtils.sleepQuietly(100);
        } catch (Throwable e) {
            close();
        }
    }

    @Override
    public boolean isDone() {
        // Reports done while the connection is still open, the same value as isOpen.
        return isOpen();
    }

    @Override
    public String getName() {
        return address;
    }
}

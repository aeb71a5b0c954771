/*
 * Talks to a Hermes server over a socket and frames every message as a 4-byte length followed by
 * the body. connect opens the connection and runs the handshake, reading the reply with
 * readMessage. readMessage fills the shared length buffer through readPacket and readBody and
 * passes the body to the inherited decode. transmit frames outgoing bytes the same way, and
 * onMessage hands dispatched records to the listener. readMessage and transmit use the connection
 * that connect sets.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Hermes接入
 */
public class HermesClient3 extends HermesProtocolTranslator {
    private static final String TAG = "HermesClient";

    public final SerialTransport listener;
    public final HermesServerInfo config;
    public final String host;
    public final ByteBuffer2 buffer;
    /**
     * Null until connect runs; each connect call replaces it with a new SocketConnection.
     */
    public ByteStream connection;

    public HermesClient3(long timeout, long timeout2, long timeout3, String host, HermesServerInfo config,
                            SerialTransport listener) {
        super(timeout, timeout2, timeout3);
        this.config = config;
        this.listener = listener;
        this.host = host;
        this.buffer = new ByteBuffer2(4);
    }

    @Override
    public String getDeviceId() {
        return listener.getDescription();
    }

    /**
     * Returns the host argument given to the constructor, not the host from config.
     */
    @Override
    public String getClientVersion() {
        return host;
    }

    /**
     * Returns 0 when the socket opens and the handshake runs without throwing, otherwise 10001. A
     * reply that handleHandshakeReply rejects resets the listener but still returns 0. An
     * exception during the handshake closes the connection and leaves 10001.
     */
    public int connect() {
        connection = new SocketConnection(config.getHost(), config.getPort());
        AppLog.debugFormat(TAG, "hermes try connect to %s", config);
        // The name lookup only feeds the log; if it fails, the failure is logged and the connect
        // attempt goes on.
        try {
            String ip = config.getHost();
            AppLog.debugFormat(TAG, "Hermes server=%s ip=%s", ip, InetAddress.getByName(ip));
        } catch (Throwable ex) {
            AppLog.error(TAG, ex);
        }
        int err = connection.connect();
        int ret = 10001;
        if (err == 0 && !connection.isClosed()) {
            try {
                sendHandshakeStart();
                if (handleHandshakeReply(readMessage())) {
                    sendHandshakeAck();
                } else {
                    listener.reset();
                }
                AppLog.debugFormat(TAG, "hermes connect to %s succ", config);
                ret = 0;
            } catch (Exception ex) {
                AppLog.error(TAG, ex);
                connection.close();
            }
        }
        return ret;
    }

    @Override
    public void onServerTime(Long serverTime) {
    }

    public void disconnect() {
        ByteStream connection = this.connection;
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public void onMessage(TimingRecord record) {
        AppLog.debugFormat(TAG, "handle hermes msg,uuid:%lld,msgid:%lld,dispatch at:%lld,cost:%lld(ms)",
                record.startTime, record.endTime, record.durationNs,
                System.currentTimeMillis() - record.durationNs);
        listener.sendControl(record.type, record.count, record.payload);
    }

    /**
     * Reads four bytes as the length and rejects a negative length with IOException. It then reads
     * that many body bytes and decodes them; a length of 0 decodes an empty array.
     */
    public final WrapperMessage readPacket(ByteBuffer2 buf) throws IOException {
        connection.readFully(buf.array(), 0, 4);
        buf.setWritePos(4);
        int len = buf.readInt();
        AppLog.debugFormat(TAG, "read hermes data dataLen=%d ", len);
        if (len < 0) {
            throw new IOException("invalid hermes data length: " + len);
        }
        byte[] data = readBody(len);
        return decode(data);
    }

    /**
     * Reads through a scratch array of at most 8192 bytes. For example, len 20000 is read as 8192,
     * 8192, then 3616.
     */
    private byte[] readBody(int len) throws IOException {
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            connection.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Write and flush failures are only logged, so callers get no error; the buffer from obtain is
     * closed on every path.
     */
    @Override
    public void transmit(byte[] msg) {
        ByteBuffer2 dst = ByteBuffer2.obtain();
        try {
            dst.writeInt(msg.length);
            dst.write(msg);
            try {
                connection.write(dst.array(), 0, dst.size());
                AppLog.debugFormat(TAG, "send to hermes server,data len:%d", dst.size());
                connection.flush();
                AppLog.debug(TAG, "end flush");
            } catch (Throwable ex) {
                AppLog.error(TAG, ex);
            }
        } finally {
            IoUtils.closeQuietly(dst);
        }
    }

    /**
     * The send loop's step: a heartbeat when one is due, then the wait until the next.
     */
    public void heartBeat() throws IOException, InterruptedException {
        waitForHeartbeat();
    }

    public WrapperMessage readMessage() throws IOException {
        AppLog.debug(TAG, "start read message");
        // A 240000 ms read timeout is set before each frame. The shared buffer is cleared after a
        // successful read so the next frame starts from empty.
        connection.setTimeout(240000);
        WrapperMessage msg = readPacket(buffer);
        buffer.clear();
        long cur = System.currentTimeMillis();
        AppLog.debugFormat(TAG, "receive message from hermes,send at:%lld,cost:%lld(ms)", msg.duration,
                cur - msg.duration);
        return msg;
    }

}

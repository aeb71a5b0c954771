package unnamed;

import com.px.cloud.hermes.HermesABSwitch;
import com.px.cloud.hermes.exception.NoHeartbeatAnswerException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hermes client of the newer heartbeat scheme (HermesReadTask). It holds a TCP socket to one Hermes
 * server address; frames are a 4-byte length followed by the body. The handshake sends the POS
 * session id (the listener's description) and the client version, event batches go to the
 * listener, and a heartbeat thread sends a time sync every nextHeart ms. With the healthy check
 * switched on, a heartbeat that gets no server time back within afterHeartTimeout closes the socket,
 * so the reading loop ends and the task logs in again.
 */
public class HermesClient2 extends HermesClient {
    public final ServerAddress address;
    public final SocketConfig socketConfig;
    public final HeartTimeoutConfig heartConfig;
    public final String clientVersion;
    public final HermesListener listener;
    public final AtomicBoolean open = new AtomicBoolean(false);
    public final AtomicLong lastHeartSent = new AtomicLong(0L);
    public final AtomicLong lastHeartAnswer = new AtomicLong(0L);
    public Socket socket;
    public DataInputStream input;
    public OutputStream output;
    public Thread heartThread;

    public HermesClient2(ServerAddress address, SocketConfig socketConfig, HeartTimeoutConfig heartConfig, String clientId,
                         long sessionId, long latestTime, long latestMsgId, String clientVersion, HermesListener listener) {
        super(clientId, sessionId, latestTime, latestMsgId);
        this.address = address;
        this.socketConfig = socketConfig;
        this.heartConfig = heartConfig == null ? HeartTimeoutConfig.DEFAULT : heartConfig;
        this.clientVersion = clientVersion;
        this.listener = listener;
    }

    /**
     * Returns 0 after a validated handshake, 10015 when the server cannot be reached, 10008 when
     * the server rejects the session id, and 10001 on any other failure.
     */
    public int connect() {
        try {
            Socket s = new Socket();
            int readTimeout = socketConfig != null && socketConfig.getReadTimeout() > 0 ? socketConfig.getReadTimeout() : 240000;
            s.setSoTimeout(readTimeout);
            if (socketConfig != null) {
                s.setTcpNoDelay(socketConfig.tcpNoDelay);
                if (socketConfig.soLingerOn) {
                    s.setSoLinger(true, socketConfig.soLinger);
                }
            }
            int connectTimeout = socketConfig != null && socketConfig.soTimeout > 0 ? socketConfig.soTimeout : 15000;
            s.connect(new InetSocketAddress(address.getHost(), address.getPort()), connectTimeout);
            socket = s;
            input = new DataInputStream(s.getInputStream());
            output = s.getOutputStream();
            open.set(true);
        } catch (Throwable e) {
            AppLog.error("HermesClient2", "hermes connect to " + address + " failed", e);
            closeSocket();
            return 10015;
        }
        try {
            if (!handshake()) {
                shutdown();
                return 10008;
            }
        } catch (Throwable e) {
            AppLog.error("HermesClient2", e);
            shutdown();
            return 10001;
        }
        startHeartbeat();
        return 0;
    }

    public boolean isOpen() {
        return open.get();
    }

    public void shutdown() {
        open.set(false);
        Thread t = heartThread;
        heartThread = null;
        if (t != null) {
            t.interrupt();
        }
        closeSocket();
    }

    public final void closeSocket() {
        Socket s = socket;
        if (s != null) {
            IoUtils.closeQuietly(s);
        }
    }

    public final void startHeartbeat() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                heartbeatLoop();
            }
        }, "hermes 心跳线程");
        t.setDaemon(true);
        heartThread = t;
        t.start();
    }

    public final void heartbeatLoop() {
        long interval = heartConfig.getNextHeart() == null ? 80000L : heartConfig.getNextHeart();
        long answerTimeout = heartConfig.getAfterHeartTimeout() == null ? 10000L : heartConfig.getAfterHeartTimeout();
        while (open.get()) {
            try {
                Thread.sleep(interval);
                if (!open.get()) {
                    break;
                }
                long sent = Clock.now();
                lastHeartSent.set(sent);
                sendTimeSyncRequest(sent);
                if (HermesABSwitch.checkOn(HermesABSwitch.HEART_CHECK_HEALTHY)) {
                    Thread.sleep(answerTimeout);
                    if (open.get() && lastHeartAnswer.get() < sent) {
                        AppLog.error("HermesClient2", new NoHeartbeatAnswerException("no hermes heartbeat answer in " + answerTimeout + " ms"));
                        // The reader then fails and the read task logs in again.
                        closeSocket();
                        break;
                    }
                }
            } catch (InterruptedException e) {
                break;
            } catch (Throwable e) {
                AppLog.error("HermesClient2", e);
            }
        }
    }

    @Override
    public String getToken() {
        return listener.getDescription();
    }

    @Override
    public synchronized void sendBytes(byte[] bytes) {
        OutputStream out = output;
        if (out == null) {
            return;
        }
        ByteBuffer2 dst = ByteBuffer2.obtain();
        try {
            dst.writeInt(bytes.length);
            dst.write(bytes);
            out.write(dst.array(), 0, dst.size());
            out.flush();
        } catch (Throwable e) {
            AppLog.error("HermesClient2", e);
        } finally {
            IoUtils.closeQuietly(dst);
        }
    }

    /**
     * Reads one frame: the 4-byte length, then the body. A negative length, or one above the
     * configured maximum body length, is rejected.
     */
    @Override
    public byte[] readBytes() throws IOException {
        DataInputStream in = input;
        if (in == null) {
            throw new IOException("hermes not connected");
        }
        int len = in.readInt();
        int max = socketConfig == null ? 0 : socketConfig.getProtocolMaxBodyLength();
        if (len < 0 || (max > 0 && len > max)) {
            throw new IOException("invalid hermes data length: " + len);
        }
        byte[] body = new byte[len];
        in.readFully(body);
        return body;
    }

    @Override
    public String getAuthData() {
        return clientVersion;
    }

    @Override
    public void onMessage(WrapperMessage header) {
        // Any frame shows the link is alive.
        listener.refreshConnectTime();
    }

    @Override
    public void onRequest(WrapperMessage header) {
        AppLog.infoFormat("HermesClient2", "hermes request %s", PacketLogFormatter.toLogString(header));
    }

    @Override
    public void onEvent(TimingRecord msg) {
        listener.sendControl(msg.type, msg.count, msg.payload);
    }

    @Override
    public void onServerTime(TimingRecord msg) {
        lastHeartAnswer.set(Clock.now());
    }
}

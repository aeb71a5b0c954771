// Stand-in for the tunnel socket base of the "Shark" push SDK (held in package loader), which no registry serves: one socket to a tunnel address, framed with SecureProtocol; a reader thread hands each frame to handleData, heartbeats are HEARTBEAT frames answered by frame 0, and the owner's executor runs the timers (post/postDelayed).
package loader;

import com.dianping.nvnetwork.tunnel.Encrypt.SecureProtocolData;
import com.dianping.nvnetwork.tunnel.protocol.SecureProtocol;
import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

public abstract class BaseTunnel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CLOSED = 3;

    public final SocketAddress address;
    public volatile Socket socket;
    public volatile OutputStream outputStream;
    public volatile int state = STATE_IDLE;
    /** Higher for a faster connect: 10000 less the connect time in ms, at least 0. */
    public volatile int priority;
    public volatile boolean secure;
    public volatile boolean heartbeatScheduled;
    public volatile long lastPingTime;
    public volatile long lastPongTime;

    public final SecureProtocol protocol = new SecureProtocol() {
        @Override
        public void log(String s) {
            Logger2.debug(BaseTunnel.this + " " + s);
        }

        @Override
        public boolean loggable() {
            return AppGlobals.isDebugMode();
        }
    };

    /**
     * Told once whether the tunnel connected.
     */
    public interface Callback<T extends BaseTunnel> {
        void onConnected(T tunnel, int socketIndex);

        void onFailed(T tunnel, int socketIndex, Object error);
    }

    public BaseTunnel(SocketAddress address) {
        this.address = address;
    }

    public abstract void post(Runnable runnable);

    public abstract void postDelayed(Runnable runnable, long delay);

    public SocketAddress getAddress() {
        return address;
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isTunnelSecure() {
        return secure;
    }

    /**
     * Connects on a new thread and then reads frames until the socket ends.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseTunnel> void connect(final int timeout, final Callback<T> callback) {
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_CONNECTING;
        new Thread("tunnel_connect") {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                InputStream in;
                try {
                    Socket s = new Socket();
                    s.connect(address, timeout);
                    socket = s;
                    outputStream = s.getOutputStream();
                    in = s.getInputStream();
                } catch (IOException e) {
                    state = STATE_CLOSED;
                    callback.onFailed((T) BaseTunnel.this, 0, e);
                    return;
                }
                priority = (int) Math.max(0, 10000 - (System.currentTimeMillis() - start));
                secure = AccountManager.getInstance().isEncryptEnabled();
                state = STATE_CONNECTED;
                callback.onConnected((T) BaseTunnel.this, 0);
                readLoop(in);
            }
        }.start();
    }

    public void readLoop(InputStream in) {
        try {
            while (state == STATE_CONNECTED) {
                SecureProtocolData data = protocol.read(in);
                if (data == null || data.flag == -1) {
                    break;
                }
                handleData(data);
            }
        } catch (Exception e) {
            Logger2.debug("tunnel read ended: " + e);
        } finally {
            close();
        }
    }

    /**
     * Frame 0 answers the last heartbeat.
     */
    public void handleData(SecureProtocolData data) throws Exception {
        if (data.flag == 0) {
            lastPongTime = System.currentTimeMillis();
        }
    }

    public synchronized void sendData(SecureProtocolData data) throws IOException {
        OutputStream out = outputStream;
        if (state != STATE_CONNECTED || out == null) {
            throw new IOException("tunnel not connected: " + address);
        }
        SecureTools.createProtocolData(data);
        protocol.write(out, data.flag, data.payload, data.array, data.isSecure, data.totalLength, data.noSecureLength);
    }

    public void scheduleHeartbeat() {
        heartbeatScheduled = true;
    }

    /**
     * True when the last heartbeat was answered, so a new one may go; false while it is still
     * awaited within the timeout; past the timeout the tunnel is taken as dead.
     */
    public boolean waitForHeartbeat(int timeout) throws IOException {
        if (lastPingTime <= lastPongTime) {
            return true;
        }
        if (System.currentTimeMillis() - lastPingTime > timeout) {
            throw new IOException("heartbeat timeout after " + timeout + "ms: " + address);
        }
        return false;
    }

    public void flushHeartbeat() throws Exception {
        SecureProtocolData data = new SecureProtocolData();
        data.flag = SecureProtocol.DataPacketType.HEARTBEAT.getType();
        lastPingTime = System.currentTimeMillis();
        sendData(data);
    }

    /**
     * Closes the socket once; onClosed follows.
     */
    public void close() {
        synchronized (this) {
            if (state == STATE_CLOSED) {
                return;
            }
            state = STATE_CLOSED;
        }
        try {
            Socket s = socket;
            if (s != null) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        onClosed();
    }

    public void onClosed() {
        heartbeatScheduled = false;
    }

    @Override
    public String toString() {
        return "tunnel " + address;
    }
}

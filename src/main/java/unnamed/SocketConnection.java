/*
 * TCP client connection to a fixed host and port on top of ConnectionBase. connectWithTimeout
 * closes any earlier socket, opens a new one through NetTool and hands its streams to the base
 * class. A null socket field is what isClosed and ensureConnected read as not connected, and a
 * failed connect returns 10001 with the socket closed.
 */
package unnamed;

import com.chen.util.NetTool;

import java.net.Socket;

/**
 * 客户机连接
 *
 */
public class SocketConnection extends ConnectionBase {

    public final String host;
    public final int port;

    public Socket socket;

    public SocketConnection(String ip, int port) {
        this.host = ip;
        this.port = port;
    }

    @Override
    public int connect() {
        // The default connect waits at most 5000 ms.
        return connectWithTimeout(5 * 1000);
    }

    @Override
    public void setTimeout(int timeout) {
        // Applies only to the current socket; with no socket the call does nothing.
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            } catch (Throwable e) {
                AppLog.error("SocketImpl", e);
            }
        }
    }

    @Override
    public void close() {
        // The base class is closed first, then the socket is closed and cleared even if
        // socket.close throws.
        super.close();
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable e) {
                AppLog.error("SocketImpl", e);
            }
            this.socket = null;
        }
    }

    @Override
    public String toString() {
        return "SocketImpl{" +
                "ip='" + host + '\'' +
                ", port=" + port +
                '}';
    }

    public int connectWithTimeout(int timeoutMillis) {
        try {
            // Closing first drops any previous socket and streams before a new socket is opened.
            close();
            socket = NetTool.connectSocket(host, port, timeoutMillis);
            if (socket == null)
                return 10001;
            setInputStream(socket.getInputStream());
            setOutputStream(socket.getOutputStream());
            return 0;
        } catch (Throwable e) {
            close();
            return 10001;
        }
    }

    @Override
    public boolean ensureConnected(Versioned status) {
        // With no socket and a host, one connect is tried and its code stored through
        // status.setVersion. The method then returns true only if a socket now exists and
        // status.getMode() is 0. An existing socket returns true at once, and no socket with no
        // host returns false.
        if (socket == null && host != null) {
            status.setVersion(connect());
            if (socket == null)
                return false;
            if (status.getMode() != 0)
                return false;
        } else if (socket == null)
            return false;
        return true;
    }

    @Override
    public Object getConnection() {
        return socket;
    }

    @Override
    public boolean isClosed() {
        return socket == null;
    }
}

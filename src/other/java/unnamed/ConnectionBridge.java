/*
 * Declares abstract hooks that an HTTP client uses for internal operations: creating, releasing
 * and reusing pooled connections, adding header lines, creating calls and their exchange
 * allocators, mapping exceptions and applying TLS settings to sockets. The static instance field
 * holds the implementation that callers go through.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public abstract class ConnectionBridge {
    public static ConnectionBridge instance;
    public abstract PooledConnection newConnection(ConnectionPool pool, HttpAddress address, ConnectionAllocator allocator, Listener2 listener);

    public abstract void addLinePair(Header2.HeadersBuilder headers, String name, String value);

    public abstract ConnectionAllocator getExchange(CancelableTask call);

    public abstract CancelableTask newCall(OkHttpClient client, Connection request);

    public abstract int getPriority(Handshake.ResponseBuilder builder);

    public abstract IOException mapException(CancelableTask call, IOException e);

    public abstract void applyTlsConfig(ConnectionSpec spec, SSLSocket ssl, boolean isFallback);

    public abstract Socket openSocket(ConnectionPool pool, HttpAddress address, ConnectionAllocator allocator);

    public abstract ListenerRegistry2 getPool(ConnectionPool pool);

    public abstract void putIdle(ConnectionPool pool, PooledConnection connection);

    public abstract void addLine(Header2.HeadersBuilder headers, String line);

    public abstract boolean isIdleReleasable(ConnectionPool pool, PooledConnection connection);

    public abstract boolean sameAddress(HttpAddress first, HttpAddress second);
}

/*
 * Ties one HTTP call to a pooled connection. It finds or builds a connection for the address,
 * opens one exchange codec on it at a time, and detaches when the stream ends, fails or is
 * released. Changes to the connection, codec and flags are mostly made inside
 * synchronized(connectionPool) blocks; the sockets they free are closed, and listener events
 * fired, only after the block ends. newStream comes before streamFinished or streamFailed, and
 * findConnection refuses to run while a codec is open or after release. Connections point back to
 * allocators through weak CallReference entries.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.List;

import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.StreamResetException;

public final class ConnectionAllocator {
    public final ConnectionPool connectionPool;
    public final HttpAddress address;
    public final CancelableTask call;
    public final CallEventListener eventListener;
    public final RouteSelector routeSelector;
    /**
     * Key stored in each CallReference this allocator adds to a connection.
     */
    public final Object callKeyRef;

    /**
     * Route of the current or last connection. Failures clear it so the next findConnection picks
     * another.
     */
    public Listener2 route;
    public RealConnection connection;
    public RouteSelector.Selection routeSelection;
    /**
     * False while a newly built connection is still connecting, so failures before that point fire
     * no onConnectionReleased.
     */
    public boolean connectionAcquired;
    public boolean released;
    public boolean canceled;
    public ExchangeCodec codec;
    /**
     * Consecutive REFUSED_STREAM resets; set back to 0 whenever a new connection is built.
     */
    public int refusedCount;

    public ConnectionAllocator(ConnectionPool connectionPool, HttpAddress address, CancelableTask call, CallEventListener eventListener, Object callKey) {
        this.connectionPool = connectionPool;
        this.address = address;
        this.call = call;
        this.eventListener = eventListener;
        this.routeSelector = new RouteSelector(address, getRouteDatabase(), call, eventListener);
        this.callKeyRef = callKey;
    }

    public ExchangeCodec newStream(OkHttpClient client, Interceptor2.Chain chain, boolean z) {
        int readTimeout = chain.readTimeoutMillis();
        int connectTimeout = chain.connectTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();
        int minWebSocketMessageToCompress = client.minWebSocketMessageToCompress();
        boolean retryOnConnectionFailure = client.retryOnConnectionFailure();
        try {
            // z is only passed on to the health check of reused connections.
            RealConnection healthyConnection = findHealthyConnection(readTimeout, connectTimeout, writeTimeout, minWebSocketMessageToCompress, retryOnConnectionFailure, z);
            ExchangeCodec newCodec = healthyConnection.newCodec(client, chain, this);
            // Publishing the codec under the lock lets findConnection and deallocate see that a
            // stream is open.
            synchronized (this.connectionPool) {
                this.codec = newCodec;
            }
            return newCodec;
        } catch (IOException e) {
            // The IOException is wrapped in the unchecked RouteException, so newStream declares no
            // checked exception.
            throw new RouteException(e);
        }
    }

    public void releaseConnection() {
        RealConnection realConnection;
        Socket socket;
        synchronized (this.connectionPool) {
            realConnection = this.connection;
            // true bars new streams on the connection. While a codec is open the connection stays
            // attached, and then no release event fires.
            socket = deallocate(true, false, false);
            if (this.connection != null) {
                realConnection = null;
            }
        }
        Charsets.closeQuietly(socket);
        if (realConnection != null) {
            this.eventListener.onConnectionReleased(this.call, realConnection);
        }
    }

    public void closeConnection() {
        RealConnection realConnection;
        Socket socket;
        synchronized (this.connectionPool) {
            realConnection = this.connection;
            // Marks this allocator released. The connection is dropped once no codec is open, and
            // only then do the events fire.
            socket = deallocate(false, true, false);
            if (this.connection != null) {
                realConnection = null;
            }
        }
        Charsets.closeQuietly(socket);
        if (realConnection != null) {
            ConnectionBridge.instance.mapException(this.call, null);
            this.eventListener.onConnectionReleased(this.call, realConnection);
            this.eventListener.onCallStart(this.call);
        }
    }

    @Override
    public String toString() {
        RealConnection realConnection = getConnection();
        return realConnection != null ? realConnection.toString() : this.address.toString();
    }

    public final RealConnection findHealthyConnection(int i, int i2, int i3, int i4, boolean z, boolean z2) throws IOException {
        while (true) {
            // The loop ends only by returning a connection or by an exception from findConnection.
            RealConnection candidate = findConnection(i, i2, i3, i4, z);
            synchronized (this.connectionPool) {
                // A fresh connection needs no health check
                if (candidate.allocationCount == 0) {
                    return candidate;
                }
            }
            // An unhealthy pooled connection is barred from new streams and detached by
            // releaseConnection, then the loop looks again.
            if (candidate.isHealthy(z2)) {
                return candidate;
            }
            releaseConnection();
        }
    }

    public final RealConnection findConnection(int i, int i2, int i3, int i4, boolean z) throws IOException {
        Listener2 route;
        boolean foundPooledConnection;
        RealConnection realConnection;
        Socket socket;
        RealConnection releasedConnection;
        Socket toClose;
        synchronized (this.connectionPool) {
            // A released allocator or an open codec is treated as a programming error, while a
            // cancel is an I/O failure.
            if (this.released) {
                throw new IllegalStateException("released");
            }
            if (this.codec != null) {
                throw new IllegalStateException("codec != null");
            }
            if (this.canceled) {
                throw new IOException("Canceled");
            }
            releasedConnection = this.connection;
            // A connection already barred from new streams is detached here; if its socket is
            // freed, it is closed after the lock.
            toClose = releaseIfIdle();
            RealConnection current = this.connection;
            if (current != null) {
                realConnection = current;
                releasedConnection = null;
            } else {
                realConnection = null;
            }
            // A connection that was attached but never finished connecting isn't reported as
            // released.
            if (!this.connectionAcquired) {
                releasedConnection = null;
            }
            if (realConnection == null) {
                // Asks the pool for an existing connection to the address with no route given; a
                // match shows up as this.connection.
                ConnectionBridge.instance.newConnection(this.connectionPool, this.address, this, null);
                RealConnection pooled = this.connection;
                if (pooled != null) {
                    route = null;
                    realConnection = pooled;
                    foundPooledConnection = true;
                } else {
                    route = this.route;
                    foundPooledConnection = false;
                }
            } else {
                route = null;
                foundPooledConnection = false;
            }
        }
        Charsets.closeQuietly(toClose);
        if (releasedConnection != null) {
            this.eventListener.onConnectionReleased(this.call, releasedConnection);
        }
        if (foundPooledConnection) {
            this.eventListener.onConnectionAcquired(this.call, realConnection);
        }
        if (realConnection != null) {
            // Keeps route in step with the reused connection.
            this.route = this.connection.route();
            return realConnection;
        }
        boolean newRouteSelection = false;
        // A route held from an earlier attempt skips selection. Otherwise a new selection is
        // fetched only when the current one is used up, outside the lock.
        if (route == null) {
            RouteSelector.Selection selection = this.routeSelection;
            if (selection == null || !selection.hasNext()) {
                this.routeSelection = this.routeSelector.next();
                newRouteSelection = true;
            }
        }
        synchronized (this.connectionPool) {
            if (this.canceled) {
                throw new IOException("Canceled");
            }
            if (newRouteSelection) {
                // With a new set of routes, look again for a pooled connection
                List<Listener2> routes = this.routeSelection.getRoutes();
                int size = routes.size();
                for (int i5 = 0; i5 < size; i5++) {
                    Listener2 candidateRoute = routes.get(i5);
                    ConnectionBridge.instance.newConnection(this.connectionPool, this.address, this, candidateRoute);
                    RealConnection pooled = this.connection;
                    if (pooled != null) {
                        realConnection = pooled;
                        this.route = candidateRoute;
                        foundPooledConnection = true;
                        break;
                    }
                }
            }
            // No pooled match, so a new connection is built for the route and attached with
            // acquired false before connecting.
            if (!foundPooledConnection) {
                if (route == null) {
                    route = this.routeSelection.next();
                }
                this.route = route;
                this.refusedCount = 0;
                realConnection = new RealConnection(this.connectionPool, route);
                acquire(realConnection, false);
            }
        }
        if (foundPooledConnection) {
            this.eventListener.onConnectionAcquired(this.call, realConnection);
            return realConnection;
        }
        // Connecting happens outside the lock. On success, the route is removed from the route
        // database and the connection is put in the pool.
        realConnection.connect(i, i2, i3, i4, z, this.call, this.eventListener);
        getRouteDatabase().removeListener(realConnection.route());
        synchronized (this.connectionPool) {
            this.connectionAcquired = true;
            ConnectionBridge.instance.putIdle(this.connectionPool, realConnection);
            // For a multiplexed connection, the bridge receives this allocator and returns a
            // socket to close. this.connection is read again because it need not be the one just
            // built.
            if (realConnection.isMultiplexed()) {
                socket = ConnectionBridge.instance.openSocket(this.connectionPool, this.address, this);
                realConnection = this.connection;
            } else {
                socket = null;
            }
        }
        Charsets.closeQuietly(socket);
        this.eventListener.onConnectionAcquired(this.call, realConnection);
        return realConnection;
    }

    /**
     * Detaches only when the current connection takes no new streams, clearing the codec too;
     * otherwise returns null.
     */
    public final Socket releaseIfIdle() {
        RealConnection realConnection = this.connection;
        if (realConnection == null || !realConnection.noNewStreams) {
            return null;
        }
        return deallocate(false, false, true);
    }

    public void streamFinished(boolean success, ExchangeCodec codec, long bytesRead, IOException e) {
        this.eventListener.onRequestBodyLength(this.call, bytesRead);
        RealConnection realConnection;
        Socket socket;
        boolean finished;
        synchronized (this.connectionPool) {
            // The finished codec must be the one this allocator opened.
            if (codec == null || codec != this.codec) {
                throw new IllegalStateException("expected " + this.codec + " but was " + codec);
            }
            // A failed stream raises allocationCount, so findHealthyConnection's skip for fresh
            // connections (count 0) no longer applies.
            if (!success) {
                this.connection.allocationCount++;
            }
            realConnection = this.connection;
            // success is passed as the no-new-streams flag, and the codec is cleared.
            socket = deallocate(success, false, true);
            if (this.connection != null) {
                realConnection = null;
            }
            finished = this.released;
        }
        Charsets.closeQuietly(socket);
        if (realConnection != null) {
            this.eventListener.onConnectionReleased(this.call, realConnection);
        }
        // An error is mapped and reported as a call failure; without one, a released allocator
        // reports through mapException and onCallStart.
        if (e != null) {
            IOException mapped = ConnectionBridge.instance.mapException(this.call, e);
            this.eventListener.onCallFailed(this.call, mapped);
        } else if (finished) {
            ConnectionBridge.instance.mapException(this.call, null);
            this.eventListener.onCallStart(this.call);
        }
    }

    public ExchangeCodec getCodec() {
        ExchangeCodec exchangeCodec;
        synchronized (this.connectionPool) {
            exchangeCodec = this.codec;
        }
        return exchangeCodec;
    }

    public final ListenerRegistry2 getRouteDatabase() {
        // The pool's route database, reached through ConnectionBridge.
        return ConnectionBridge.instance.getPool(this.connectionPool);
    }

    public Listener2 getRoute() {
        return this.route;
    }

    public synchronized RealConnection getConnection() {
        return this.connection;
    }

    // Detaches this call from its connection; returns the socket to close, if any
    public final Socket deallocate(boolean z, boolean z2, boolean z3) {
        // z3 clears the codec, z2 marks the allocator released, and z bars new streams on the
        // connection. The release paths here call it inside synchronized(connectionPool).
        if (z3) {
            this.codec = null;
        }
        if (z2) {
            this.released = true;
        }
        RealConnection current = this.connection;
        if (current == null) {
            return null;
        }
        if (z) {
            current.noNewStreams = true;
        }
        // The connection stays attached while a codec is open, or while the allocator isn't
        // released and the connection still takes new streams. Example: releaseConnection passes z
        // true, so with no codec open it falls through and detaches.
        if (this.codec != null || (!this.released && !this.connection.noNewStreams)) {
            return null;
        }
        removeCallFromConnection(this.connection);
        Socket socket = null;
        // When the last call leaves, the connection's idle time is stamped. Its socket is returned
        // for closing only if the pool says the idle connection can go.
        if (this.connection.callReferences.isEmpty()) {
            this.connection.idleAtNanos = System.nanoTime();
            if (ConnectionBridge.instance.isIdleReleasable(this.connectionPool, this.connection)) {
                socket = this.connection.socket();
            }
        }
        this.connection = null;
        return socket;
    }

    public void cancel() {
        ExchangeCodec exchangeCodec;
        RealConnection realConnection;
        synchronized (this.connectionPool) {
            this.canceled = true;
            exchangeCodec = this.codec;
            realConnection = this.connection;
        }
        // The flag set under the lock makes later findConnection calls throw. The codec, or
        // failing that the connection, is canceled after leaving the lock.
        if (exchangeCodec != null) {
            exchangeCodec.cancel();
        } else if (realConnection != null) {
            realConnection.cancel();
        }
    }

    public void streamFailed(IOException e) {
        RealConnection realConnection;
        Socket socket;
        synchronized (this.connectionPool) {
            // z decides whether the connection is barred from new streams.
            boolean z = true;
            if (e instanceof StreamResetException) {
                ErrorCode errorCode = ((StreamResetException) e).errorCode;
                // The first refusal (count 1) keeps the connection usable for a retry. A second
                // (count 2) bars it and clears the route.
                if (errorCode == ErrorCode.REFUSED_STREAM) {
                    int i = this.refusedCount + 1;
                    this.refusedCount = i;
                    if (i <= 1) {
                        z = false;
                    } else {
                        this.route = null;
                    }
                } else if (errorCode == ErrorCode.CANCEL) {
                    // A cancel reset leaves the connection open to new streams; any other reset
                    // bars it and clears the route.
                    z = false;
                } else {
                    this.route = null;
                }
            } else {
                RealConnection current = this.connection;
                // Other errors bar a connection that isn't multiplexed, or a multiplexed one that
                // reports shutdown. Anything else on a multiplexed connection leaves it usable.
                if (current != null && (!current.isMultiplexed() || (e instanceof ConnectionShutdownException))) {
                    // Only a connection with allocationCount 0 reports the route failure to
                    // routeSelector and drops the route.
                    if (this.connection.allocationCount == 0) {
                        Listener2 failedRoute = this.route;
                        if (failedRoute != null && e != null) {
                            this.routeSelector.connectionFailed(failedRoute, e);
                        }
                        this.route = null;
                    }
                } else {
                    z = false;
                }
            }
            realConnection = this.connection;
            socket = deallocate(z, false, true);
            // No release event fires while the connection is still attached or before it finished
            // connecting.
            if (this.connection != null || !this.connectionAcquired) {
                realConnection = null;
            }
        }
        Charsets.closeQuietly(socket);
        if (realConnection != null) {
            this.eventListener.onConnectionReleased(this.call, realConnection);
        }
    }

    public void acquire(RealConnection realConnection, boolean z) {
        // An allocator holds at most one connection, and z records whether it has already
        // connected. Each acquire adds one CallReference, which removeCallFromConnection later
        // takes out.
        if (this.connection != null) {
            throw new IllegalStateException();
        }
        this.connection = realConnection;
        this.connectionAcquired = z;
        realConnection.callReferences.add(new CallReference(this, this.callKeyRef));
    }

    public final void removeCallFromConnection(RealConnection realConnection) {
        int size = realConnection.callReferences.size();
        for (int i = 0; i < size; i++) {
            // Matches by identity of the referent, and throws IllegalStateException when no entry
            // refers to this allocator.
            if (realConnection.callReferences.get(i).get() == this) {
                realConnection.callReferences.remove(i);
                return;
            }
        }
        throw new IllegalStateException();
    }

    public Socket transferConnection(RealConnection realConnection) {
        // Only valid with no open codec and this call as the old connection's sole user.
        // deallocate bars new streams on the old connection and detaches it, then the same
        // reference object moves to the new one. The returned socket is the old connection's, if
        // freed.
        if (this.codec != null || this.connection.callReferences.size() != 1) {
            throw new IllegalStateException();
        }
        Reference<ConnectionAllocator> reference = this.connection.callReferences.get(0);
        Socket socket = deallocate(true, false, false);
        this.connection = realConnection;
        realConnection.callReferences.add(reference);
        return socket;
    }

    public boolean hasRouteToTry() {
        RouteSelector.Selection selection;
        // True while a route is held, the current selection has more, or the selector can produce
        // another selection.
        return (this.route != null || ((selection = this.routeSelection) != null && selection.hasNext())) || this.routeSelector.hasNext();
    }

    // Weak link from a connection back to the call that holds it
    public static final class CallReference extends WeakReference<ConnectionAllocator> {
        /**
         * Held strongly while the allocator itself is only weakly referenced, so the connection
         * doesn't keep the allocator reachable.
         */
        public final Object callKey;

        public CallReference(ConnectionAllocator allocator, Object callKey) {
            super(allocator);
            this.callKey = callKey;
        }
    }
}

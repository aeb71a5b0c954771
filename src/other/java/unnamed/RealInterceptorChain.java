/*
 * Passes a request through a list of Interceptor2 objects, using one chain object per list
 * position. proceed2 and proceed3 build the next chain at index + 1 with the given request and
 * hand it to the interceptor at the current index, which is expected to call proceed on it. The
 * call therefore recurses down the list, and each response returns back up. Once an exchange codec
 * is present, the chain requires interceptors to keep a URL the existing connection supports and
 * to call proceed exactly once. Every response must be non-null and have a body. The timeout
 * setters return copies at the same index and leave this chain unchanged.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class RealInterceptorChain implements Interceptor2.Chain {

    /**
     * Number of proceed calls made on this chain. proceed3 checks it against 1, and so does the
     * previous chain after its interceptor returns.
     */
    public int callsCount;

    public final Connection request;

    /**
     * Position in interceptors of the interceptor that this chain's proceed calls.
     */
    public final int index;

    public final RealConnection connection;

    public final CallEventListener eventListener;

    public final int readTimeout;

    public final ConnectionAllocator streamAllocation;

    public final List<Interceptor2> interceptors;

    public final CancelableTask call;

    public final int connectTimeout;

    /**
     * When non-null, turns on the one-call and same-connection checks in proceed3.
     */
    public final ExchangeCodec httpCodec;

    public final int writeTimeout;

    public RealInterceptorChain(List<Interceptor2> interceptors, ConnectionAllocator streamAllocation, ExchangeCodec httpCodec, RealConnection connection, int index,
            Connection request, CancelableTask call, CallEventListener eventListener,
            int connectTimeout, int readTimeout, int writeTimeout) {
        this.interceptors = interceptors;
        this.connection = connection;
        this.streamAllocation = streamAllocation;
        this.httpCodec = httpCodec;
        this.index = index;
        this.request = request;
        this.call = call;
        this.eventListener = eventListener;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public RequestEvent getConnection() {
        return connection;
    }

    @Override
    public int readTimeoutMillis() {
        return connectTimeout;
    }

    @Override
    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    @Override
    public Interceptor2.Chain withConnectTimeout(int timeout, TimeUnit unit) {
        return new RealInterceptorChain(
                interceptors,
                streamAllocation,
                httpCodec,
                connection,
                index,
                request,
                call,
                eventListener,
                Charsets.checkDuration("timeout", timeout, unit),
                readTimeout,
                writeTimeout
        );
    }

    @Override
    public Interceptor2.Chain withReadTimeout(int timeout, TimeUnit unit) {
        return new RealInterceptorChain(
                interceptors,
                streamAllocation,
                httpCodec,
                connection,
                index,
                request,
                call,
                eventListener,
                connectTimeout,
                Charsets.checkDuration("timeout", timeout, unit),
                writeTimeout
        );
    }

    @Override
    public int connectTimeoutMillis() {
        return readTimeout;
    }

    public ConnectionAllocator getStreamAllocation() {
        return streamAllocation;
    }

    public ExchangeCodec getHttpCodec() {
        return httpCodec;
    }

    public CancelableTask getCall() {
        return call;
    }

    public CallEventListener getEventListener() {
        return eventListener;
    }

    @Override
    public Connection request() {
        return request;
    }

    @Override
    public Handshake proceed2(Connection requestA) throws IOException {
        return proceed3(
                requestA,
                streamAllocation,
                httpCodec,
                connection
        );
    }

    /**
     * The allocator, codec and connection passed here go to the next chain, while the checks below
     * use this chain's own codec and connection.
     */
    public Handshake proceed3(Connection requestA, ConnectionAllocator streamAllocation, ExchangeCodec httpCodec,
            RealConnection connection) throws IOException {
        // An index equal to the list size means proceed was called past the last interceptor,
        // which raises an AssertionError.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }

        callsCount++;

        // With a codec present, the outgoing request's URL must be supported by the existing
        // connection. The message names the interceptor at index - 1, which produced this request.
        if (this.httpCodec != null && !this.connection.supportsUrl(requestA.getUrl())) {
            throw new IllegalStateException("network interceptor " + interceptors.get(index - 1) + " must retain the same host and port");
        }

        // A second proceed on a chain with a codec fails. For example, if the interceptor at index
        // 1 calls proceed twice on the chain at index 2, callsCount reaches 2 and the exception
        // names interceptors.get(1).
        if (this.httpCodec != null && callsCount > 1) {
            throw new IllegalStateException("network interceptor " + interceptors.get(index - 1) + " must call proceed() exactly once");
        }

        // The next chain keeps the call, listener and timeouts, but takes the given request,
        // allocator, codec and connection.
        RealInterceptorChain next = new RealInterceptorChain(
                interceptors,
                streamAllocation,
                httpCodec,
                connection,
                index + 1,
                requestA,
                call,
                eventListener,
                connectTimeout,
                readTimeout,
                writeTimeout
        );

        Interceptor2 interceptor = interceptors.get(index);

        // Afterwards, the next chain's callsCount shows whether the interceptor called proceed.
        // With three interceptors, the chain at index 2 has index + 1 equal to 3, so the last
        // interceptor is exempt from that check.
        Handshake response = interceptor.intercept(next);

        // Confirm that the next interceptor made its required call to chain.proceed().
        if (httpCodec != null && index + 1 < interceptors.size() && next.callsCount != 1) {
            throw new IllegalStateException("network interceptor " + interceptor + " must call proceed() exactly once");
        }

        // Confirm that the intercepted response isn't null.
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }

        // A response with a null body is rejected as well as a null response.
        if (response.getBody() == null) {
            throw new IllegalStateException("interceptor " + interceptor + " returned a response with no body");
        }

        return response;
    }
}

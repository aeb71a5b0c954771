package unnamed;

/**
 * Per-request timeouts in milliseconds, carried as a request tag and applied by
 * TimeoutInterceptor: the connect timeout first, then the read timeout.
 */
public class Timeout {
    public final int connectTimeout;
    public final int readTimeout;

    public Timeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int connectTimeout() {
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }
}

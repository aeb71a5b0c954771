/*
 * Declares an interceptor. `intercept` receives a Chain exposing the current aj3 request and its
 * connect, read and write timeouts, and `proceed2` passes a request on for a cj3 result.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public interface Interceptor2 {
    cj3 intercept(Interceptor2.Chain chain) throws IOException;

    public interface Chain {
        int connectTimeoutMillis();

        Interceptor2.Chain withConnectTimeout(int timeout, TimeUnit unit);

        int readTimeoutMillis();

        Interceptor2.Chain withReadTimeout(int timeout, TimeUnit unit);

        int writeTimeoutMillis();

        aj3 request();

        cj3 proceed2(aj3 request) throws IOException;
    }
}

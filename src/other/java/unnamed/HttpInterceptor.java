/*
 * Opens a stream for the request through the chain's connection allocator, then passes the
 * request, the allocator, the stream and the connection on to the rest of the chain.
 */
package unnamed;

import java.io.IOException;

public final class HttpInterceptor implements Interceptor2 {
  public final AppContext4 options;

  public HttpInterceptor(AppContext4 options) {
    this.options = options;
  }

  @Override public HttpHeaders intercept(Chain chain) throws IOException {
    // Only a RealInterceptorChain works here; any other chain throws ClassCastException.
    RealInterceptorChain realChain = (RealInterceptorChain) chain;
    Request2 request = realChain.request();
    ConnectionAllocator allocator = realChain.getStreamAllocation();

    // Any method other than exactly "GET", for example POST, asks for extensive health checks.
    boolean doExtensiveHealthChecks = !request.method().equals("GET");
    Stream stream = allocator.newStream(options, chain, doExtensiveHealthChecks);
    RealConnection connection = allocator.getConnection();

    return realChain.proceed3(request, allocator, stream, connection);
  }
}

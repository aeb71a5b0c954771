/*
 * Request factory that wraps each HTTP request in a CipTunnelRequest holding both the primary data
 * source manager and the fallback factory, returned through Observable.of.
 */
package loader;

public class RequestChain implements RequestFactory {

    public DataSourceManager primary;
    public RequestFactory fallback;

    public RequestChain(DataSourceManager primary, RequestFactory fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public Observable<Packet> create(HttpRequest request) {
        return Observable.of(new CipTunnelRequest(request, primary, fallback));
    }
}

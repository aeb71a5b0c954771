/*
 * Turns an HttpRequest into an Observable that delivers Packet results.
 */
package loader;

public interface RequestFactory {

    Observable<Packet> create(HttpRequest request);
}

/*
 * Callback contract that returns true to accept a request, given its dispatcher, request line and
 * response.
 */
package unnamed;

public interface RequestFilter {
    boolean accept(PadOrderDispatcher config, RequestLine request, HttpResponse response);
}

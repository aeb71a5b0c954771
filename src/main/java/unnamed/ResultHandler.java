/*
 * Callbacks for an HTTP session change and for each request with its response.
 */
package unnamed;

public interface ResultHandler extends ValidityCheck {
    void onChange(HttpSession connection);
    void onEvent(RequestLine requestInputBuffer, HttpResponse response);
}

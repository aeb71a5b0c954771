package unnamed;

/**
 * Supplies the HTML page that a web view shows in place of a page it could not load for lack of a
 * network.
 */
public interface ErrorPageSource {
    String getHtml();
}

/*
 * Declares one operation, refresh(), with no arguments and no result.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}

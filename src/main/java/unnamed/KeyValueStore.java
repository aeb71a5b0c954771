/*
 * Contract for storing and reading string values keyed by a long id.
 */
package unnamed;

public interface KeyValueStore {

    String get(long id);

    void put(long id, String value);
}

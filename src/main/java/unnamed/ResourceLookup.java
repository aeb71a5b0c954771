/*
 * Key lookup: find returns a ResourceEntry for a key, and resolve returns a string.
 */
package unnamed;

public interface ResourceLookup {
    ResourceEntry find(String key);

    String resolve(String key);
}

/*
 * Membership store of strings: contains queries it and put adds an item.
 */
package loader;

public interface StringStore {
    boolean contains(String s);

    void put(String item);
}

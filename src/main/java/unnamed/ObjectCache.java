/*
 * Declares an object cache addressed by int index, with typed lookup.
 */
package unnamed;

public interface ObjectCache {
    <T> void add(T obj);
    void remove(int index);
    <T> T get(int index, Class<T> cls);
    <T> T fetch(int index, Class<T> cls);
    void clearMemory();
}

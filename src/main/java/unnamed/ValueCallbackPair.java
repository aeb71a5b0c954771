/*
 * Pairs a value of any type with a LayoutHolder callback. Both are set in final fields at
 * construction and are only read afterwards.
 */
package unnamed;

public class ValueCallbackPair<V> {

    private final V value;

    private final LayoutHolder callback;

    public ValueCallbackPair(V value, LayoutHolder callback) {
        this.value = value;
        this.callback = callback;
    }

    public V getValue() {
        return value;
    }

    public LayoutHolder getCallback() {
        return callback;
    }
}

/*
 * Callback that receives two values of the same type T in one call.
 */
package unnamed;

public interface PairCallback<T> {
    void accept(T a, T b);
}

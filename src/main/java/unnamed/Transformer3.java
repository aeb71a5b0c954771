/*
 * Converts a value of type R into a result of type T.
 */
package unnamed;

public interface Transformer3<T, R> {
	T apply(R value);
}

/*
 * Marker interface tagging a holder of a result of type R.
 */
package unnamed;

public interface ResultHolder<R> {
}

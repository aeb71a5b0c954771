/*
 * Declares an empty generic interface over R, with no methods.
 */
package unnamed;

public interface Result<R> {
}

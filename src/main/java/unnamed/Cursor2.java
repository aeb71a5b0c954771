/*
 * Declares a source that returns the next object on each call.
 */
package unnamed;

public interface Cursor2 {
    Object next();
}

/*
 * Marker subtype of FlushableCloseable that adds no members of its own.
 */
package loader;

public interface ExtendedCallback extends FlushableCloseable {
}

package loader;

/**
 * Marker interface.
 */
public interface Marker3 {
}

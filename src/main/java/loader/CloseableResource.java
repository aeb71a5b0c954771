package loader;

import java.io.Closeable;

/**
 * Marker interface for {@link Closeable} resources.
 */
public interface CloseableResource extends Closeable {}

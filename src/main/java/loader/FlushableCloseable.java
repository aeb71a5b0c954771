package loader;

import java.io.Closeable;
import java.io.Flushable;

/**
 * A {@code Closeable} which can be force-flushed.
 *
 * @see Flushable
 */
public interface FlushableCloseable extends Closeable, Flushable {
}

/*
 * Joins Iterator and Closeable, so an iteration can be closed, e.g. with try-with-resources.
 */
package unnamed;

import java.io.Closeable;
import java.util.Iterator;

public interface CloseableIterator<T> extends Iterator<T>, Closeable {
}

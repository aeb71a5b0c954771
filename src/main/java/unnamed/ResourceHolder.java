/*
 * Exposes an okhttp InternalCache through a public field and implements Closeable and Flushable
 * with empty bodies.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import okhttp3.internal.cache.InternalCache;

public final class ResourceHolder implements Closeable, Flushable {
    public InternalCache output;

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}

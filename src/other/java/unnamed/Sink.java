/*
 * Byte sink that accepts writes from a buffer, can be flushed and closed, and exposes a timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {

    void write3(Buffer2 source, long byteCount);

    @Override
    void close();

    @Override
    void flush() throws IOException;

    Timeout2 getBuffer();
}

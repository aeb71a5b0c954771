/*
 * Closeable source whose read2 fills a Buffer2 sink, given a byte count.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

public interface SourceReader extends Closeable {
    long read2(Buffer2 sink, long byteCount);

    Timeout2 getSourceInfo();

    @Override
    void close() throws IOException;
}

/*
 * Adapts an InputStream to SourceReader. Each read2 checks the timeout, reads once from the stream
 * straight into the tail segment of the sink buffer, and grows the buffer's size by what arrived.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamSource implements SourceReader {
    public final InputStream input;
    public final Timeout2 timeout;

    public InputStreamSource(InputStream input, Timeout2 timeout) {
        super();
        this.input = input;
        this.timeout = timeout;
    }

    @Override
    public long read2(Buffer2 sink, long byteCount) {
        try {
            // A count of zero returns at once without checking the timeout; negative counts are
            // rejected.
            if (byteCount == 0) return 0;
            if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            try {
                timeout.throwIfReached();
                Segment tail = sink.writableSegment(1);
                // Caps the read at the room left below 8192 in the tail: a limit of 8000 and a
                // byteCount of 1000 read at most 192 bytes.
                int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
                int bytesRead = input.read(tail.data, tail.limit, maxToCopy);
                // End of stream returns -1 and leaves the segment and the size unchanged.
                if (bytesRead == -1) return -1;

                tail.limit += bytesRead;
                sink.setSize(sink.getSize() + bytesRead);
                return bytesRead;
            } catch (AssertionError e) {
                // Only AssertionErrors that IoUtil recognizes become IOException; others propagate
                // unchanged.
                if (IoUtil.isAssertionFailure(e)) throw new IOException(e);
                throw e;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions such as IOException escape through rethrow without being declared
            // on read2.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    @Override
    public String toString() {
        return "source(" + input + ")";
    }

    @Override
    public Timeout2 getSourceInfo() {
        return timeout;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

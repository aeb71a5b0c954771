/*
 * Sink that drains a segmented buffer into an OutputStream, checking a timeout before each segment
 * and rethrowing any stream failure unchecked.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

public final class BufferedSink2 implements Sink {
    public final java.io.OutputStream out;
    public final Timeout2 timeout;

    public BufferedSink2(@NotNull java.io.OutputStream out, @NotNull Timeout2 timeout) {

        this.out = out;
        this.timeout = timeout;
    }


    @Override
    public void write3(@NotNull Buffer2 source, long byteCount) {
        try {
            // byteCount must lie within the source's size, counted from offset 0.
            ByteUtils2.checkOffsetAndCount(source.size(), 0L, byteCount);
            long remainingByteCount = byteCount;

            while (remainingByteCount > 0L) {
                this.timeout.throwIfReached();
                Segment head = source.head;
                if (head == null) {
                    throw new NullPointerException();
                }

                // Each pass copies at most what the head segment holds. Writing 10 bytes when the
                // head has 6 copies 6, recycles that segment, then copies 4 from the next one.
                int toCopy = (int) Math.min(remainingByteCount, (long) (head.limit - head.pos));
                this.out.write(head.data, head.pos, toCopy);
                head.pos += toCopy;
                long nextRemaining = remainingByteCount - (long) toCopy;
                // The source's size drops by exactly the bytes written on each pass.
                source.setSize(source.size() - (long) toCopy);
                remainingByteCount = nextRemaining;
                if (head.pos == head.limit) {
                    // A drained head is unlinked before recycling, so the buffer no longer points
                    // at a pooled segment.
                    source.head = head.next();
                    SegmentPool.recycle(head);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void close() {
        try {
            this.out.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public Timeout2 getBuffer() {
        // Returns the timeout given at construction.
        return this.timeout;
    }

    @Override
    @NotNull
    public String toString() {
        return "sink(" + this.out + ')';
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable, checked or not, propagate as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}

/*
 * Collects writes in a byte array borrowed from the pool and passes them to out in blocks. Data
 * goes into buffer until it is full, and then out.write receives the whole block. A large write
 * made while the buffer is empty skips the buffer entirely. close flushes, closes out and returns
 * the array to the pool, after which the stream must not be written to.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link java.io.BufferedOutputStream} variant whose buffer is taken from an {@link ArrayPool}.
 * <p/>
 * Note this class is not thread-safe!
 */
public final class PooledBufferedOutputStream extends OutputStream {
    public ArrayPool pool;

    public int count;
    public byte buffer[];

    public final OutputStream out;

    public PooledBufferedOutputStream(OutputStream out, ArrayPool pool) {
        this(out, pool, 65536);
    }

    public PooledBufferedOutputStream(OutputStream out, ArrayPool pool, final int size) {
        this.out = out;
        this.pool = pool;

        // The code below uses buffer.length rather than size, so an array longer than the one
        // asked for works as is.
        buffer = pool.get(size, byte[].class);
    }

    public final void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buffer, 0, count);
            count = 0;
        }

    }

    public final void flushIfFull() throws IOException {
        if (count == buffer.length) {
            flushBuffer();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        } finally {
            out.close();
        }

        // releaseBuffer nulls the field, so a second close does not return the array again, and
        // with count already 0 its flush writes nothing from the buffer.
        releaseBuffer();
    }

    public final void releaseBuffer() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
    }

    @Override
    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        // flushIfFull keeps count below buffer.length between calls, so the next index is always
        // in range.
        buffer[count++] = (byte) b;
        flushIfFull();
    }

    @Override
    public void write(byte bytes[]) throws IOException {
        write(bytes, 0, bytes.length);
    }

    @Override
    public void write(byte bytes[], int off, int len) throws IOException {
        int written = 0;
        do {
            int availMem = len - written;
            int realPos = off + written;
            // An empty buffer lets large writes go straight to the underlying stream
            if (count == 0 && availMem >= buffer.length) {
                out.write(bytes, realPos, availMem);
                return;
            }

            // Example: with a 65536-byte buffer already holding 10 bytes, a 100000-byte write
            // fills the buffer with 65526 bytes and flushes it. The remaining 34474 bytes are
            // fewer than the buffer length, so they are copied into the buffer.
            int write = Math.min(availMem, buffer.length - count);
            System.arraycopy(bytes, realPos, buffer, count, write);

            count += write;
            written += write;

            flushIfFull();
        } while (written < len);
    }
}

/*
 * Counts the bytes that actually pass through a wrapped stream: single-byte reads, bulk reads and
 * skips each add what they delivered to the public count field, and getCount reports it. Mark and
 * reset both throw, so bytes are never re-delivered after being counted.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that counts all bytes read.
 * Wraps a source stream and tracks read/skip byte counts.
 */
public class CountingInputStream extends FilterInputStream {


    public long count = 0;


    public CountingInputStream(InputStream in) {
        super(in);
    }

    public long getCount() {
        return count;
    }

    public boolean markSupported() {
        return false;
    }


    public void mark(int readlimit) {
        throw new UnsupportedOperationException("mark");
    }


    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            // A -1 return means end of stream, so it adds nothing.
            ++count;
        }
        return b;
    }


    public void reset() {
        throw new UnsupportedOperationException("reset");
    }


    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        // skip may move past fewer than n bytes, so only the number actually skipped is added.
        count += skipped;
        return skipped;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int read = super.read(b, off, len);
        // Adds the number of bytes actually read, which may be less than len, and nothing at end
        // of stream.
        if (read != -1) {
            count += read;
        }
        return read;
    }
}

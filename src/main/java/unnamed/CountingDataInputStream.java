/*
 * Reads Java primitive data while tracking how many bytes have been consumed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class CountingDataInputStream extends DataInputStream {
    public CountingDataInputStream(InputStream in) {
        // Wraps the source only when it is not already counting, so the cast in getBytesRead
        // holds.
        super(!(in instanceof CountingInputStream) ? new CountingInputStream(in) : in);
    }

    public long getBytesRead() {
        return ((CountingInputStream)in).getCount();
    }

    @Override
    public void mark(int i) {
        throw new UnsupportedOperationException("mark");
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("reset");
    }

    @Override
    public boolean markSupported() { return false; }
}

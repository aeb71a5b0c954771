/*
 * Wraps a stream so that, after its first two bytes, the fixed EXIF_HEADER table and then one
 * orientation byte are handed out before the rest of the wrapped stream. The shared counter
 * bytesRead decides, on each read, whether bytes come from the wrapped stream, the table or the
 * orientation field, so the single-byte read, the array read and skip all keep it current.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExifInsertStream extends FilterInputStream {
    public static final byte[] EXIF_HEADER = new byte[] {-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};
    public static final int EXIF_HEADER_LENGTH;
    public static final int ORIENTATION_POSITION;
    public final byte orientation;
    public int bytesRead;

    public ExifInsertStream(InputStream in, int orientation) {
        super(in);
        // Orientation must lie in -1 to 8 inclusive; any other value throws
        // IllegalArgumentException.
        if (orientation >= -1 && orientation <= 8) {
            this.orientation = (byte)orientation;
        } else {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
    }

    public boolean markSupported() {
        return false;
    }

    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    public void reset() {
        throw new UnsupportedOperationException();
    }

    public int read() throws IOException {
        int byteRead;
        // Positions 2 up to ORIENTATION_POSITION - 1 map to table index bytesRead - 2; with the
        // 29-byte table ORIENTATION_POSITION is 31, so position 31 yields the orientation byte.
        if (this.bytesRead >= 2 && this.bytesRead <= ORIENTATION_POSITION) {
            if (this.bytesRead == ORIENTATION_POSITION) {
                byteRead = this.orientation;
            } else {
                byteRead = EXIF_HEADER[this.bytesRead - 2] & 255;
            }
        } else {
            byteRead = super.read();
        }

        if (byteRead != -1) {
            ++this.bytesRead;
        }

        return byteRead;
    }

    public long skip(long byteCount) throws IOException {
        long skipped = super.skip(byteCount);
        if (skipped > 0L) {
            this.bytesRead = (int)((long)this.bytesRead + skipped);
        }

        return skipped;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read;
        int toCopy;
        if (this.bytesRead > ORIENTATION_POSITION) {
            read = super.read(buffer, offset, length);
        } else if (this.bytesRead == ORIENTATION_POSITION) {
            buffer[offset] = this.orientation;
            read = 1;
        } else if (this.bytesRead < 2) {
            // Before position 2, only the bytes left up to position 2 are requested, so this call
            // stops at the splice point.
            read = super.read(buffer, offset, 2 - this.bytesRead);
        } else {
            // Copies only what is left of the table, so a call returns bytes from one region alone
            // and callers must keep reading for the rest.
            toCopy = Math.min(ORIENTATION_POSITION - this.bytesRead, length);
            System.arraycopy(EXIF_HEADER, this.bytesRead - 2, buffer, offset, toCopy);
            read = toCopy;
        }

        if (read > 0) {
            this.bytesRead += read;
        }

        return read;
    }

    static {
        EXIF_HEADER_LENGTH = EXIF_HEADER.length;
        ORIENTATION_POSITION = EXIF_HEADER_LENGTH + 2;
    }
}

/*
 * Presents the byte range of a seekable source that begins at startPos and ends before endPos, as
 * a plain InputStream. The constructor seeks the shared source to the start. Each read then
 * advances position until it equals end, after which -1 is returned. Reading the source elsewhere
 * meanwhile would break the position bookkeeping.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class RangeInputStream extends InputStream {

    public final long end;
    public SeekableInputStream source;
    public long position;

    public RangeInputStream(SeekableInputStream source, long startPos, long endPos) throws IOException {
        this.source = source;
        this.position = startPos;
        end = endPos;
        source.seekTo(position);
    }

    @Override
    public int read() {
        if (position == end) {
            return -1;
        } else {
            int result = source.read();
            position++;
            return result;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (position == end) {
            return -1;
        }
        // The request is clipped to the bytes left. For example, position 10, end 15 and len 100
        // ask the source for 5 bytes.
        int readCount = source.read(b, off, (int) Math.min(len, end - position));
        position += readCount;
        return readCount;
    }

    @Override
    public int read(byte[] b) {
        return read(b, 0, b.length);
    }
}

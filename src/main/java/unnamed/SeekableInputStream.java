/*
 * Declares a byte stream with single and bulk reads, a position query and seeking.
 */
package unnamed;

import java.io.IOException;

public interface SeekableInputStream{
    int read();

    int read(byte[] buffer, int offset, int length);

    int readInto(byte[] buffer, int position) throws IOException;

    long getPosition() throws IOException;

    void seekTo(long position) throws IOException;

    void close();
}

package unnamed;

import java.io.IOException;

/**
 * Reads at absolute positions rather than from a cursor.
 */
public interface RandomAccessStore {
   byte readByte(long position) throws IOException;

   int readInt(long position) throws IOException;

   long readLong(long position) throws IOException;

   void readBytes(long position, byte[] data) throws IOException;
}

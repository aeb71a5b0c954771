package unnamed;

import java.io.IOException;

/**
 * Byte stream with a timeout and flags; only the read and write methods declare IOException.
 */
public interface ByteStream {
    int size();

    Object getTag();

    void setTimeout(int timeout);

    boolean isOpen();

    boolean isCompatible(Versioned versioned);

    void setFlags(int flags);

    void close();

    void flush();

    int read(byte[] buffer, int offset, int length) throws IOException;

    byte readByte() throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    int readUnsignedShort() throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;
}

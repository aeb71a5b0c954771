package unnamed;

import java.io.IOException;

/**
 * Byte stream over a client connection with a timeout and a retry count; only the read and write
 * methods declare IOException.
 */
public interface ByteStream {
    int connect();

    Object getConnection();

    void setTimeout(int timeout);

    boolean isClosed();

    boolean ensureConnected(Versioned versioned);

    void setRetryCount(int retryCount);

    void close();

    void flush();

    int read(byte[] buffer, int offset, int length) throws IOException;

    byte readByte() throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    int readUnsignedShort() throws IOException;

    void write(byte[] buffer, int offset, int length) throws IOException;
}

package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * The stream side of a client connection: a subclass connects (a socket or a socket channel) and
 * hands over the connection's input and output streams, which the reads and writes then use.
 */
public abstract class ConnectionBase implements ByteStream {

    public DataInputStream input;
    public OutputStream output;
    public int retryCount;

    public void setInputStream(InputStream in) {
        input = in == null ? null : new DataInputStream(in);
    }

    public void setOutputStream(OutputStream out) {
        output = out == null ? null : new BufferedOutputStream(out, 8192);
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Closes both streams; the subclass then closes its socket.
     */
    @Override
    public void close() {
        IoUtils.closeQuietly(input);
        IoUtils.closeQuietly(output);
        input = null;
        output = null;
    }

    @Override
    public void flush() {
        OutputStream out = output;
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                // reported to the sender, which answers a failed write with an error code
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return openInput().read(buffer, offset, length);
    }

    @Override
    public byte readByte() throws IOException {
        return openInput().readByte();
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        openInput().readFully(buffer, offset, length);
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return openInput().readUnsignedShort();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        OutputStream out = output;
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write(buffer, offset, length);
    }

    public final DataInputStream openInput() throws IOException {
        DataInputStream in = input;
        if (in == null) {
            throw new IOException("not connected");
        }
        return in;
    }
}

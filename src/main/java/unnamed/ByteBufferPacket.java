/*
 * Adapts a ByteBuffer to ChannelReader: size is the bytes still unsent, and each read writes what
 * the socket channel accepts, advancing the buffer's position.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class ByteBufferPacket implements ChannelReader {
    public final ByteBuffer buffer;

    public ByteBufferPacket(ByteBuffer writer) {
        this.buffer = writer;
    }

    @Override
    public int size() {
        return this.buffer.remaining();
    }

    @Override
    public int read(SocketChannel dst) throws IOException {
        return dst.write(this.buffer);
    }

    @Override
    public void close() {
    }
}

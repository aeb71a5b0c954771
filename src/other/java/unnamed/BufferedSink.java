/*
 * Sink that is also a WritableByteChannel, exposing its Buffer2 plus writes for bytes, integers,
 * UTF-8 text and ByteString. Each write and emit method returns a BufferedSink, allowing chained
 * calls.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    @Override
    void flush() throws IOException;

    Buffer2 buffer();

    BufferedSink emit();

    BufferedSink emitCompleteSegments();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeByte(int value);

    BufferedSink writeInt(int value);

    BufferedSink writeLong(long value);

    BufferedSink writeShort(int value);

    BufferedSink writeUtf8(String value);

    BufferedSink write(ByteString byteString);
}

/*
 * Adapts a decoder that reads InputStreams into a ResourceDecoder for ByteBuffer sources: decode
 * passes the stream from ByteBufferUtil.a_4 to the wrapped decoder, and handles asks that decoder
 * while ignoring the options.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final h7 a;

    public ByteBufferBitmapDecoder(h7 decoder) {
        this.a = decoder;
    }

    @Override
    public boolean handles(ByteBuffer source, CacheOptions options) {
        return a.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height,
                                   CacheOptions options) throws IOException {
        InputStream is = ByteBufferUtil.a_4(source);
        return a.decode(is, width, height, options);
    }
}

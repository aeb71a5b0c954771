/*
 * Transcodes a decoded GIF resource into a byte-array resource by passing the drawable's
 * ByteBuffer through ByteBufferUtil.toBytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferTranscoder implements ResourceTransformer<GifDrawable, byte[]> {

    @Override
    public Resource<byte[]> transform(Resource<GifDrawable> toTranscode, DecodeOptions options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer bytes = gifData.getBuffer();

        return new BytesResource(ByteBufferUtil.toBytes(bytes));

    }
}

/*
 * Decodes a Bitmap from an InputStream through StreamBitmapDecoder. decode wraps the source in a
 * RecyclableBufferedInputStream unless it already is one, then in a pooled error-catching stream
 * and a LimitedInputStream. It passes a StreamCallback so the decoder can fix the mark limit once
 * bounds are read and raise any read error after decoding.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A class for decoding to {@link Bitmap}s from {@link InputStream}s.
 */
public class StreamBitmapDecoder2 implements ResourceDecoder<InputStream, Bitmap> {
    public final StreamBitmapDecoder decoder;
    public final ObjectCache arrayPool;

    public StreamBitmapDecoder2(StreamBitmapDecoder downsampler, ObjectCache byteArrayPool) {
        decoder = downsampler;
        arrayPool = byteArrayPool;
    }

    /**
     * Returns true if the InputStream can be decoded.
     * @param source inputstream
     */
    @Override
    public boolean handles(InputStream source, DecodeOptions options) {
        return decoder.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height,
                                          DecodeOptions options) throws IOException {
        // Use to fix the mark limit to avoid allocating buffers that fit entire images.
        final RecyclableBufferedInputStream bufferedStream;
        final boolean ownsBufferedStream;
        // A stream that is already buffered is used as given and left for its owner to release.
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(source, arrayPool);
            ownsBufferedStream = true;
        }

        // Use to retrieve exceptions thrown while reading.
        final PooledInputStream invalidatingStream = PooledInputStream.obtain(bufferedStream);
        final LimitedInputStream invalidatingStream1 = new LimitedInputStream(invalidatingStream);
        StreamCallback streamCallback = new StreamCallback(bufferedStream, invalidatingStream);
        try {
            return decoder.decode(invalidatingStream1, width, height, options, streamCallback);
        } finally {
            // The pooled stream is recycled on every exit, and the buffered stream is released
            // only when this call created it.
            invalidatingStream.recycle();
            if (ownsBufferedStream) {
                bufferedStream.release();
            }
        }
    }
    
    /**
     * Lets the decoder reach the buffered stream and the stream holding any read error.
     */
    public static class StreamCallback implements StreamBitmapDecoder.DownsampleCallback {
        public final RecyclableBufferedInputStream stream;
        public final PooledInputStream exceptionCatcher;

        public StreamCallback(RecyclableBufferedInputStream stream, PooledInputStream exceptionCatcher) {
            this.stream = stream;
            this.exceptionCatcher = exceptionCatcher;
        }

        @Override
        public void onObtainBounds() {
            stream.fixMarkLimit();
        }
        
        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled)
                throws IOException {
            // A read error is rethrown after the decoded bitmap, if any, is put back into the pool
            // so it can be reused.
            IOException e = exceptionCatcher.getError();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                throw e;
            }
        }
    }
}

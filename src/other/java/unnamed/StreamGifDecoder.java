/*
 * GIF decoder for input streams. handles() accepts a stream only when animation is not disabled
 * and the header parsers detect a GIF. decode() reads the whole stream into memory, then passes it
 * as a ByteBuffer to the wrapped decoder. A read failure makes decode return null instead of
 * throwing.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {

    private static final String TAG = "StreamGifDecoder";

    public final List<ImageHeaderParser> parsers;
    public final ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder;
    public final ObjectCache arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> byteBufferDecoder,
                            ObjectCache arrayPool
    ) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(InputStream source, CacheOptions options) throws IOException {
        // The option is checked first, so when animation is disabled the stream is never
        // inspected.
        return !options.get(
                GifOptions.DISABLE_ANIMATION
        ) && ImageTypeDetector.detectImageTypeFromStream(
                parsers, source, arrayPool
        ) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height, CacheOptions options)
            throws IOException {
        byte[] data = toByteArray(source);
        // Null means the stream read failed; the cause was logged in toByteArray.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return byteBufferDecoder.decode(byteBuffer, width, height, options);
    }

    /**
     * Reads in 16 KB chunks until end of stream and returns everything read. On IOException it
     * logs a warning when that level is loggable and returns null. Closing the stream is left to
     * the caller.
     */
    public static byte[] toByteArray(InputStream is) {
        // 16kB
        int chunkSize = 0x4000;
        // 可调整大小的字节缓冲区
        ByteArrayOutputStream os = new ByteArrayOutputStream(chunkSize);
        try {
            // 读块
            byte[] data = new byte[chunkSize];
            int read;
            while ((read = is.read(data)) != -1) {
                os.write(data, 0, read);
            }
            os.flush();
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Error reading data from stream", e);
            }
            return null;
        }
        return os.toByteArray();
    }
}

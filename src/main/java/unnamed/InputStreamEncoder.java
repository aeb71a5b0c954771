/*
 * Copies an input stream into a file in chunks, using a 64 KiB buffer borrowed from byteArrayPool,
 * and returns true only once the whole stream is written and the file closed. An IOException while
 * opening, writing or closing is logged at debug level and gives false. Any other throwable closes
 * the file, returns the buffer and propagates. The input stream itself is left open.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamEncoder implements FileEncoder<InputStream> {
    public static final String TAG = "StreamEncoder";

    public final ObjectCache byteArrayPool;

    public InputStreamEncoder(ObjectCache byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(InputStream inputStream, File file, Options options) {
        boolean z = false;
        byte[] buffer = this.byteArrayPool.fetch(65536, byte[].class);
        OutputStream out = null;
        try {
            OutputStream fileOutputStream = new FileOutputStream(file);
            try {
                while (true) {
                    // read returns -1 at end of stream, and only i bytes are written each time, so
                    // a final read of 100 bytes writes just 100.
                    int i = inputStream.read(buffer);
                    if (i == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, i);
                }
                // Success is recorded only after close returns, so an error raised by close counts
                // as a failure.
                fileOutputStream.close();
                z = true;
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            } catch (IOException e) {
                // A read, write or close failure is logged, the file is closed quietly, and the
                // method falls through to return false.
                out = fileOutputStream;
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Failed to encode data onto the OutputStream", e);
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Throwable th) {
                out = fileOutputStream;
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                // The buffer is returned here because the rethrow skips the pool return at the
                // end.
                this.byteArrayPool.add(buffer);
                throw th;
            }
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e);
            }
        }
        this.byteArrayPool.add(buffer);
        return z;
    }
}

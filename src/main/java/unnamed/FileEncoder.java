/*
 * Encodes a T into a file under Glide options and reports success as a boolean.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import java.io.File;

public interface FileEncoder<T> {
    boolean encode(final T data, final File file, final Options options);
}

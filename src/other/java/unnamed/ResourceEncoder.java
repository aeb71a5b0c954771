/*
 * Encodes resources and reports its encode strategy for given options.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {

  EncodeStrategy getEncodeStrategy(CacheOptions options);
}

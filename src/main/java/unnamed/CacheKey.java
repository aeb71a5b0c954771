/*
 * Cache key contract: value equality, hashing, and feeding the key into a MessageDigest for disk
 * caching.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public boolean equals(Object o);

    @Override
    public int hashCode();

    public void updateDiskCacheKey(MessageDigest messageDigest);
}

/*
 * Cache key wrapping a non-null object. equals and hashCode defer to the wrapped object, and the
 * disk digest is fed the bytes of its toString in the UTF8 charset, so keys that are equal but
 * print differently hash differently on disk.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * An {@link CacheKey} implementation that wraps an arbitrary {@link Object}.
 */
public final class ObjectKey implements CacheKey {
  public final Object key;

  public ObjectKey(Object key) {
    Preconditions2.checkNotNull(key);
    this.key = key;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{" + "object=" + key + '}';
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(key.toString().getBytes(UTF8));
  }
}

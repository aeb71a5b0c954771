/*
 * Pools bitmaps keyed by width, height and config. release files a bitmap in a GroupedLinkedMap
 * under such a key, and the sized acquireBitmap looks up an equal key. The no-argument
 * acquireBitmap takes whatever removeLast yields. Keys come from a BitmapKeyPool so lookups reuse
 * key objects, and BitmapKey.release hands a key back to that pool.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Pools bitmaps keyed by their width, height and config.
 */
public class AttributeStrategy implements BitmapPool {

  public final BitmapKeyPool keyPool = new BitmapKeyPool();
  public final GroupedLinkedMap<BitmapKey, Bitmap> cache = new GroupedLinkedMap<>();

  @Override
  public void release(Bitmap bitmap) {
    // The key taken from the pool becomes the map's key for this bitmap.
    BitmapKey key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    cache.put(key, bitmap);
  }

  @Override
  public Bitmap acquireBitmap(int width, int height, Bitmap.Config config) {
    BitmapKey key = keyPool.get(width, height, config);
    // All three fields must match, so a 100x100 ARGB_8888 request will not find a stored 100x100
    // RGB_565 bitmap.
    return cache.get(key);
  }

  @Override
  public Bitmap acquireBitmap() {
    // Ignores size and config and takes whatever bitmap the map gives from removeLast.
    return cache.removeLast();
  }

  @Override
  public String keyOf(Bitmap bitmap) {
    return describeBitmap(bitmap);
  }

  @Override
  public String buildKey(int width, int height, Bitmap.Config config) {
    return describeSize(width, height, config);
  }

  @Override
  public int sizeOf(Bitmap bitmap) {
    return Utils.getBitmapSize(bitmap);
  }

  @Override
  public String toString() {
    return "AttributeStrategy:\n  " + cache;
  }

  public static String describeBitmap(Bitmap bitmap) {
    return describeSize(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
  }

  public static String describeSize(int width, int height, Bitmap.Config config) {
    // For example, a width of 100, a height of 50 and ARGB_8888 give "[100x50], ARGB_8888".
    return "[" + width + "x" + height + "], " + config;
  }

  public static class BitmapKey implements Poolable {
    public final BitmapKeyPool pool;
    public int width;
    public int height;
    public Bitmap.Config config;

    public BitmapKey(BitmapKeyPool pool) {
      this.pool = pool;
    }

    public void set(int width, int height, Bitmap.Config config) {
      this.width = width;
      this.height = height;
      this.config = config;
    }

    @Override
    public boolean equals(Object o) {
      if (o instanceof BitmapKey) {
        BitmapKey other = (BitmapKey) o;
        // Config is compared by reference, which is enough for the enum Bitmap.Config, and a null
        // config only equals another null.
        return width == other.width && height == other.height && config == other.config;
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Combines the same three fields that equals checks, so equal keys hash alike; a null config
      // adds 0.
      int result = width;
      result = 31 * result + height;
      result = 31 * result + (config != null ? config.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return describeSize(width, height, config);
    }

    @Override
    public void release() {
      pool.release(this);
    }
  }

  public static class BitmapKeyPool extends ObjectPool5<BitmapKey> {
    public BitmapKey get(int width, int height, Bitmap.Config config) {
      // set overwrites every field, so a reused key carries nothing from its previous use.
      BitmapKey result = acquire();
      result.set(width, height, config);
      return result;
    }

    @Override
    public BitmapKey create() {
      return new BitmapKey(this);
    }
  }
}

/*
 * Declares a bitmap pool's operations: fetch a bitmap by size and config or with no arguments,
 * return one to the pool, and derive its keys and byte size.
 */
package unnamed;

import android.graphics.Bitmap;

public  interface BitmapPoolStrategy
{
  public abstract Bitmap get(int width, int height, Bitmap.Config config);

  public abstract Bitmap get();

  public abstract void put(Bitmap bitmap);

  public abstract String getKey(Bitmap bitmap);

  public abstract String getKey(int width, int height, Bitmap.Config config);

  public abstract int getNumBytes(Bitmap bitmap);
}

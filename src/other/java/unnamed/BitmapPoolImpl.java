/*
 * Bitmap pool that keeps nothing: get and getDirty each allocate a new bitmap, put recycles the
 * one given, and the memory calls do nothing.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapPoolImpl implements BitmapPool2 {
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        // The bitmap is unusable once handed to put.
        bitmap.recycle();
    }

    @Override
    public void clearMemory() {
        // do nothing
    }

    @Override
    public void trimMemory(int level) {
        // do nothing
    }
}

/*
 * Supplies bitmaps and scratch arrays to an image frame decoder from shared pools. Bitmaps always
 * come from and return to the BitmapPool. Byte and int arrays use the ArrayPool when one was
 * given. Without an ArrayPool, arrays are freshly allocated and release simply drops them.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A simple {@link ImageFrameDecoder.BufferPool} that uses {@link BitmapPool#getDirty(int, int, android.graphics.Bitmap.Config)} to
 * obtain {@link Bitmap}s.
 */
public final class BitmapPoolAdapter implements ImageFrameDecoder.BufferPool {
    public final BitmapPool bitmapPool;
    public final ArrayPool arrayPool;

    public BitmapPoolAdapter(BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }

    @Override
    public Bitmap obtainBitmap(int width, int height, Bitmap.Config config) {
        return bitmapPool.getDirty(width, height, config);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @Override
    public byte[] obtainByteArray(int size) {
        // With a null arrayPool, each request allocates a new array of exactly size elements.
        if (arrayPool == null) {
            return new byte[size];
        }

        return arrayPool.fetch(size, byte[].class);
    }

    @Override
    public void releaseByteArray(byte[] ints) {
        // Without a pool there is nowhere to return the array, so it is left for the garbage
        // collector.
        if (arrayPool == null) {
            return;
        }

        arrayPool.add(ints);
    }

    @Override
    public int[] obtainIntArray(int size) {
        if (arrayPool == null) {
            return new int[size];
        }

        return arrayPool.fetch(size, int[].class);
    }

    @Override
    public void releaseIntArray(int[] bytes) {
        if (arrayPool == null) {
            return;
        }

        arrayPool.add(bytes);
    }
}

/*
 * Wraps one Android Bitmap so callers can write and read rectangular pixel blocks, query its size,
 * draw on it through a CanvasPainter, and get a resized copy. Every method works on the bitmap
 * given to the constructor.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapWrapper {
    public final Bitmap bitmap;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The region (x, y, width, height) comes first here, and the array, offset and stride follow,
     * which is the reverse of Bitmap.setPixels; callers must use this order.
     */
    public void setPixels(int x, int y, int width, int height, int[] pixels, int offset, int stride) {
        this.bitmap.setPixels(pixels, offset, stride, x, y, width, height);
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int[] getPixels(int x, int y, int width, int height, int[] pixels, int offset, int stride) {
        // With no array supplied, one of height * stride + offset ints is allocated; for example,
        // height 10, stride 20 and offset 0 give 200 ints, which covers every row read at that
        // stride.
        if (pixels == null)
            pixels = new int[height * stride + offset];
        this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
        return pixels;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public CanvasPainter getCanvas() {
        return new CanvasPainter(new Canvas(this.bitmap));
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Each scale factor is the target size divided by the current size; for example, 100x50 to
     * 200x25 gives 2.0 and 0.5. The filtered createBitmap result is wrapped in a new
     * BitmapWrapper.
     */
    public BitmapWrapper scale(int width, int height, int hints) {
        int currentWidth = getWidth();
        int currentHeight = getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) width / currentWidth;
        float scaleY = (float) height / currentHeight;
        matrix.postScale(scaleX, scaleY);
        return new BitmapWrapper(Bitmap.createBitmap(this.bitmap, 0, 0, currentWidth, currentHeight, matrix, true));
    }

    public Object getNative() {
        return this.bitmap;
    }
}

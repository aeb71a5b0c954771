/*
 * Keeps one scaled copy of a source bitmap and rescales only when a different size is requested.
 */
package unnamed;

public class ScaledImageCache {
    public int cachedHeight;
    public BitmapWrapper cachedImage;
    public int cachedWidth;
    public BitmapWrapper imageSource;

    public ScaledImageCache(BitmapWrapper imageSource) {
        this.cachedImage = null;
        this.imageSource = null;
        // -1 by -1 marks the cache as empty, so the first request for any other size scales.
        this.cachedWidth = -1;
        this.cachedHeight = -1;
        this.imageSource = imageSource;
    }

    // Rescales the source only when the requested size differs from the cached one.
    public BitmapWrapper getScaledImage(int width, int height) {
        if (this.cachedWidth == width && this.cachedHeight == height) {
            return this.cachedImage;
        }
        this.cachedWidth = width;
        this.cachedHeight = height;
        // Only the latest size is kept, so alternating between two sizes rescales on every call.
        this.cachedImage = this.imageSource.scale(width, height, 4);
        AppLog.debugFormat("ScaleImageCache", "Image changed %d %d", Integer.valueOf(width), Integer.valueOf(height));
        return this.cachedImage;
    }
}

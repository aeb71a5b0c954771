/*
 * Memoizes one scaled bitmap: getValue rescales only when the source object or either size differs
 * from the previous call.
 */
package unnamed;

/**
 * 缓存按输入计算的值，若输入值不变，直接返回上次的结果，用于减少频繁的重复计算
 */
public class ValueCache {
    public BitmapWrapper cachedValue = null;// 缓存的值项
    public CachedImage lastSource = null;
    public int lastA = -1;
    public int lastB = -1;

    public BitmapWrapper getValue(final CachedImage cachedImage, final int maxSize, final int minSize) {
        // The source is compared by identity, so an equal but different object still triggers a
        // rescale.
        if (lastSource == cachedImage && lastA == maxSize && lastB == minSize) {
            return cachedValue;
        } else {
            lastSource = cachedImage;
            lastA = maxSize;
            lastB = minSize;
            cachedValue = cachedImage.getScaledImage(maxSize, minSize);
            return cachedValue;
        }
    }
}

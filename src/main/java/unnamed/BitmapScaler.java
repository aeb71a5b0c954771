package unnamed;

import android.graphics.Bitmap;

/**
 * Scales a bitmap down to a print width, keeping its aspect ratio (the height follows the same
 * ratio and is truncated, at least 1). Returns null when the bitmap can't be scaled.
 */
public class BitmapScaler {

    public static Bitmap scale(Bitmap source, int width) {
        if (source == null || width <= 0 || source.getWidth() <= 0) {
            return null;
        }
        int height = Math.max(1, (int) (source.getHeight() * (width / (float) source.getWidth())));
        try {
            return Bitmap.createScaledBitmap(source, width, height, true);
        } catch (Throwable t) {
            AppLog.error("BitmapScaler", t);
            return null;
        }
    }
}

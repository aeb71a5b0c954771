/*
 * Shares Paint objects keyed by text size, density scale, density and bold flag. Each one is built
 * anti-aliased and monospace on first request and returned from the cache afterwards.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaintCache {
    public static final Map<String, Paint> cache = new ConcurrentHashMap<>();

    public static Paint getPaint(int textSize, float densityScale, float density, boolean bold) {
        // Values are concatenated with no separator. For example, 12, 1.5f, 2.0f and true give
        // "121.52.0true".
        String key = textSize + "" + densityScale + density + bold;
        // The lock makes the check and the put one atomic step, so two threads never build
        // separate Paints for the same key.
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFakeBoldText(bold);
            paint.setTypeface(Typeface.MONOSPACE);
            // For textSize 12, densityScale 1.5 and density 2.0, the size is 24 and the horizontal
            // scale is 0.75. Callers share the returned Paint, so changing it affects every user
            // of that key.
            paint.setTextSize((float) textSize * density);
            paint.setTextScaleX(densityScale / density);
            cache.put(key, paint);
            return paint;
        }
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}

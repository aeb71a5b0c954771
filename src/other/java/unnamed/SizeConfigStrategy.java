/*
 * Pools bitmaps by byte size and config. release stores a bitmap in groupedMap and increments a
 * per-config count in sortedSizes. acquireBitmap with dimensions finds the smallest stored size
 * that is large enough among compatible configs, takes that bitmap and reconfigures it. The counts
 * in sortedSizes must match groupedMap: each put increments, each removal decrements, and
 * decrementSize throws if a count is missing. Keys are drawn from a KeyPool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SizeConfigStrategy implements BitmapPool {
    public static final Bitmap.Config[] ALL_CONFIGS;
    public static final Bitmap.Config[] ALPHA_8_CONFIGS;
    public static final Bitmap.Config[] ARGB_4444_CONFIGS;
    public static final Bitmap.Config[] ARGB_CONFIGS;
    public static final Bitmap.Config[] RGB_565_CONFIGS;
    public final GroupedLinkedMap<Key, Bitmap> groupedMap = new GroupedLinkedMap<Key, Bitmap>();
    public final KeyPool keyPool = new KeyPool();
    public final Map<Bitmap.Config, NavigableMap<Integer, Integer>> sortedSizes = new HashMap<>();

    static {
        // The null entry lets bitmaps whose getConfig returned null serve ARGB_8888 requests; on
        // API 26 and above RGBA_F16 is also a candidate.
        Bitmap.Config[] arr = {Bitmap.Config.ARGB_8888, null};
        if (Build.VERSION.SDK_INT >= 26) {
            arr = Arrays.copyOf(arr, arr.length + 1);
            arr[arr.length - 1] = Bitmap.Config.RGBA_F16;
        }
        ARGB_CONFIGS = arr;
        // ALL_CONFIGS is the same array object as ARGB_CONFIGS.
        ALL_CONFIGS = ARGB_CONFIGS;
        RGB_565_CONFIGS = new Bitmap.Config[]{Bitmap.Config.RGB_565};
        ARGB_4444_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ARGB_4444};
        ALPHA_8_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ALPHA_8};
    }

    /**
     * Two keys are equal when size and config match, with a null config equal only to null.
     */
    public static final class Key implements ContentProviderNative {
        public Config config;
        public final KeyPool pool;
        public int size;

        public Key(KeyPool keyPool) {
            this.pool = keyPool;
        }

        public void init(int i, Config config) {
            this.size = i;
            this.config = config;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }
            Key key = (Key) obj;
            if (this.size == key.size && Utils.areEqual(this.config, key.config)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.size * 31;
            Config config = this.config;
            return i + (config != null ? config.hashCode() : 0);
        }

        @Override
        public String toString() {
            return SizeConfigStrategy.keyToString(this.size, this.config);
        }

        /**
         * Hands this key back to the pool it came from.
         */
        @Override
        public void free() {
            this.pool.release(this);
        }
    }

    public static class KeyPool extends ObjectPool5<Key> {
        @Override
        public Key create() {
            return new Key(this);
        }

        /**
         * Reuses a pooled key and overwrites both fields, so a key fetched earlier must not be
         * held after it is released.
         */
        public Key get(int i, Config config) {
            Key key = acquire();
            key.init(i, config);
            return key;
        }
    }

    @Override
    public void release(Bitmap bitmap) {
        int bitmapSize = Utils.getBitmapSize(bitmap);
        Key key = this.keyPool.get(bitmapSize, bitmap.getConfig());
        this.groupedMap.put(key, bitmap);
        NavigableMap<Integer, Integer> sizesForConfig = getSizesForConfig(bitmap.getConfig());
        // Counts how many bitmaps of this size are stored for this config; releasing two 1000-byte
        // bitmaps leaves the entry 1000 → 2.
        Integer num = sizesForConfig.get(key.size);
        sizesForConfig.put(key.size, num != null ? 1 + num.intValue() : 1);
    }

    @Override
    public Bitmap acquireBitmap(int i, int i2, Config config) {
        int bitmapSize = Utils.getBitmapSize(i, i2, config);
        Key findKeyForSize = findKeyForSize(bitmapSize, config);
        // The key may have a larger size or a different config than the request, and the lookup
        // uses that matched key.
        Bitmap bitmap = this.groupedMap.get(findKeyForSize);
        if (bitmap != null) {
            // Decrements the matched size rather than the requested one, because the matched size
            // is what release recorded.
            decrementSize(Integer.valueOf(findKeyForSize.size), bitmap);
            bitmap.reconfigure(i, i2, config);
        }
        return bitmap;
    }

    /**
     * Checks candidate configs in order and takes the first whose smallest stored size at or above
     * i is at most 8 × i. For a request of 1000, a stored 4000 matches, while a lone 9000 is
     * skipped. With no match, the key for the exact request is returned.
     */
    public final Key findKeyForSize(int i, Config config) {
        Key key = this.keyPool.get(i, config);
        Config[] configCandidates = getConfigCandidates(config);
        int length = configCandidates.length;
        for (int i2 = 0; i2 < length; i2++) {
            Config config2 = configCandidates[i2];
            Integer num = getSizesForConfig(config2).ceilingKey(i);
            if (num == null || num.intValue() > i * 8) {
                continue;
            }
            // A new key replaces the request key only when size or config differ, and the unused
            // key goes back to the pool first.
            if (num.intValue() != i || (config2 == null ? config != null : !config2.equals(config))) {
                this.keyPool.release(key);
                key = this.keyPool.get(num.intValue(), config2);
            }
            break;
        }
        return key;
    }

    @Override
    public Bitmap acquireBitmap() {
        // Takes whatever groupedMap gives back from removeLast and keeps the size counts in step.
        Bitmap bitmap = this.groupedMap.removeLast();
        if (bitmap != null) {
            decrementSize(Integer.valueOf(Utils.getBitmapSize(bitmap)), bitmap);
        }
        return bitmap;
    }

    public final void decrementSize(Integer num, Bitmap bitmap) {
        NavigableMap<Integer, Integer> sizesForConfig = getSizesForConfig(bitmap.getConfig());
        Integer num2 = sizesForConfig.get(num);
        // A missing count means the counts and groupedMap disagree, which is reported with the
        // size and the removed bitmap's key.
        if (num2 == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Tried to decrement empty size, size: ");
            stringBuilder.append(num);
            stringBuilder.append(", removed: ");
            stringBuilder.append(keyOf(bitmap));
            stringBuilder.append(", this: ");
            stringBuilder.append(this);
            throw new NullPointerException(stringBuilder.toString());
        } else if (num2.intValue() == 1) {
            sizesForConfig.remove(num);
        } else {
            sizesForConfig.put(num, Integer.valueOf(num2.intValue() - 1));
        }
    }

    /**
     * Each config's size map is created on first use; a null config gets its own entry in the
     * HashMap.
     */
    public final NavigableMap<Integer, Integer> getSizesForConfig(Config config) {
        NavigableMap<Integer, Integer> navigableMap = this.sortedSizes.get(config);
        if (navigableMap != null) {
            return navigableMap;
        }
        navigableMap = new TreeMap<>();
        this.sortedSizes.put(config, navigableMap);
        return navigableMap;
    }

    @Override
    public String keyOf(Bitmap bitmap) {
        return keyToString(Utils.getBitmapSize(bitmap), bitmap.getConfig());
    }

    @Override
    public String buildKey(int i, int i2, Config config) {
        return keyToString(Utils.getBitmapSize(i, i2, config), config);
    }

    @Override
    public int sizeOf(Bitmap bitmap) {
        return Utils.getBitmapSize(bitmap);
    }

    /**
     * Formats as "[size](config)", for example "[4000](ARGB_8888)".
     */
    public static String keyToString(int i, Config config) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append(i);
        stringBuilder.append("](");
        stringBuilder.append(config);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public static Config[] getConfigCandidates(Config config) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (Config.RGBA_F16.equals(config)) {
                return ALL_CONFIGS;
            }
        }
        switch (config) {
            case ARGB_8888:
                return ARGB_CONFIGS;
            case RGB_565:
                return RGB_565_CONFIGS;
            case ARGB_4444:
                return ARGB_4444_CONFIGS;
            case ALPHA_8:
                return ALPHA_8_CONFIGS;
            // A config not listed above only matches itself.
            default:
                return new Config[]{config};
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SizeConfigStrategy{groupedMap=");
        stringBuilder.append(this.groupedMap);
        stringBuilder.append(", sortedSizes=(");
        for (Map.Entry<Bitmap.Config, NavigableMap<Integer, Integer>> entry : this.sortedSizes.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append('[');
            stringBuilder.append(entry.getValue());
            stringBuilder.append("], ");
        }
        // Removes the trailing ", " left by the last entry.
        if (!this.sortedSizes.isEmpty()) {
            stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "");
        }
        stringBuilder.append(")}");
        return stringBuilder.toString();
    }
}

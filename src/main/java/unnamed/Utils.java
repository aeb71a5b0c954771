package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

/**
 * Classname: Utils
 */
public final class Utils {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static final char[] hexBuffer = new char[8 * 8];

    /**
     * Uses a fixed global buffer for 32-byte input, guarded by a lock on that buffer; other
     * lengths get a buffer of their own.
     */
    public static String toHex(byte[] bytes) {
        if (bytes.length * 2 != hexBuffer.length) {
            return toHex(bytes, new char[bytes.length * 2]);
        }
        // Locking the shared buffer keeps concurrent callers from writing into it at the same
        // time.
        synchronized (hexBuffer) {
            return toHex(bytes, hexBuffer);
        }
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException(
                    "You must call this method on the main thread");
        }
    }

    public static boolean isMainThread() {
        // A thread without a Looper counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Writes two chars per byte, high nibble first, so 0x3C becomes "3c". hexChars needs at least
     * twice as many chars as there are bytes, and the string is built from the whole array.
     */
    public static String toHex(byte[] bytes, char[] hexChars) {
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalStateException(
                    "Cannot obtain size for recycled Bitmap: " + bitmap + "["
                            + bitmap.getWidth() + "x" + bitmap.getHeight() + "] "
                            + bitmap.getConfig());
        }
        // An NPE from getAllocationByteCount falls back to height * rowBytes
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException e) {
            }
        }

        return bitmap.getHeight() * bitmap.getRowBytes();
    }


    public static int getBitmapSize(int width, int height, Bitmap.Config config) {
        // Example: 100 x 50 in ARGB_8888 is 100 * 50 * 4 = 20000 bytes. The product uses int
        // arithmetic.
        return (width * height) * getBytesPerPixel(config);
    }

    public static int getBytesPerPixel(Bitmap.Config config) {

        // Null is treated as ARGB_8888, and so are configs not listed below.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }


        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
            case ARGB_8888:
            default:
                bytesPerPixel = 4;
        }
        return bytesPerPixel;
    }

    public static boolean areValidSizes(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    public static void checkBackgroundThread() {
        if (!isBackgroundThread()) {
            throw new IllegalArgumentException(
                    "You must call this method on a background thread");
        }
    }

    public static boolean isBackgroundThread() {
        return !isMainThread();
    }



    public static <T> Queue<T> newQueue(final int size) {
        // The size is only the initial capacity; the deque grows past it.
        return new ArrayDeque<>(size);
    }

    /**
     * Keeps the order and drops nulls. A null collection throws NullPointerException.
     */
    public static <T> List<T> nonNullList(Collection<T> collection) {
        List<T> list = new ArrayList<>(collection.size());
        for (T item : collection) {
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }


    public static boolean areEquivalent(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        // Only a's Equivalent implementation is consulted, so the result can depend on argument
        // order.
        if (a instanceof Equivalent) {
            return ((Equivalent) a).isEquivalentTo(b);
        }
        return a.equals(b);
    }

    public static int hashFloat(float value) {
        return hashFloat(value, 17);
    }

    public static int hashFloat(float value, int result) {
        // floatToIntBits gives one value for every NaN but distinguishes 0.0f from -0.0f.
        return hashInt(Float.floatToIntBits(value), result);
    }

    public static int hashObject(Object o, int result) {
        return hashInt((o == null) ? 0 : o.hashCode(), result);
    }

    public static int hashBoolean(boolean value, int result) {
        return hashInt(value ? 1 : 0, result);
    }

    public static int hashInt(int value, int result) {
        // Example: hashBoolean(true, 17) is 17 * 31 + 1 = 528.
        return result * 31 + value;
    }

    public static boolean isValidDimension(int dimen) {
        // Zero and negative values fail, except Integer.MIN_VALUE, which passes.
        return dimen > 0 || dimen == Integer.MIN_VALUE;
    }

}

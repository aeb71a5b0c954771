/*
 * Adds longs with overflow clamped to Long.MAX_VALUE; addSaturated applies this atomically through
 * a compare-and-set retry loop and returns the value held before the add.
 */
package loader;

import java.util.concurrent.atomic.AtomicLong;

public final class SafeMath {
    public static long addSaturated(AtomicLong atomicLong, long value) {
        long oldValue;
        long newValue;
        do {
            oldValue = atomicLong.get();
            newValue = saturatedAdd(oldValue, value);
        } while (!atomicLong.compareAndSet(oldValue, newValue));
        return oldValue;
    }

    public static long saturatedAdd(long left, long right) {
        long result = left + right;
        if (result < 0) {
            result = Long.MAX_VALUE;
        }
        return result;
    }
}

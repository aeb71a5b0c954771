/*
 * Static int range helpers: a descending progression, a half-open range, clamping, and two-value
 * max and min.
 */
package unnamed;

public class RangeUtilsKt extends RangeUtilsBase {
    public static final IntProgression downTo(int paramInt1, int paramInt2) {
        // Counts down by 1 inclusive of both ends, e.g. downTo(5, 2) yields 5, 4, 3, 2; a first
        // value below the second gives an empty progression.
        return IntProgression.Companion.fromClosedRange(paramInt1, paramInt2, -1);
    }

    public static final IntRange until(int paramInt1, int paramInt2) {
        // The end is exclusive, e.g. until(0, 3) is 0..2; Integer.MIN_VALUE is caught first
        // because subtracting 1 from it would wrap to Integer.MAX_VALUE, and no int lies below it
        // anyway.
        if (paramInt2 <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(paramInt1, paramInt2 - 1);
    }

    public static final int coerceIn(int paramInt1, int paramInt2, int paramInt3) {
        // Throws when the minimum exceeds the maximum; otherwise coerceIn(15, 0, 10) gives 10,
        // coerceIn(-3, 0, 10) gives 0 and coerceIn(4, 0, 10) gives 4.
        if (paramInt2 > paramInt3) {
            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("Cannot coerce value to an empty range: maximum ");
            localStringBuilder.append(paramInt3);
            localStringBuilder.append(" is less than minimum ");
            localStringBuilder.append(paramInt2);
            localStringBuilder.append('.');
            String str = localStringBuilder.toString();
            throw new IllegalArgumentException(str);
        }
        if (paramInt1 < paramInt2) {
            return paramInt2;
        }
        if (paramInt1 > paramInt3) {
            return paramInt3;
        }
        return paramInt1;
    }

    public static final int maxOf(int paramInt1, int paramInt2) {
        if (paramInt1 < paramInt2) {
            return paramInt2;
        }
        return paramInt1;
    }

    public static final int minOf(int paramInt1, int paramInt2) {
        if (paramInt1 > paramInt2) {
            return paramInt2;
        }
        return paramInt1;
    }
}

/*
 * Integer helpers for stepped progressions: a non-negative modulo and the last value a progression
 * actually reaches.
 */
package unnamed;

public final class IntProgressionUtil {
    public static final int mod(int a, int b) {
        int mod = a % b;
        // For positive b, adding b maps a negative remainder into range: mod(-7, 3) gives -1, then
        // 2.
        return mod >= 0 ? mod : mod + b;
    }

    /**
     * For first 1, last 9, step 3, the distance is mod(0 - 1, 3) = 2, so the result is 7; with
     * last 10 the distance is 0 and 10 is kept.
     */
    public static final int coerceLast(int first, int last, int step) {
        if (step > 0) {
            return first >= last ? last : last - progressionDistance(last, first, step);
        } else if (step < 0) {
            return first <= last ? last : last + progressionDistance(first, last, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final int progressionDistance(int first, int last, int step) {
        return IntProgressionUtil.mod(IntProgressionUtil.mod(first, step) - IntProgressionUtil.mod(last, step), step);
    }
}

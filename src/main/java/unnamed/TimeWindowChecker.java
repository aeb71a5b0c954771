/*
 * Tells whether currentTime is not before referenceTime and, counted in groupSize units, under
 * 102400 units later; groupSize -1 accepts any non-negative gap.
 */
package unnamed;

public class TimeWindowChecker {
    public static boolean isWithinWindow(long referenceTime, long currentTime, int groupSize) {
        long duration = currentTime - referenceTime;
        if (duration < 0) return false;
        if (groupSize == -1) return true;
        if (groupSize < 1) return false;
        long value = duration / groupSize;
        return (value >= 0 && value < 102400);
    }
}

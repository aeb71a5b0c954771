/*
 * Keeps a left/right pair that can be set absolutely or as start/end values resolved against the
 * layout direction. setAbsolute records defaults and leaves relative mode. setRelative stores the
 * pair and maps it onto left/right, swapping the two sides when isRtl is set. setRtl re-resolves
 * from the stored relative or default values when the direction changes.
 */
package loader;

public class DualDimension {
    public int startValue = 0;
    public int endValue = 0;

    public int relativeStart = INVALID_RELATIVE_VALUE;
    public int relativeEnd = INVALID_RELATIVE_VALUE;
    public int defaultStart = 0;
    public int defaultEnd = 0;

    /**
     * Marks an unset side, so Integer.MIN_VALUE itself can never be stored as a value.
     */
    private static final int INVALID_RELATIVE_VALUE = Integer.MIN_VALUE;
    public boolean isRtl = false;
    public boolean hasRelativeValues = false;

    public int getLeft() {
        return startValue;
    }

    /**
     * Returns the resolved left value even under RTL, same as getLeft.
     */
    public int getStart() {
        return startValue;
    }

    public int getRight() {
        return endValue;
    }

    public int getEnd() {
        return endValue;
    }

    public void setAbsolute(int left, int right) {
        hasRelativeValues = false;
        if (left != INVALID_RELATIVE_VALUE) {
            // Also kept as the default, which setRtl falls back to when there are no relative
            // values.
            defaultStart = startValue = left;
        }
        if (right != INVALID_RELATIVE_VALUE) {
            defaultEnd = endValue = right;
        }
    }

    public void setRelative(int start, int end) {
        relativeStart = start;
        relativeEnd = end;
        hasRelativeValues = true;
        // Example: setRelative(10, 20) with isRtl gives startValue 20 and endValue 10.
        if (isRtl) {
            if (end != INVALID_RELATIVE_VALUE) {
                startValue = end;
            }
            if (start != INVALID_RELATIVE_VALUE) {
                endValue = start;
            }
        } else {
            if (start != INVALID_RELATIVE_VALUE) {
                startValue = start;
            }
            if (end != INVALID_RELATIVE_VALUE) {
                endValue = end;
            }
        }
    }

    public void setRtl(boolean isRtl) {
        // If the direction is unchanged, the call returns early so the current values are not
        // overwritten.
        if (isRtl == this.isRtl) {
            return;
        }
        this.isRtl = isRtl;
        if (hasRelativeValues) {
            if (isRtl) {
                // An unset relative side takes the absolute default rather than keeping its
                // current value.
                startValue = relativeEnd != INVALID_RELATIVE_VALUE ? relativeEnd : defaultStart;
                endValue = relativeStart != INVALID_RELATIVE_VALUE ? relativeStart : defaultEnd;
            } else {
                startValue = relativeStart != INVALID_RELATIVE_VALUE ? relativeStart : defaultStart;
                endValue = relativeEnd != INVALID_RELATIVE_VALUE ? relativeEnd : defaultEnd;
            }
        } else {
            startValue = defaultStart;
            endValue = defaultEnd;
        }
    }
}

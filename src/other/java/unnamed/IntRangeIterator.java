/*
 * Iterates ints from a start toward an inclusive end by a fixed step, in either direction.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends AbstractIntIterator {

    public int star;
    public final int step;
    public final int end;
    public boolean hasNext;

    public IntRangeIterator(int star, int end, int step) {
        this.step = step;
        this.end = end;
        // When start is already past end in the step's direction, the range is empty: hasNext is
        // false and the cursor is parked at end.
        hasNext = (step > 0 ? star <= end : star >= end);
        this.star = hasNext ? star : this.end;
    }

    @Override
    public int nextInt() {
        int current = this.star;
        // Iteration stops only when the cursor lands exactly on end. For example, 0 to 6 by 2
        // yields 0, 2, 4, 6, and the next call throws.
        if (current == end) {
            if (hasNext) {
                hasNext = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            star = current + step;
        }
        return current;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }
}

/*
 * Passes a capacity to TimestampedList and adds nothing else.
 */
package loader;

public abstract class FixedCapacityQueue<E> extends TimestampedList<E> {
    public FixedCapacityQueue(int capacity) {
        super(capacity);
    }
}

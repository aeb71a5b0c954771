package loader;

/**
 * Adds only a public constructor. The capacity is passed unchanged to ConsumerIndexedQueue.
 */
public abstract class BoundedList<E> extends ConsumerIndexedQueue<E> {
    /**
     * Constructor.
     * @param capacity the capacity passed to the queue
     */
    public BoundedList(int capacity) { super(capacity); }
}

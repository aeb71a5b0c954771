package loader;

/**
 * Adds only a public constructor. The capacity is passed unchanged to ConsumerQueue.
 */
public abstract class BoundedList<E> extends ConsumerQueue<E> {
    /**
     * Constructor.
     * @param capacity the capacity passed to the queue
     */
    public BoundedList(int capacity) { super(capacity); }
}

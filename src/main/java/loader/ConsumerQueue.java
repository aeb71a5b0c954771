/*
 * Adds a volatile consumer index on top of the bounded list base, with a compare-and-swap done
 * through UnsafeFields at a field offset found once at class load.
 */
package loader;

/**
 * Base class holding the consumer index of a queue.
 */
public abstract class ConsumerQueue<E> extends BoundedList3<E> {
    /**
     * Looked up by the field's name, so renaming consumerIndex breaks this lookup.
     */
    public static final long CONSUMER_INDEX_OFFSET = UnsafeFields.fieldOffset(ConsumerQueue.class,
            "consumerIndex");
    
    public volatile long consumerIndex;
    
    public ConsumerQueue(int capacity) {
        super(capacity);
    }
    
    /**
     * Returns false without writing when another thread has already moved the index.
     */
    public final boolean casConsumerIndex(long expectedValue, long newValue) {
        return UnsafeFields.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET,
                expectedValue, newValue);
    }
    
    public final long getConsumerIndex() {
        return consumerIndex;
    }
}

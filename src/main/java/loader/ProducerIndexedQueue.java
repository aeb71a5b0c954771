package loader;

/**
 * Holds the producer index together with its field offset for atomic access.
 * 
 * @param <E>
 */
public abstract class ProducerIndexedQueue <E> extends CircularArrayQueue<E> {
    /**
     * Looked up by field name, so renaming producerIndex breaks this offset.
     */
    public final static long producerIndexOffset =
            UnsafeFields.fieldOffset(ProducerIndexedQueue.class, "producerIndex");

    public long producerIndex;

    public ProducerIndexedQueue(int capacity) {
        super(capacity);
    }
}

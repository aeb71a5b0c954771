package loader;

/**
 * CircularArrayQueue that also carries a volatile timestamp, so a value set on one thread is seen
 * by readers on other threads.
 */
public abstract class TimestampedList<E> extends CircularArrayQueue<E> {
    public volatile long timestamp;

    public TimestampedList(final int capacity) {
        super(capacity);
    }

    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}

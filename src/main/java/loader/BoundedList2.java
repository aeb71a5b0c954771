package loader;

/**
 * Abstract base whose constructor passes the capacity straight to CircularArrayQueue.
 */
public abstract class BoundedList2<E> extends CircularArrayQueue<E> {

    public BoundedList2(int size) {
        super(size);
    }
}

/*
 * Abstract queue base that only passes a minimum capacity to ProducerIndexedQueue.
 */
package loader;

public abstract class BoundedList3<E> extends ProducerIndexedQueue<E> {
    public BoundedList3(int minCapacity) {
        super(minCapacity);
    }
}

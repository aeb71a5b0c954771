/*
 * Array-backed base for queues whose storage is an AtomicReferenceArray. A long position maps to a
 * slot by masking with the rounded capacity minus one. Subclasses supply offer, poll and isEmpty,
 * and clear relies on them.
 */
package loader;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * abstract circular array queue 
 * @param <E>
 */
public abstract class CircularArrayQueue<E> extends AbstractQueue<E> {
    public final int mask;
    public final AtomicReferenceArray<E> buffer;

    public CircularArrayQueue(int capacity) {
        int actualCapacity = MathUtils.roundToPowerOfTwo(capacity);
        // Masking acts as a modulo only when the rounded capacity is a power of two. For example,
        // capacity 8 gives mask 7, and position 13 maps to slot 13 & 7 = 5.
        mask = actualCapacity - 1;
        buffer = new AtomicReferenceArray<E>(actualCapacity);
    }

    public final int indexFor(long producer) {
    	return calcIndex(producer, mask);
    }
    
    public final int calcIndex(long index, int mask) {
        // The cast keeps only the low 32 bits, but the mask keeps fewer, so the slot is unchanged.
        return ((int) index) & mask;
    }

    public final E elementAt(int index) {
        return getElement(buffer, index);
    }
    
    public final E getElement(AtomicReferenceArray<E> buffer, int index) {
        return buffer.get(index);
    }
    
    public final void setElementLazy(AtomicReferenceArray<E> buffer, int index, E e) {
        buffer.lazySet(index, e);
    }

    /**
     * Iteration is not supported.
     */
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    /**
     * Clears this Queue by polling until nothing is polled and the queue reports empty.
     */
    public void clear() {
        // Drains by polling and stops only once poll returns null and isEmpty agrees.
        while (poll() != null || !isEmpty()) {
        }
    }
}

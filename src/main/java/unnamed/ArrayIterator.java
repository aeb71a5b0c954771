/*
 * Walks a given array from index 0 to its end, yielding each element in turn; a null array is
 * treated as empty, and removal is refused with a runtime exception.
 */
package unnamed;

import java.util.Iterator;

public class ArrayIterator<T> implements Iterator<T> {
    public final T[] items;
    public int index;
    public final int size;

    public ArrayIterator(T[] items) {
        this.items = items;
        index = 0;
        this.size = items != null ? this.items.length : 0;
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public T next() {
        final T obj = items[index];
        index++;
        return obj;
    }

    @Override
    public void remove() {
        throw new RuntimeException("Not supported yet.");
    }
}

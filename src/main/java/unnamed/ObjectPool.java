/*
 * Keeps up to maxSize released objects in an array used as a stack, so acquire returns the most
 * recently released one, or null when empty. release rejects an instance already pooled, compared
 * by identity, and returns false once the array is full.
 */
package unnamed;

/**
 * A simple object pool.
 */
public class ObjectPool<T> implements android.support.v4.util.Pools.Pool<T> {

    /**
     * Slots [0, size) hold pooled objects, and every slot from size on is null.
     */
    public final Object[] pool;

    /**
     * Number of pooled objects. acquire lowers it and release raises it, keeping the slot rule on
     * pool true.
     */
    public int size;

    public ObjectPool(int maxSize)
    {
        if (maxSize <= 0)
        {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxSize];
    }

    @Override
    public T acquire()
    {
        if (size > 0)
        {
            final int index = size - 1;
            final Object element = pool[index];

            // Clear the last pool entry (for garbage collection)
            pool[index] = null;
            size--;

            return (T) element;
        }

        return null;
    }

    @Override
    public boolean release(T element)
    {
        // A linear identity scan on every release, so an object released twice throws instead of
        // being handed out twice.
        if (contains(element))
        {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length)
        {
            pool[size] = element;
            size++;

            return true;
        }

        return false;
    }

    public final boolean contains(T element)
    {
        for (int i = 0; i < size; i++)
        {
            if (pool[i] == element)
            {
                return true;
            }
        }

        return false;
    }
}

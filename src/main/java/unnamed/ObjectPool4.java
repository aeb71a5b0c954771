/*
 * Fixed-capacity pool that keeps released objects in an array used as a stack. release pushes at
 * index size and acquire pops the top, so the most recently released object comes back first.
 */
package unnamed;

/**
 * 固定容量的对象池。
 */
public class ObjectPool4<T> implements android.support.v4.util.Pools.Pool<T> {

    public final Object[] pool;

    /**
     * Count of pooled objects; every slot from this index onward is null.
     */
    public int size;

    public ObjectPool4(final int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[size];
    }

    /**
     * @return a cached object, or null if one isn't available.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            final T instance = (T) pool[lastPooledIndex];
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        } else {
            return null;
        }
    }

    public final boolean containsInstance(final T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean release(final T instance) {
        // Identity check over the pooled slots, so releasing the same object twice throws instead
        // of pooling it twice.
        final boolean alreadyInPool = containsInstance(instance);
        if (alreadyInPool) {
            throw new IllegalStateException("Already in the pool!");
        }
        // When full, the object is not kept and false is returned. With capacity 2, after
        // releasing a and b, releasing c gives false and acquire then returns b.
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}

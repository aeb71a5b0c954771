/*
 * ObjectPool whose acquire and release both run inside one shared lock, so calls through these two
 * methods from different threads take turns.
 */
package unnamed;

public class SyncPool<T> extends ObjectPool<T> {
    public final Object lock = new Object();

    public SyncPool(int capacity) {
        super(capacity);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}

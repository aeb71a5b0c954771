/*
 * Makes acquire and release thread-safe by running both under a single per-instance lock, so
 * concurrent callers never interleave inside those base-pool calls.
 */
package unnamed;

public class SynchronizedPool<T> extends ObjectPool4<T> {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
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

/*
 * Reuses up to 20 idle objects: release keeps an object only while fewer than 20 are held, and
 * acquire takes one or falls back to create().
 */
package unnamed;

import java.util.Queue;

public abstract class ObjectPool5<T extends Poolable> {
    private static final int MAX_QUEUE_SIZE = 20;
    public final Queue<T> pool = Utils.createQueue(MAX_QUEUE_SIZE);

    public void release(T object) {
        if (pool.size() < MAX_QUEUE_SIZE) {
            pool.offer(object);
        }
    }

    public T acquire() {
        T result = pool.poll();
        if (result == null) {
            result = create();
        }
        return result;
    }

    public abstract T create();
}

/*
 * Wraps a fixed-capacity ArrayBlockingQueue: offer never blocks, and poll waits only briefly.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class BoundedQueue<T> {

    public BlockingQueue<T> queue;

    public BoundedQueue(int size) {
        queue = new ArrayBlockingQueue<>(size);
    }

    public boolean offer(T e) {
        return queue.offer(e);
    }

    public T poll() {
        try {
            // Waits at most 5 ms. A null result means the queue stayed empty or the thread was
            // interrupted; in the interrupted case the interrupt flag is set again.
            return queue.poll(5L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public int size() {
        return queue.size();
    }
}

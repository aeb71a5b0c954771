package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A result computed on another thread (run by an executor) that the caller waits for with a time
 * limit. awaitResult gives null when the time runs out or the wait is interrupted.
 */
public abstract class TimedResult<T> implements Runnable {
    public final CountDownLatch done = new CountDownLatch(1);
    public volatile T result;

    public abstract T compute();

    @Override
    public void run() {
        try {
            result = compute();
        } finally {
            done.countDown();
        }
    }

    public T awaitResult(long timeoutMillis) {
        try {
            if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result;
    }
}

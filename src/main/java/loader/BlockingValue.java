package loader;

import java.util.concurrent.CountDownLatch;

/**
 * A value that one thread sets once and others wait for.
 */
public class BlockingValue<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public void set(T value) {
        this.value = value;
        latch.countDown();
    }

    /**
     * Waits until set has been called.
     */
    public T get() throws InterruptedException {
        latch.await();
        return value;
    }
}

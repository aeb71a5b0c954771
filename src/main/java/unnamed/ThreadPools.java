/*
 * Holds two shared executors, created once in the static block and registered in executors under
 * the keys io and newThread.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    public static final ThreadPoolExecutor ioExecutor;
    public static final Map<String, Executor> executors;
    public static Executor newThreadExecutor;

    public static Executor getIoExecutor() {
        return ThreadPools.ioExecutor;
    }

    static {
        // By ThreadPoolExecutor rules, the first 10 tasks get core threads, the next 10 wait in
        // the queue, more tasks start extra threads up to 30, and further tasks are rejected by
        // the default abort policy.
        ioExecutor = new ThreadPoolExecutor(10, 30, 60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10), new NamedThreadFactory("io-"));
        executors = new HashMap<String, Executor>();
        // Starts a fresh named thread for every command, with no limit and no queue.
        newThreadExecutor = new Executor() {
            private final ThreadFactory factory = new NamedThreadFactory("newThread-");

            @Override
            public void execute(Runnable command) {
                this.factory.newThread(command).start();
            }
        };

        executors.put("io", ThreadPools.ioExecutor);
        executors.put("newThread", ThreadPools.newThreadExecutor);
        // Lets even core threads end after 60 seconds idle.
        ioExecutor.allowCoreThreadTimeOut(true);
    }
}

/*
 * Holds one process-wide scheduled executor behind an AtomicReference. A pool created and
 * immediately shut down serves as the sentinel. resetExecutor builds a real pool sized from the
 * CPU count and installs it only if the sentinel is still in place, so just one pool wins when
 * calls race.
 */
package loader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.NamedThreadFactory;

public final class SchedulerPool implements Marker3 {
    public static final NamedThreadFactory threadFactory = new NamedThreadFactory("RxScheduledExecutorPool-");
    public final static ScheduledExecutorService initialExecutor =
            Executors.newScheduledThreadPool(0);
    static {
        initialExecutor.shutdownNow();
    }

    public final AtomicReference<ScheduledExecutorService> executor;

    public SchedulerPool() {
        executor = new AtomicReference<ScheduledExecutorService>(initialExecutor);
        resetExecutor();
    }

    public static ScheduledExecutorService getExecutor() {
        return INSTANCE.executor.get();
    }

    /**
     * Declared after initialExecutor so that static initialization has created and shut down the
     * sentinel before this constructor reads it.
     */
    public static final SchedulerPool INSTANCE = new SchedulerPool();

    public void resetExecutor() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Halve above four cores, then cap at eight: 4 stays 4, 6 gives 3, 12 gives 6, and 32
        // gives 16 and then 8.
        cores = cores > 4 ? (cores / 2) : cores;
        cores = cores > 8 ? 8 : cores;

        ScheduledExecutorService exec = Executors.newScheduledThreadPool(cores, threadFactory);
        if (executor.compareAndSet(initialExecutor, exec)) {
            // success
            if (!NewThreadWorker.tryRemoveOnCancel(exec)) {
                if (exec instanceof ScheduledThreadPoolExecutor) {
                    NewThreadWorker.register((ScheduledThreadPoolExecutor) exec);
                }
            }
        } else {
            // someone else was faster, we can throw our new one away
            exec.shutdownNow();
        }
    }
}

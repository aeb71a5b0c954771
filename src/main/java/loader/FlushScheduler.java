package loader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Flushes the StatisticsManager's queue on a timer, so queued logs go out even when no new log
 * comes in to flush them.
 */
public class FlushScheduler {
    public static final long INTERVAL_SECONDS = 60;
    public final ScheduledExecutorService executor;

    public FlushScheduler() {
        executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "statistics-flush");
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The manager publishes itself only after its constructor, which creates this
                // scheduler, has returned.
                StatisticsManager manager = StatisticsManager.instance;
                if (manager != null && manager.uploadThread != null && !manager.logQueue.isEmpty()) {
                    manager.uploadThread.flush();
                }
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }
}

package loader;

import java.util.concurrent.TimeUnit;

/**
 * Hands out workers; each worker runs its tasks one at a time and is cancelled as a whole.
 */
public abstract class Scheduler {

    public abstract SchedulerWorker createWorker();

    public abstract static class SchedulerWorker implements Cancellable {

        public abstract Cancellable schedule(Task action);

        public abstract Cancellable scheduleDelayed(Task action, long delayTime, TimeUnit unit);

        /**
         * The worker's clock in milliseconds.
         */
        public long currentTime() {
            return System.currentTimeMillis();
        }
    }
}

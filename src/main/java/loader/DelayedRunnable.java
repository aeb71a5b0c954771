/*
 * Runs a task no earlier than a target time on the worker's clock by sleeping in the calling
 * thread. It skips the task if the worker is cancelled before or after the wait.
 */
package loader;

public class DelayedRunnable implements Task {
    public final long targetTimeMillis;
    public final Task delegate;
    public final Scheduler.SchedulerWorker clock;

    public DelayedRunnable(Task delegate, Scheduler.SchedulerWorker clock, long targetTimeMillis) {
        this.delegate = delegate;
        this.clock = clock;
        this.targetTimeMillis = targetTimeMillis;
    }

    @Override
    public void run() {
        if (!this.clock.isCancelled()) {
            if (this.targetTimeMillis > this.clock.currentTime()) {
                long delay = this.targetTimeMillis - this.clock.currentTime();
                if (delay > 0L) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException exception) {
                        // Restores the interrupt flag before rethrowing unchecked, since run
                        // cannot throw InterruptedException.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(exception);
                    }
                }
            }

            // Checked again because the worker may be cancelled during the sleep.
            if (!this.clock.isCancelled()) {
                this.delegate.run();
            }
        }
    }
}

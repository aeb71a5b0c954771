/*
 * Debounces a task. Each onChange records the time, then either starts one worker thread or
 * interrupts the existing one. The worker sleeps delayMillis at a time and runs the task once no
 * change has arrived for about delayMillis, or once more than maxChanges changes have piled up.
 * cancel sets a flag that the worker checks after each sleep, and then the worker exits without
 * running the task.
 */
package unnamed;

/**
 * Lazy-loading task that delays execution until changes stop.
 * Uses interrupt-based cancellation and change counting.
 */
public class LazyTask implements Runnable {

    public final long delayMillis;
    public final Runnable task;
    public boolean cancelled;
    public long lastChange = 0L;
    public Thread worker = null;
    public int changeCount = 0;
    public int maxChanges = 100;

    public LazyTask(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    public void cancel() {
        this.cancelled = true;
        var thread = this.worker;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void onChange() {
        changeCount++;
        // This time is what run measures quiet periods against.
        this.lastChange = Clock.nowMillis();
        var thread = this.worker;
        if (thread != null) {
            thread.interrupt();
        } else {
            // start thread
            AppLog.info("LazyLoading-excute", "onChange - this");
            this.cancelled = false;
            this.worker = ThreadTool.executeRunnable(this);
        }
    }

    @Override
    public void run() {
        do {
            IoUtils.sleepQuietly(delayMillis);
            if (cancelled) {
                // Clearing worker lets the next onChange start a fresh thread.
                this.worker = null;
                AppLog.debug("LazyLoading", "[run] end excute");
                return;
            }
            long curr = Clock.nowMillis();
            long diff = curr - this.lastChange;
            AppLog.debug("LazyLoading", "[run] diff = " + diff);
            // allow 2 ms of slack on the elapsed time
            if (diff >= this.delayMillis - 2 || changeCount > maxChanges) break;

        } while (true);
        AppLog.debug("LazyLoading", "[run] judge success start to excute run method ");
        changeCount = 0;
        // worker is cleared before the task runs, so a change made during the task starts a new
        // worker instead of interrupting this one.
        this.worker = null;
        this.task.run();

    }


    public void setMaxChanges(int a) {
        this.maxChanges = a;
    }

}

/*
 * Runs a StoppableTask on its own thread, logs anything it throws, then removes itself from the
 * owning pool; cancel asks the task to stop.
 */
package unnamed;

public class StoppableThread extends Thread {
    public final StoppableTask task;
    public final ClientRuntimeModule pool;

    public StoppableThread(ClientRuntimeModule pool, StoppableTask task) {
        this.pool = pool;
        this.task = task;
    }

    public void cancel() {
        task.stop();
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            AppLog.error("RuntimeThread", e);
        }
        pool.removeThread(this);
    }
}

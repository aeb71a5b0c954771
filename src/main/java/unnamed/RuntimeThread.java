/*
 * Thread that runs one StoppableTask, logs any Throwable it throws, and afterwards removes itself
 * from its owning RuntimeModule even when the task failed; cancel asks the task to stop.
 */
package unnamed;

public class RuntimeThread extends Thread {

    public final RuntimeModule owner;
    public final StoppableTask task;

    public RuntimeThread(RuntimeModule owner, StoppableTask task) {
        this.owner = owner;
        this.task = task;
    }

    public void cancel() {
        task.stop();
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable tr) {
            AppLog.error("RuntimeThread", tr);
        }
        owner.removeThread(this);
    }
}

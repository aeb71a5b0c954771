/*
 * Wraps an upgrade task so that it is added to the client task queue at most once while pending.
 * enqueue sets queued before adding the item. doTask clears the flag when the wrapped task throws
 * or returns a code the listener does not support, and a cancelled permission clears it too, which
 * lets a later enqueue add the task again.
 */
package unnamed;

public class QueuedTask implements UpgradeTaskCallback {

    public final ModuleRegistry2 scheduler;
    public final UpgradeTaskCallback task;
    public boolean queued = false;

    public QueuedTask(ModuleRegistry2 scheduler, UpgradeTaskCallback task) {
        this.scheduler = scheduler;
        this.task = task;
    }

    public void enqueue() {
        if (!queued) {
            queued = true;
            final OrderModule taskScheduler = scheduler.getClientTask();
            taskScheduler.addItem(this);
        }
    }

    @Override
    public int doTask(ElementFactory listener, int type) {
        int return_value = 0;
        try {
            return_value = task.doTask(listener, type);

            // A supported code returns at once and leaves queued set, so further enqueue calls add
            // nothing.
            if (listener.isSupportedCode(return_value)) {
                return return_value;
            }
        } catch (Throwable e) {
            AppLog.error("DataLoader", e);
        }

        queued = false;
        return return_value;
    }

    @Override
    public void onCancelUpgradePermission(int permissionCode) {
        queued = false;
    }

}

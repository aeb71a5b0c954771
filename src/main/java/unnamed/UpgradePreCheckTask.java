/*
 * Checks a permission and, when an upgrade permission is involved, waits for the host to run this
 * task. Without an upgrade, run is called inline; it only sets end, and neither the task nor
 * clearPermission is called. With an upgrade, the task posts itself to the host and polls end
 * every 100 ms. It then runs the callback if ok was set through setOk, and clears the permission
 * otherwise. reset must be called before reuse.
 */
package unnamed;

public class UpgradePreCheckTask extends PermissionTask implements Runnable {
    public static final String TAG = "SimplePreCheckTask";
    public UpgradeTaskCallback task;
    public boolean upgradePermission;
    /**
     * Volatile because run sets it on the host's thread while the polling loop reads it on the
     * caller's thread.
     */
    public volatile boolean end = false;
    public volatile boolean ok = false;
    public UpgradePreCheckTask(ModuleRegistry2 context, int permission) {
        super(context, permission);
    }

    public UpgradePreCheckTask(ModuleRegistry2 context, int[] permissions) {
        super(context, permissions);
    }

    @Override
    public boolean checkPermission() {
        return super.checkPermission();
    }

    public boolean isUpgradePermission() {
        return upgradePermission;
    }

    @Override
    public void onUpgradePermissionOk(ElementFactory factory, boolean upgradePermission) {
        this.upgradePermission = upgradePermission;
        if (!upgradePermission)
            this.run();
        else {
            context.getHost().post(this);

            if (upgradePermission) {
                // Wait until run() has been called through the host.
                while(!end) {
                    // Blocks the calling thread until the host runs this task.
                    IoUtils.sleepQuietly(100L);
                }

                // ok starts false and changes only through setOk, so the permission is cleared
                // unless setOk(true) came before the wait ended.
                if (ok) {
                    if (task != null) {
                        task.doTask(factory, 0);
                    }
                } else {
                    this.clearPermission(factory);
                }

            }
        }
    }

    /**
     * Needed before reuse, because end stays true after a run and the next wait would return at
     * once.
     */
    public void reset() {
        end = false;
        ok = false;
        upgradePermission = false;
    }
    @Override
    public void run() {
        this.end = true;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setTask(UpgradeTaskCallback task) {
        this.task = task;
    }
}

/*
 * Ties a confirmation click to an upgrade-permission check. onUpgradePermissionOk stores the grant
 * and posts this Runnable to the host so execute runs there. If permission was granted, it then
 * blocks until onClicked sets canProceed, and runs doTask or clearPermission depending on
 * confirmed. The two flags are volatile so that writes from onClicked are seen by that polling
 * loop.
 */
package unnamed;

import com.px.client.message.MessageCenter;

public abstract class PermissionTask2 extends PermissionTask implements ClickCallback, Runnable, UpgradeTaskCallback {
    public final ServerOrder upgradeRequest;
    public volatile boolean canProceed = false;
    public final OrderItemData taskInfo;
    public volatile boolean confirmed = false;
    public boolean permissionGranted;
    public final TableOrderInfo resultHandler;

    public PermissionTask2(ModuleRegistry2 moduleRegistry2, int i, ServerOrder upgradeRequest, OrderItemData taskInfo, TableOrderInfo resultHandler) {
        super(moduleRegistry2, i);
        this.upgradeRequest = upgradeRequest;
        this.taskInfo = taskInfo;
        this.resultHandler = resultHandler;
    }

    @Override
    public void onUpgradePermissionOk(ElementFactory factory, boolean z) {
        this.permissionGranted = z;
        this.context.getHost().post(this);
        if (z) {
            // wait until the click on the dialog has been handled
            while (!this.canProceed) {
                IoUtils.sleepQuietly(100L);
            }
            if (this.confirmed) {
                doTask(factory, 0);
            } else {
                clearPermission(factory);
            }
        }
    }

    @Override
    public void onCancelUpgradePermission(int i) {
    }

    public void runBaseTask() {
        super.doTask();
    }

    @Override
    public boolean onClicked(boolean z) {
        this.confirmed = z;
        if (z) {
            // On a veto the result is false and canProceed stays false, so a waiting thread keeps
            // polling.
            this.canProceed = checkCondition();
            if (!this.canProceed) {
                return false;
            }
            // Without the grant yet, this registers itself for the upgrade callback.
            if (!this.permissionGranted) {
                this.context.getClientTask().addItem((UpgradeTaskCallback) this);
            }
        } else {
            this.canProceed = true;
        }
        MessageCenter.dispatch(new TaskStateMessage());
        return true;
    }

    /**
     * Subclass hook. Returning false vetoes the confirmation.
     */
    public boolean checkCondition() {
        return true;
    }

    @Override
    public void run() {
        execute();
    }

    public abstract void execute();
}

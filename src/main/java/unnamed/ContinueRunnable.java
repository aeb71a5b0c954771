/*
 * Posted by UpgradeTask, it resumes the VIP upgrade on the host thread, passing the task's
 * birthday field, picker and value.
 */
package unnamed;

public class ContinueRunnable implements Runnable {
    public final UpgradeTask upgradeTask;

    public ContinueRunnable(UpgradeTask upgradeTask) {
        this.upgradeTask = upgradeTask;
    }

    @Override
    public void run() {
        VipAddView vipAddView = upgradeTask.vipAddView;
        vipAddView.continueUpgrade(vipAddView.birthdayField, upgradeTask.picker, upgradeTask.value);
    }
}

/*
 * Handles the button of the recharge-error dialog: for result code 1003048 it shows a loading
 * overlay, keeps its dismiss action on the view and requeues submit action 2.
 */
package unnamed;

public class RechargeErrorClickListener implements ClickCallback {
    public final RechargeErrorTask task;

    public RechargeErrorClickListener(final RechargeErrorTask task) {
        this.task = task;
    }

    @Override
    public boolean onClicked(boolean okClick) {
        if (task.result.getCode() == 1003048) {
            task.rechargeView.dismissWaitCallback = task.host.getMainView()
                .showLoading(null, "会员充值中...");
            task.host.getClientTask().insertItem(task.rechargeView, 2);
        }
        return true;
    }
}

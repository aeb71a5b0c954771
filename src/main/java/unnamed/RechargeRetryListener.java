/*
 * Retry click callback: for a result code of 1003048 it shows a loading overlay and requeues the
 * recharge view on the client task with 13; it always returns true.
 */
package unnamed;

public class RechargeRetryListener implements ClickCallback {
    public final RetryPaymentTask retryTask;

    public RechargeRetryListener(RetryPaymentTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public boolean onClicked(boolean confirm) {
        if (retryTask.rechargeResult.getCode() == 1003048) {
            retryTask.vipView.dismissWaitCallback = retryTask.host.getMainView().showLoading(null, "会员充值中...");
            retryTask.host.getClientTask().insertItem(retryTask.vipView, 13);
        }
        return true;
    }
}

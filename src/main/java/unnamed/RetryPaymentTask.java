/*
 * Shows the recharge result in a 600 by 250 dialog on the host's main view, passing this task to
 * the button's listener.
 */
package unnamed;

/**
 * Shows the result message for 1003048 or 1003049 with one button: "返回" for 1003049, "继续充值"
 * otherwise.
 */
public class RetryPaymentTask implements Runnable {
    public final VipRechargeView vipView;
    public final ModuleRegistry2 host;
    public final RechargeResult rechargeResult;

    public RetryPaymentTask(VipRechargeView tj, ModuleRegistry2 pj, RechargeResult ir) {
        vipView = tj;
        host = pj;
        rechargeResult = ir;
    }

    @Override
    public void run() {
        // Any code other than 1003049 gets the "继续充值" label.
        boolean retry = rechargeResult.getCode() == 1003049;
        host.getMainView().showDialogCustom("提示", rechargeResult.getMessage(), 600, 250, new RechargeRetryListener(this), retry ? "返回" : "继续充值");
    }
}

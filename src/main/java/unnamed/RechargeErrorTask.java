/*
 * Runnable posted to the UI thread that shows the server's error message in a 600x250 dialog, with
 * a "back" button for code 1003049 and "continue recharge" otherwise.
 */
package unnamed;

public class RechargeErrorTask implements Runnable {
    public final RechargeView rechargeView;
    public final ModuleRegistry2 host;
    public final CallNumberResult result;

    public RechargeErrorTask(final RechargeView rv, ModuleRegistry2 host, CallNumberResult result) {
        this.rechargeView = rv;
        this.host = host;
        this.result = result;
    }

    @Override
    public void run() {
        host.getMainView().showDialogCustom("提示", result.getMessage(), 600, 250,
            new RechargeErrorClickListener(this), (result.getCode() == 1003049) ? "返回" : "继续充值");
    }
}

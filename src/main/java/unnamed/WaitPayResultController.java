package unnamed;

/**
 * 等待支付结果的页面. While shown it watches the reverse sweep controller's pay state: -1 while
 * the pay request runs, then 0 (close), 1 (pay over time) or 2 (failed, with the error message),
 * and hands that result to the tips page.
 */
public class WaitPayResultController extends BaseViewController implements Runnable {
    public final ReverseSweepController payController;
    public final ReverseSweepTipsPage tipsPage;

    public WaitPayResultController(ModuleRegistry2 context, ReverseSweepController payController, ReverseSweepTipsPage tipsPage) {
        super(context);
        this.payController = payController;
        this.tipsPage = tipsPage;
    }

    @Override
    public void initData() {
        ThreadTool.executeRunnable(this);
    }

    @Override
    public void run() {
        try {
            while (payController.getPayState() == -1) {
                Thread.sleep(500L);
            }
            tipsPage.showPaymentResult(payController.getPayState(), payController.getErrorMessage());
        } catch (InterruptedException e) {
            AppLog.error("WaitPayResultController", e);
        }
    }

    @Override
    public String getUiPath() {
        return "/bill/WaitPayResult.ui";
    }
}

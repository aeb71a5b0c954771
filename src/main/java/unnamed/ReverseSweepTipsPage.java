/*
 * A scan-to-pay tips popup that, per tipsType, shows either a network-failure message or a
 * waiting-for-result view in container 10027, then swaps in a success or failure page through
 * showPaymentResult. showPaymentResult needs initData to have set tipsContainer first. Every
 * close, whether from button 10011, button 10028 or a result code of 0, calls setPayLocked(true)
 * on the controller.
 */
package unnamed;

public class ReverseSweepTipsPage extends PopupPresenter {

    public final ModuleRegistry2 context;
    public final int tipsType;

    public PanelBuilder tipsContainer;

    public ReverseSweepTipsPage(ModuleRegistry2 context, ReverseSweepController closeListener, int tipsType, ItemMatcher matcher) {
        super(context, matcher);
        this.context = context;
        this.tipsType = tipsType;
        this.closeListener = closeListener;
    }

    public final ReverseSweepController closeListener;

    @Override
    public void close() {
        super.close();
        // Done after the popup closes, so the controller is locked on every close path.
        closeListener.setPayLocked(true);
    }

    @Override
    public void initData() {
        View2 tipsView = null;
        switch (tipsType) {
            case TipsType.NET_ABNORMAL:
                tipsView = new NetAbnormalPage(this.context, "支付失败：网络有点问题，请检查网络之后，再次进行扫码支付。").getView();
                viewTool.setText(10029, "知道了");
                break;
            case TipsType.WAIT_PAY_RESULT:
                // Views 10026 and 10028 are hidden with 4 while waiting; showPaymentResult
                // restores them with 0.
                viewTool.setVisibility(10026, 4);
                viewTool.setVisibility(10028, 4);
                tipsView = new WaitPayResultController(context, closeListener, this).getView();
                break;
        }
        tipsContainer = viewTool.getContentView(10027);
        // For a tipsType other than 1 or 2, tipsView stays null and null is inserted.
        tipsContainer.insertChild(tipsView, LayoutParams.obtain());

        view.relayout();
        view.repaint();
    }

    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case 10011:
            case 10028:
                close();
                break;
        }
    }

    @Override
    public void show() {
        context.getMainView().showView(getView(), context.getHost().toPixels(600), context.getHost().toPixels(300));
    }

    @Override
    public String getUiPath() {
        return "/bill/ReverseSweepTips.ui";
    }

    public void showPaymentResult(final int code, final String message) {
        // Only code 1 counts as success; any other non-zero code shows the failure page with
        // message.
        final boolean success = code == 1;
        // The UI work is posted to the host to run later, not done in this call.
        context.getHost().post(new Runnable() {
            @Override
            public void run() {
                // 0 表示直接关闭提示
                if (code == 0) {
                    close();
                } else {
                    tipsContainer.refresh4();
                    Page presenter;
                    if (success) {
                        presenter = new PayOverTimePage(context);
                    } else {
                        presenter = new NetAbnormalPage(context, message);
                    }
                    View2 tipsView = presenter.getView();
                    viewTool.setVisibility(10026, 0);
                    viewTool.setVisibility(10028, 0);
                    tipsContainer.insertChild(tipsView, LayoutParams.obtain());
                    // View 10000 is hidden on success and shown on failure.
                    viewTool.setVisibility(10000, success ? 4 : 0);
                    viewTool.setText(10029, success ? "我知道了" : "知道了");
                    view.relayout();
                    view.repaint();
                }
            }
        });
    }

    private interface TipsType {
        int NET_ABNORMAL = 1;
        int WAIT_PAY_RESULT = 2;
    }
}

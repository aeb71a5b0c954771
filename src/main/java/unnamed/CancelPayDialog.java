/*
 * Shows a prompt when prepayment exists, naming the WeChat and Alipay prepaid channels and
 * offering two choices: go to the presenter's original-route refund flow, or refund in cash and
 * check out again. show must run before any click, because onClicked closes the dialog that show
 * stores.
 */
package unnamed;

/**
 * 取消支付确认对话框
 */
public class CancelPayDialog extends BaseViewController implements ClickCallback {

    // 支付控制类
    public final BillOrderChecker presenter;

    // 确认对话框
    public ConfirmDialogView2 dialog;

    public CancelPayDialog(BillOrderChecker service) {
        super(service.getUiContext());
        presenter = service;
    }

    /**
     * 获取指定的微信、支付宝支付通道名称
     */
    public final String getPayChannelNames(){
        PayInputView orderData = presenter.getOrderContext();
        StringBuilder build = new StringBuilder();
        // A channel name is added only when its prepaid sum is positive. With both sums positive
        // the text is 微信、支付宝; with neither it is empty.
        if(MoneyUtils.isPositive(orderData.sumPrePay(6, -1))){
            build.append("微信");
        }
        if(MoneyUtils.isPositive(orderData.sumPrePay(7, -1))){
            if(build.length() > 0){
                build.append("、");
            }
            build.append("支付宝");
        }

        return build.toString();
    }

    @Override
    public void initData() {
        viewTool.setText(R.id.ctrl_need_pay_price, MoneyUtils.formatDouble(presenter.getOrderAmount()));
        viewTool.setText(R.id.lab_msg, "你可通过“重置”将"+getPayChannelNames()+"支付原路退还给顾客，再重新结账；也可以选择用现金退给顾客");
    }

    @Override
    public boolean onClicked(boolean primary) {
        // The dialog closes first. The positive button opens the presenter's reset flow; the
        // negative one sets skip-confirm before calling checkout so that checkout sees the flag.
        dialog.close();
        if(primary){
            // 强制重置
            presenter.showCancelPayDialog();
        }else{
            // 调整现金为有，然重新结账
            presenter.setSkipConfirm(true);
            presenter.checkout();
        }

        return true;
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        ConfirmDialogView2 dialog = new ConfirmDialogView2(context.getMainView(), "提示", getView());
        dialog.setShowDivider(false);
        dialog.setShowCloseButton(true);
        dialog.setNegativeText("现金退款并结账");
        dialog.setPositiveText("去原路退款");
        this.dialog = dialog;
        this.dialog.showWithHeight(300,  this);
    }

    @Override
    public String getUiPath() {
        return "/bill/ChooseCancelPay.ui";
    }
}

package unnamed;

/**
 * The refund of one net payment of a bill, or the notice that a payment cannot be refunded. A
 * payment whose refund was already asked for (isRefundable) shows that refund's result from the
 * server (156/67); any other is refunded by the given amount, or in full, back its route (156/65).
 * Codes 1000 and 1022 are a refund the server booked: the bill is loaded again.
 */
public class RefundDialog {
    public final ModuleRegistry2 context;
    public final PayInputView bill;
    public final ServerOrder order;
    public final PayInfo4 info;
    public final PermissionTask task;
    public final String title;
    public final String uiPath;
    public final String message;

    public RefundDialog(ModuleRegistry2 context, PayInputView bill, ServerOrder order, PayInfo4 info, PermissionTask task) {
        this.context = context;
        this.bill = bill;
        this.order = order;
        this.info = info;
        this.task = task;
        this.title = "退款";
        this.uiPath = null;
        this.message = null;
    }

    public RefundDialog(ModuleRegistry2 context, String title, String uiPath, String message) {
        this.context = context;
        this.bill = null;
        this.order = null;
        this.info = null;
        this.task = null;
        this.title = title;
        this.uiPath = uiPath;
        this.message = message;
    }

    /** A notice with this title and message (the layout it names is the notice's, uiPath). */
    public static RefundDialog create(ModuleRegistry2 context, String title, String uiPath, String message) {
        return new RefundDialog(context, title, uiPath, message);
    }

    /** Shows the notice; its button (id) runs the action. */
    public RefundDialog setAction(int id, ClickAction action) {
        AppLog.debugFormat("RefundDialog", "%s action %d", this.uiPath, id);
        this.context.getMainView().showMessageDialog(this.title, this.message, action);
        return this;
    }

    /** The amount to refund in cents: the amount typed for it, or all that was paid. */
    public final long getRefundCents() {
        double money = this.info.getRefundPayMoney() > 0 ? this.info.getRefundPayMoney() : this.info.getPayMoney();
        return MoneyUtils.toCents(money);
    }

    public void show() {
        final Runnable loading = this.context.getMainView().showLoading(null, "退款中...");
        final String billId = this.order.getBillId();
        final String paySerial = this.info.getPaySerial();
        final boolean asked = this.info.isRefundable();
        final long cents = getRefundCents();
        this.context.getClientTask().addItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory factory, int attempt) {
                if (RefundDialog.this.task != null) {
                    RefundDialog.this.task.upgradePermission(factory);
                }
                KickbackPayResult result = asked ? factory.getPayApi().findRecordByName(billId, paySerial)
                        : factory.getPayApi().findRecordAt(billId, paySerial, cents);
                int err = factory.getCount();
                if (factory.isSupportedCode(err)) {
                    return err;
                }
                loading.run();
                AppLog.debugFormat("RefundDialog", "refund %s %s %d err=%d ret=%s", billId, paySerial, cents, err, result);
                if (result != null && (result.getCode() == 1000 || result.getCode() == 1022)) {
                    RefundDialog.this.context.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            RefundDialog.this.bill.reloadOrder("退款成功", null);
                        }
                    });
                } else {
                    final String reason = result != null ? result.getMsg() : ErrorMessages.getErrorMessage(err);
                    RefundDialog.this.context.getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            RefundDialog.this.context.getMainView().showMessageDialog("退款失败", reason, null);
                        }
                    });
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int reason) {
                loading.run();
            }
        });
    }
}

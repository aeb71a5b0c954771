/*
 * Confirm panel showing a pre-settle request for an order's online payment; its onCancel handler
 * asks the payment service to pre-settle that order.
 */
package unnamed;

public class PreSettleTask extends ConfirmPanel {

    public final TableOrderInfo order;

    public PreSettleTask(ModuleRegistry2 m, TableOrderInfo order, TableContact tab) {
        super(m);
        this.order = order;
        super.title = "预结请求";
        super.hint = "\"" + order.getDisplayName() + "\"请求在线支付，请点此预结。";
    }

    @Override
    public void onCancel() {
        this.context.getPaymentService().preSettle(order);
    }
}

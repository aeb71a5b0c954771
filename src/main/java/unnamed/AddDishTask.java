/*
 * Applies a dish edit once the base pre-check has run. It passes the view's quantity, cart flag
 * and pending state to the order context's applyUpdate, along with the stored reason and count,
 * then closes the edit dialog.
 */
package unnamed;

/**
 * @see SubmitDishRunnable#run()
 */
public class AddDishTask extends UpgradePreCheckTask {

    public final String reason;
    public final int count;
    public final SubmitDishRunnable submitRunnable;

    public AddDishTask(SubmitDishRunnable submitRunnable, ModuleRegistry2 pageContext, int exitCode, String reason,
                       int count) {
        super(pageContext, exitCode);
        this.submitRunnable = submitRunnable;
        this.reason = reason;
        this.count = count;
    }

    @Override
    public void run() {
        super.run();
        // The order context must be a TaskItem, or this cast throws.
        TaskItem transferOrder = (TaskItem) EditOrderView.getOrderContextOf(submitRunnable.editOrderView);
        // Quantity and the cart flag are read when the task runs, not when it is built.
        transferOrder.applyUpdate(submitRunnable.editOrderView, EditOrderView.getQuantityOf(submitRunnable.editOrderView), this
                .reason, this.count, EditOrderView.isUseCartQty(submitRunnable.editOrderView), submitRunnable.editOrderView
                .pendingState);
        IoUtils2.closeQuietly(EditOrderView.getDialog(submitRunnable.editOrderView));
    }
}

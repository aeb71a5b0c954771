/*
 * Runs once a permission upgrade succeeds. It reads the order context, quantity and cart-quantity
 * flag from the edit view held by the confirm task, then applies the update with the task's
 * reason, count and the view's pending state.
 */
package unnamed;

public class ConfirmDishCallback implements Runnable {

    public final ConfirmDishTask confirmTask;

    public ConfirmDishCallback(ConfirmDishTask confirmTask) {
        this.confirmTask = confirmTask;
    }

    @Override
    public void run() {
        TaskItem transferOrder = (TaskItem) EditOrderView.getOrderContextOf(confirmTask.submitRunnable.editOrderView);
        int quantity = EditOrderView.getQuantityOf(confirmTask.submitRunnable.editOrderView);
        boolean useCartQty = EditOrderView.isUseCartQty(confirmTask.submitRunnable.editOrderView);
        transferOrder.applyUpdate(confirmTask.submitRunnable.editOrderView, quantity, confirmTask.reason,
                confirmTask.count, useCartQty, confirmTask.submitRunnable.editOrderView.pendingState);
        // The dialog is closed only after applyUpdate has returned.
        IoUtils2.closeQuietly(EditOrderView.getDialog(confirmTask.submitRunnable.editOrderView));
    }

}

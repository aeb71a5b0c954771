/*
 * Each failed check shows a message and stops: a total below 1, an invalid reason, or a missing
 * specification or practice when the product has them. The pending state then gets the current
 * operator, the order item gets the salesman code and the packed flag, and one of three paths is
 * taken. A packed item at quantity 0 goes to task 610. A discounted item whose quantity changed
 * and is below 100 goes to ConfirmDishTask with code 705. Anything else is applied at once and the
 * dialog closed.
 */
package unnamed;

/**
 * 校验输入后提交菜品修改
 */
public class SubmitDishRunnable implements Runnable {

    public final EditOrderView editOrderView;

    public SubmitDishRunnable(EditOrderView editOrderView) {
        this.editOrderView = editOrderView;
    }

    @Override
    public void run() {
        int totalQuantity = editOrderView.computeTotalCount();
        if (totalQuantity < 1) {
            EditOrderView.getPageContextOf(this.editOrderView).getMainView().showMessage("菜品数量需大于0");
            return;
        }
        if (!editOrderView.isReasonValid()) {
            EditOrderView.getPageContextOf(this.editOrderView).getMainView().showMessage("其他原因不能为空");
            return;
        }
        // 非标菜品需要点了规格才行
        boolean noSpec = EditOrderView.getProduct(this.editOrderView).hasSpecifications() && this.editOrderView.getChosenSpec() == null;
        // 需选中菜品做法
        boolean noMethod = EditOrderView.getProduct(this.editOrderView).hasPractices() &&
                !((TaskItem) EditOrderView.getOrderContextOf(this.editOrderView)).allItemsMatch(this.editOrderView
                        .getSelectedProducts());
        // Both checks run first so one message can name both missing choices.
        if (noSpec || noMethod) {
            EditOrderView.getPageContextOf(this.editOrderView).getMainView().showMessage(noSpec && noMethod ? "未选择菜品规格和菜品做法" :
                    noSpec ? "未选择菜品规格" : "未选择菜品做法");
            return;
        }
        // 记录当前操作员信息
        SettingsStore settingsStore = EditOrderView.getPageContextOf(this.editOrderView).getSet();
        // Without settings the operator is the empty name; the pending state is stamped only when
        // a user with that name is found, otherwise its earlier op fields stay.
        String operatorId = settingsStore != null ? settingsStore.getUserName() : "";
        UserModule userManager = EditOrderView.getPageContextOf(editOrderView).getUser();
        User user = userManager != null ? userManager.findByName(operatorId) : null;
        if (user != null) {
            editOrderView.pendingState.setOpTime(Clock.now());
            editOrderView.pendingState.setOpId(user.getNumberId());
            editOrderView.pendingState.setOpName(user.getDisplayName());
        }
        // The code is copied only when a salesman field exists.
        if (EditOrderView.getSalesmanField(editOrderView) != null) {
            EditOrderView.getOrderItemOf(editOrderView).setCommissionText(EditOrderView.getSalesmanField(editOrderView).getSelectedCode());
        }
        String reason = EditOrderView.getCurrentReasonOf(editOrderView);
        // Packed is set to the inverse of isDiscount before the split test reads it back.
        EditOrderView.getOrderItemOf(editOrderView).setPacked(!EditOrderView.isDiscount(this.editOrderView));
        // A gift line set to quantity 0 (a cancelled gift) goes through the pre-check task (code 610) before the
        // update is applied.
        boolean split = EditOrderView.getOrderItemOf(editOrderView).isPacked() && EditOrderView.getQuantityOf(editOrderView) == 0;
        if (split) {
            new AddDishTask(this, EditOrderView.getPageContextOf(editOrderView), 610, reason, totalQuantity).doTask();
        } else {
            // Discounted view, item count 3, view quantity 5: 5 != 3 and 5 < 100, so task 705
            // checks permission; quantity 150 skips the task and applies directly.
            boolean weight = EditOrderView.isDiscount(this.editOrderView) && EditOrderView.getOrderItemOf(this.editOrderView).getCount() !=
                    EditOrderView.getQuantityOf(this.editOrderView) && EditOrderView.getQuantityOf(this.editOrderView) < 100;
            if (weight) {
                // After approval ConfirmDishTask posts ConfirmDishCallback, which applies the same
                // update and closes the dialog.
                new ConfirmDishTask(this, EditOrderView.getPageContextOf(editOrderView), 705, reason, totalQuantity).doTask();
            } else {
                ((TaskItem) EditOrderView.getOrderContextOf(editOrderView)).applyUpdate(editOrderView, EditOrderView.getQuantityOf(editOrderView),
                        reason, totalQuantity, EditOrderView.isUseCartQty(editOrderView), editOrderView.pendingState);
                // Only this direct path closes the dialog here; the task paths leave that to their
                // own handling.
                IoUtils2.closeQuietly(EditOrderView.getDialog(editOrderView));
            }
        }
    }

}

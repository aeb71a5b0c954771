/*
 * Removes a quantity of one item from a bill through the reader device, as permission task 611. On
 * success it reloads the order-food view if the bill listed at most one food or combo line. On
 * failure it shows a toast that joins the action name with the error message for the code.
 */
package unnamed;

public class DeleteDishTask extends PermissionTask2 {
    public DeleteDishTask(ModuleRegistry2 context, ServerOrder diancan, OrderItemData taskInfo, TableOrderInfo upgradeRequest) {
        super(context, 611, diancan, taskInfo, upgradeRequest);
    }

    @Override
    public int doTask(ElementFactory taskContext, int taskId) {
        int nRet = taskContext.getReaderDevice().changeRecord(this.upgradeRequest.getBillId(),
                this.taskInfo.getItemId(), this.taskInfo.getQuantity(), "", false, true);

        // Codes the task context says it supports go back to the caller as they are, with no view
        // refresh and no toast.
        if (taskContext.isSupportedCode(nRet)) {
            return nRet;
        }

        if (nRet == 0) {
            int totalSelected = 0;
            OrderDetail2[] details = this.upgradeRequest.getFoods();
            if (details != null) {
                totalSelected += details.length;
            }
            ComboFood[] detailCombos = this.upgradeRequest.getComboFoods();
            if (detailCombos != null) {
                totalSelected += detailCombos.length;
            }
            // Foods and combos are counted together from the bill data held by this task. For
            // example, one food and no combos gives 1, so the view reloads; a missing array counts
            // as zero.
            if (totalSelected <= 1) {
                this.context.getOrderFoodView().reload();
            }
        } else {
            this.context.getMainView().showToast(this.getActionName() + "失败，"+  ErrorCodes.getErrorMessage(nRet)+"！");
        }
        // Failures have already been shown in the toast, so the caller always gets 0 past the
        // supported-code check.
        return 0;
    }

    public final String getActionName() {
        return "删菜";
    }

    @Override
    public void execute() {

    }
}

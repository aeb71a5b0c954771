/*
 * Runs a whole-order action for one order id. Confirming a dialog queues this object on the host's
 * client task. doTask then picks the action by taskType: 2 calls rushAllDishes, 8 calls
 * returnAllDishes, and any other type does nothing and returns 0.
 */
package unnamed;

public class WholeOrderAction implements UpgradeTaskCallback, ClickCallback {
    public final ModuleRegistry2 host;
    public final long orderId;
    public final int taskType;

    public WholeOrderAction(ModuleRegistry2 host, long orderId, int taskType) {
        this.host = host;
        this.orderId = orderId;
        this.taskType = taskType;
    }

    public final int returnAllDishes(ElementFactory taskContext) {
        // the linked order's foods are returned through the join-table request 171/25 (option 8)
        int ret = taskContext.getPrinterDataStore().addRecord(orderId, "all", 1.0f, "全单退菜", true);
        // When isSupportedCode accepts the code, no toast is shown and the code is only returned.
        // Otherwise 0 refreshes the main view and reports success, and any other code shows the
        // error text for that code.
        if (!taskContext.isSupportedCode(ret)) {
            if (ret == 0) {
                host.getMainView().refreshOrder(null);
                host.getMainView().showToast("全单退菜成功！");
            } else {
                host.getMainView().showToast("全单退菜失败," + ErrorMessages.getErrorMessage(ret));
            }
        }
        return ret;
    }

    public final int rushAllDishes(ElementFactory taskContext) {
        // the linked order's foods are urged through the join-table request 171/29 (type 1)
        int ret = taskContext.getPrinterDataStore().deleteRecord(orderId);
        // Handles codes as returnAllDishes does, but success does not refresh the order.
        if (!taskContext.isSupportedCode(ret)) {
            if (ret == 0) {
                host.getMainView().showToast("全单催菜成功！");
            } else {
                host.getMainView().showToast("全单催菜失败," + ErrorMessages.getErrorMessage(ret));
            }
        }
        return ret;
    }

    @Override
    public int doTask(ElementFactory taskContext, int i) {
        int ret = 0;
        switch (taskType) {
            case 2:
                ret = rushAllDishes(taskContext);
                break;
            case 8:
                ret = returnAllDishes(taskContext);
                break;
        }
		return ret;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            host.getClientTask().addItem(this);
        }
		return true;
    }

    @Override
    public void onCancelUpgradePermission(int cardNo) {
    }
}

/*
 * Runs a whole-order action for one table once the user confirms a dialog. A confirmed click
 * submits the task to the client task queue, which later calls doTask. doTask picks urging or
 * returning every dish from the action code. Each path shows a toast for success (result 0) or
 * failure, unless the context reports the code as supported, in which case it is returned without
 * any toast.
 */
package unnamed;

/**
 * Task that urges or cancels all dishes of a table order.
 */
public class CancelAllTask implements ClickCallback, UpgradeTaskCallback {

  public final ModuleRegistry2 pl;

  public final TableOrderInfo table;
  public final int action;

  public CancelAllTask(ModuleRegistry2 pl, TableOrderInfo table, int action) {
    this.pl = pl;
    this.table = table;
    this.action = action;
  }

  public final int cancelAll(ElementFactory context) {
    int result = context.getTableOperations().returnFood(table.getName(), "all", 1.0F, "全单退菜", true, true);
    // Codes accepted by isSupportedCode return before any toast or screen update, so neither
    // branch below runs for them.
    if (context.isSupportedCode(result)) {
      return result;
    }
    boolean isSuccess = result == 0;
    if (isSuccess) {
      // After every dish is returned, the second-screen order view is cleared by passing null.
      pl.getMainView().updateSecondScreenOrder(null);
      pl.getMainView().showToast("全单退菜成功！");
    } else {
      pl.getMainView().showToast("全单退菜失败," + ErrorMessages.getErrorMessage(result));
    }
    return result;
  }

  public final int urgeAll(ElementFactory context) {
    int result = context.getTableOperations().urgeFood(table.getName());
    if (context.isSupportedCode(result)) {
      return result;
    }
    boolean isSuccess = result == 0;
    if (isSuccess) {
      pl.getMainView().showToast("全单催菜成功！");
    } else {
      pl.getMainView().showToast("全单催菜失败," + ErrorMessages.getErrorMessage(result));
    }
    return result;
  }

  @Override
  public void onCancelUpgradePermission(int resultCode) {

  }

  @Override
  public int doTask(ElementFactory context, int retryCount) {
    // Action 2 urges and 8 returns all dishes; any other value does nothing and reports 0 as if it
    // succeeded.
    switch (action) {
      case 2:
        return urgeAll(context);
      case 8:
        return cancelAll(context);
      default:
        return 0;
    }
  }

  @Override
  public boolean onClicked(boolean confirmed) {
    // Each choice sends a different registry event, and the click is always reported as handled.
    if (confirmed) {
      pl.getClientTask().submit(this);
      IdRegistry.registryEntry046.send();
    } else {
      IdRegistry.registryEntry050.send();
    }
    return true;
  }
}

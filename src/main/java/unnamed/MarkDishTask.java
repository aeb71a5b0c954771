/*
 * Marks or unmarks dishes as served for one table item, either by bill or by table, and reports
 * the outcome in a toast. onClicked runs first: on confirm it queues this task with the app's
 * client task scheduler, and doTask later makes the device call.
 */
package unnamed;

public class MarkDishTask extends TableItemHolder {
  public final boolean isMarkAction;
  public final boolean isBillTask;

  public MarkDishTask(ModuleRegistry2 app, ServerOrder tableRef, OrderItemData orderRef, TableOrderInfo storeRef,
                      boolean isDeal, boolean isBillTask) {
    super(app, tableRef, orderRef, storeRef);
    // isDeal true means mark and false means unmark. Unmarking prefixes the toast with "取消".
    isMarkAction = isDeal;
    this.isBillTask = isBillTask;
  }

  @Override
  public int doTask(ElementFactory context, int notification) {
    int result;
    // Bill tasks mark dishes by bill id and spec (171/41, the joined tables' FINISH_FOOD). Table
    // tasks mark them by table name (155/89, FINISH_FOOD).
    if(isBillTask) {
      result = context.getPrinterDataStore().addEntry(store.getBillId(), config.getSpec(),
          isMarkAction, config.getItemIds(), config.getMarkData(isMarkAction));
    } else {
      result = context.getReaderDevice().setFlagWithValue(getTableName(),
          isMarkAction, config.getItemIds(), config.getMarkData(isMarkAction));
    }
    // Result codes the context handles itself go back to the caller as they are, and no toast is
    // shown.
    if(context.isSupportedCode(result)) {
      return result;
    }
    // 不管是否成功都显示提示
    String str = isMarkAction ? "" : "取消";
    // 0 means success. Any other code shows its text from ErrorMessages, and doTask still returns
    // 0 so the code is not passed on.
    if(result == 0) {
      app.getMainView().showToast(str + "划菜成功！");
    } else {
      app.getMainView().showToast(str + "划菜失败，" + ErrorMessages.getErrorMessage(result) + "！");
    }
    return 0;
  }

  @Override
  public boolean onClicked(boolean confirm) {
    // The registry entries are triggered only for mark actions: entry 015 on confirm, entry 016 on
    // cancel.
    if(isMarkAction) {
      if(confirm) {
        IdRegistry.registryEntry015.trigger();
      } else {
        IdRegistry.registryEntry016.trigger();
      }
    }
    if(confirm) {
      app.getClientTask().schedule(this);
    }
    // Always returns true, whether the user confirmed or cancelled.
    return true;
  }
}

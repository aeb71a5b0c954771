package unnamed;

public class RushDishTask extends TableItemHolder {
  public final boolean memberPay;

  public RushDishTask(ModuleRegistry2 app, ServerOrder order, OrderItemData config, TableOrderInfo table, boolean memberPay) {
		super(app, order, config, table);
		this.memberPay = memberPay;
	}

  @Override
  public boolean onClicked(boolean processChilds) {
    // Submits only when processChilds is set, and always reports the click as handled.
    if (processChilds)
      app.getClientTask().addItem(this);
      
    return true;
  }

  /**
   * A status that isFailed accepts is returned without a toast. Any other nonzero status shows the
   * failure toast and still returns 0.
   */
  @Override
  public int doTask(ElementFactory kd, int times) {
    int ret = 0;
    if (memberPay)
      ret = kd.getPrinterDataStore().removeEntry(store.getBillId(), config.getSpec());
    else
      ret = kd.getOrderService().deleteRecord(store.getBillId(), config.getComboKey());
    if (kd.isSupportedCode(ret))
      return ret;
    
    // on status 10008, run the client task first and retry by the food id (type 3)
    if (!memberPay && ret == 10008) {
      app.getClientTask().canProcess(kd);
      ret = kd.getOrderService().removeEntry(store.getBillId(), config.getFoodId());
      if (kd.isSupportedCode(ret))
        return ret;
    }
    
    if (ret == 0)
      app.getMainView().showToast("催菜成功！");
    else
      app.getMainView().showToast("催菜失败，" + ErrorMessages.getErrorMessage(ret) + "！");
      
    return 0;
  }
}

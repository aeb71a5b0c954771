package unnamed;

/**
 * Cancels the special or plain price of one order item once the user confirms.
 */
public class CancelSpecialPriceTask extends TableItemHolder {

    public final boolean specialMode;

    public CancelSpecialPriceTask(ModuleRegistry2 registry, OrderGroupRecord2 order, OrderItemData item,
                                  TableOrderInfo table, boolean specialMode) {
        super(registry, order, item, table);
        this.specialMode = specialMode;
    }

    @Override
    public int doTask(ElementFactory s, int cancelflag) {
        int ret = 0;
        // specialMode picks the special-price module and special id; otherwise the price module
        // and the item id are used.
        if(specialMode) {
            ret = s.getSpecialPriceModule().cancelSpecialPrice(store.getBillId(), config.getSpecialId());
        }else {
            ret = s.getPriceModule().cancelPrice(store.getBillId(), config.getId());
        }
        // When isSuccess(ret) holds, ret is returned with no toast. Otherwise ret 0 shows the
        // success toast and any other code its error text, and 0 is returned.
        if (s.isSupportedCode(ret)) {
            return ret;
        } else {
            if (ret == 0) {
                app.getMainView().showToast("取消特价菜价成功！");
            } else {
                app.getMainView().showToast("取消特价菜价失败，" + ErrorMessages.getErrorMessage(ret) + "！");
            }
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            app.getClientTask().addItem(this);
        }
        return true;
    }
}

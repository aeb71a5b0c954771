/*
 * Cancels the special price of a dish on an order as a queued client task. onClicked adds the task
 * to the client queue only after the user confirms. doTask then makes one device call and either
 * hands the result code back to the caller or reports it to the user.
 */
package unnamed;

public class CancelSpecialPriceTask extends TableItemHolder {

    public final boolean specialMode;

    public CancelSpecialPriceTask(ModuleRegistry2 registry, ServerOrder order, OrderItemData item,
                                  TableOrderInfo table, boolean specialMode) {
        super(registry, order, item, table);
        this.specialMode = specialMode;
    }

    @Override
    public int doTask(ElementFactory s, int cancelflag) {
        int ret = 0;
        // specialMode (a bill of joined tables, as MarkDishTask's bill task) cancels by spec through
        // 171/51, the joined tables' CANCEL_FOOD_ACTIVITY; otherwise by dish key through 155/99.
        if(specialMode) {
            ret = s.getPrinterDataStore().addEntry(store.getBillId(), config.getSpec());
        }else {
            ret = s.getReaderDevice().releaseEntry(store.getBillId(), config.getComboKey());
        }
        // The factory's supported codes go back to the caller unchanged. Any other code ends here
        // with a toast, where 0 means success, and doTask then returns 0.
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
        // Declining only closes the prompt, since true is returned either way.
        if (ok) {
            app.getClientTask().addItem(this);
        }
        return true;
    }
}

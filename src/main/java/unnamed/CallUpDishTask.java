package unnamed;

/**
 * Calls up a dish that waits to be called (or, with hold, holds it back), once the confirm dialog
 * is accepted. Without a dish every waiting dish of the order is called. A table's dishes go
 * through the table service (155/91, CANCEL_WAIT, by detail id or "combo" + id), a joined table's
 * through the joined-table service (171/31, by the bill id and the dish's merge id).
 */
public class CallUpDishTask extends TableItemHolder {
    public final boolean hold;
    public final boolean joined;
    public final BaseJoinView page;

    public CallUpDishTask(ModuleRegistry2 app, ServerOrder order, OrderItemData dish, TableOrderInfo table,
                          boolean hold, boolean joined, BaseJoinView page) {
        super(app, order, dish, table);
        this.hold = hold;
        this.joined = joined;
        this.page = page;
    }

    @Override
    public int doTask(ElementFactory context, int notification) {
        int result;
        if (joined) {
            result = context.getPrinterDataStore().addEntries(store.getBillId(), hold,
                    new String[]{config == null ? "all" : config.getSpec()});
        } else {
            result = context.getReaderDevice().setFlagWithList(getTableName(), hold,
                    new String[]{config == null ? "all" : config.getComboKey()});
        }
        if (result == 0) {
            // the bill page shows the order as the server now holds it
            page.loadOrder();
        }
        return showResult(app, context, result, (config == null ? "整单" : "") + (hold ? "等叫" : "叫起"));
    }

    /**
     * Tells how a dish action went: "action成功！" or "action失败，reason！", and returns 0. Codes the
     * task runner handles (such as a permission upgrade) go back without a toast.
     */
    public static int showResult(ModuleRegistry2 app, ElementFactory context, int result, String action) {
        if (context.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            app.getMainView().showToast(action + "成功！");
        } else {
            app.getMainView().showToast(action + "失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean confirm) {
        if (confirm) {
            app.getClientTask().schedule(this);
        }
        return true;
    }
}

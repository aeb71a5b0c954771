package unnamed;

/**
 * Moves one ordered dish (转菜) to another table: the dialog asks for the target table's name, and
 * OK sends the whole line through the table service (155/67, permission 1010, SWITCH_FOOD: source
 * table, target table, detail key, count and whether it is a single dish).
 */
public class PrintDishDialog extends TableItemHolder {
    public WrapperView tableBar;

    public PrintDishDialog(ModuleRegistry2 app, ServerOrder order, OrderItemData dish, TableOrderInfo table) {
        super(app, order, dish, table);
    }

    public void show() {
        tableBar = TableChangePage.showTableInput(app, "目标桌台", "转  菜", "菜品：" + config.getDisplayName(), this);
    }

    @Override
    public int doTask(ElementFactory context, int notification) {
        int result = context.getReaderDevice().addRecord(getTableName(), tableBar.getOwnerText(), config.getComboKey(),
                config.getQuantity(), !config.isCombo());
        if (context.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            app.getMainView().showToast("转菜成功！");
            // the bill page shows the order as the server now holds it
            config.listView.host.loadOrder();
        } else {
            app.getMainView().showToast("转菜失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            if (TextUtils2.isNullOrEmpty(tableBar.getOwnerText())) {
                app.getMainView().showToast("请输入目标桌台！");
                return false;
            }
            app.getClientTask().schedule(this);
        }
        return true;
    }
}

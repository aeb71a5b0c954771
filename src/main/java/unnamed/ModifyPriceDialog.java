package unnamed;

/**
 * Changes the unit price of one ordered dish (改价): the dialog asks for the new price in yuan, and
 * OK sends it through the table service by bill id and detail key (155/87, permission 607,
 * MODIFY_FOOD_PRICE).
 */
public class ModifyPriceDialog extends TableItemHolder {
    public WrapperView priceBar;

    public ModifyPriceDialog(ModuleRegistry2 app, ServerOrder order, OrderItemData dish, TableOrderInfo table) {
        super(app, order, dish, table);
    }

    public void show() {
        priceBar = TableChangePage.showTableInput(app, "价　　格", "改  价", "菜品：" + config.getDisplayName(), this);
    }

    @Override
    public int doTask(ElementFactory context, int notification) {
        float price = NumericUtils.parseLeadingFloat(priceBar.getOwnerText());
        int result = context.getReaderDevice().updateRate(store.getBillId(), config.getComboKey(), price);
        if (context.isSupportedCode(result)) {
            return result;
        }
        if (result == 0) {
            app.getMainView().showToast("改价成功！");
        } else {
            app.getMainView().showToast("改价失败，" + ErrorMessages.getErrorMessage(result) + "！");
        }
        return 0;
    }

    @Override
    public boolean onClicked(boolean ok) {
        if (ok) {
            if (NumericUtils.parseLeadingFloat(priceBar.getOwnerText()) < 0) {
                app.getMainView().showToast("价格不能小于0！");
                return false;
            }
            app.getClientTask().schedule(this);
        }
        return true;
    }
}

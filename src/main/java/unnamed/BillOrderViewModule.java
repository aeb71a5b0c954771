package unnamed;

/**
 * The bill module: opens the bill page of a single or a joined table, the bill lists and the
 * linked-bill list. The page opened without a table (quick checkout) is kept and shown again until
 * setTable drops it.
 */
public class BillOrderViewModule implements BillOrderView {

    public ModuleRegistry2 moduleContext;

    public BillOrderSelection selection;

    public BillOrderViewModel viewModel;

    /**
     * The table the page opened without a table is for; null for quick checkout.
     */
    public TableOrderInfo table;

    /**
     * The kept page of the quick checkout, built on first use.
     */
    public BillOrderMainView mainView;

    @Override
    public int init(ModuleContext pluginContext) {
        moduleContext = (ModuleRegistry2) pluginContext;
        selection = new BillOrderSelection();
        viewModel = new BillOrderViewModel();
        table = null;
        mainView = null;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule pluginInstance) {
    }

    @Override
    public void destroy(ModuleContext pluginContext) {
    }

    @Override
    public String getName() {
        return "账单界面";
    }

    @Override
    public String getType() {
        return "BillOrderView";
    }

    @Override
    public BillOrderSelection getSelection() {
        return selection;
    }

    @Override
    public BillOrderViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The bills linked to a table-code payment; its back button returns through handleAction(task,
     * 1).
     */
    @Override
    public void showPayment(PayBill payBill, UpgradePreCheckTask upgradePreCheckTask) {
        moduleContext.getMainView().showView(new LinkedBillListView(moduleContext, payBill, upgradePreCheckTask));
    }

    @Override
    public void showTable(TableOrderInfo tableOrderInfo) {
        showTableWithCustomer(tableOrderInfo, null);
    }

    /**
     * A table's bill page is built afresh each time. Without a table the kept page is shown,
     * built for the table that setTable gave when there is none.
     */
    @Override
    public void showTableWithCustomer(TableOrderInfo tableOrderInfo, CustomerRecord customerRecord) {
        BillOrderMainView page;
        if (tableOrderInfo != null) {
            page = new BillOrderMainView(moduleContext, tableOrderInfo, this);
        } else {
            if (mainView == null) {
                mainView = new BillOrderMainView(moduleContext, table, this);
            }
            page = mainView;
        }
        page.setCustomerRecord(customerRecord);
        moduleContext.getMainView().showView(page);
    }

    /**
     * Option 1 is the table-code payments (the linked bills' list returns there), any other
     * option the bill list.
     */
    @Override
    public void handleAction(UpgradePreCheckTask upgradePreCheckTask, int actionId) {
        if (actionId == 1) {
            moduleContext.getMainView().showView(new TableCodePayInfoView(moduleContext, upgradePreCheckTask));
        } else {
            moduleContext.getMainView().showView(new BillListMainView(moduleContext, upgradePreCheckTask, actionId));
        }
    }

    /**
     * The bill page of a joined table.
     */
    @Override
    public void showProduct(ProductInfo2 productInfo2) {
        moduleContext.getMainView().showView(createJoinTableBillOrderView(productInfo2));
    }

    /**
     * Drops the kept page, so the next page opened without a table is built afresh for this table.
     */
    @Override
    public void setTable(TableOrderInfo tableOrderInfo) {
        table = tableOrderInfo;
        mainView = null;
    }

    public Page createJoinTableBillOrderView(ProductInfo2 joinTable) {
        return new JoinTableBillOrderMainView(moduleContext, joinTable, this);
    }
}

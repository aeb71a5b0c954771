/*
 * Declares a billing plugin module that exposes its selection and view model and shows payment,
 * table, table-with-customer and product screens, plus a handler taking a task and an action id.
 */
package unnamed;

public interface BillOrderView extends PluginModule {
    BillOrderSelection getSelection();

    BillOrderViewModel getViewModel();

    void showPayment(PayBill payBill,UpgradePreCheckTask upgradePreCheckTask);

    void showTable( TableOrderInfo tableOrderInfo);

    void showTableWithCustomer( TableOrderInfo tableOrderInfo,CustomerRecord customerRecord);

    void handleAction( UpgradePreCheckTask upgradePreCheckTask,int actionId);

    void showProduct( ProductInfo2 productInfo2);

    void setTable(TableOrderInfo tableOrderInfo);

    /** A table's pre-settlement: its bill page, whose pay screen pre-settles it (showTable). */
    default void preSettle(TableOrderInfo tableOrderInfo) {
        showTable(tableOrderInfo);
    }
}

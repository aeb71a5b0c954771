/*
 * Abstract base that keeps the app registry, server order, order item data and table info given to
 * its constructor, and exposes the table's display name and name. Its doTask returns 0 and its
 * cancel-permission callback does nothing, so subclasses override whichever they need.
 */
package unnamed;

public abstract class TableItemHolder implements ClickCallback, UpgradeTaskCallback {
    public final ModuleRegistry2 app;
    public final OrderItemData config;
    public final ServerOrder store;
    public final TableOrderInfo table;

    public TableItemHolder(ModuleRegistry2 appContext, ServerOrder store, OrderItemData dialog, TableOrderInfo table) {
        this.app = appContext;
        this.store = store;
        this.config = dialog;
        this.table = table;
    }

    public final String getTableCode() {
        return this.table.getDisplayName();
    }

    public final String getTableName() {
        return this.table.getName();
    }

    @Override
    public int doTask(ElementFactory task, int onOff) {
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int n) {
    }
}

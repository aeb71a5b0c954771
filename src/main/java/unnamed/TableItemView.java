package unnamed;

public class TableItemView {
    public final TableOrderInfo table;
    public final OrderTask callback;

    public TableItemView(final TableOrderInfo table, OrderTask callback) {
        this.table = table;
        this.callback = callback;
    }

    public OrderTask getCallback() {
        return this.callback;
    }

    public String getTableName() {
        return this.table.getName();
    }

    public int getPeople() {
        return this.table.getNum();
    }

    public String getDisplayName() {
        return this.table.getDisplayName();
    }

    public boolean isSelected() {
        // Selection is checked by reference identity, not equals.
        return callback.getSelectedTable() == table;
    }

    public TableOrderInfo getTable() {
        return this.table;
    }

    /**
     * Clicking an already selected table only logs, with no reselect and no refresh.
     */
    public void onClick() {
        AppLog.debugFormat("TableData", "点击 桌台 people=%d name=%s displayName=%s", table.getNum(), table.getName(), table.getDisplayName());
        if (!isSelected()) {
            callback.setSelectedTable(table);
            callback.refreshTable();
        }
    }

}

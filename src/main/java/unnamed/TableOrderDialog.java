/*
 * Dialog for placing a pre-order on a free table. show() lists the tables with state 0 and, in a
 * posted runnable, preselects the one that best fits the party size. Confirming with a table
 * selected shows a loading view and queues this object on the client task. Its doTask then opens
 * the table if needed, places the order and reports the result by toast. selectedTable is the
 * state shared by the list, the confirm handler and doTask.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TableOrderDialog extends BaseButtonView<RoomItemPresenter> implements ClickCallback, UpgradeTaskCallback {
    public int textColor;
    public Color backgroundDrawable;
    public TextStyle titleFont;
    public TableOrderInfo selectedTable;
    public DataListView tableListView;
    public TextStyle footerFont;
    public Runnable onOrderStarted;
    public final Runnable onOrderPlaced;
    public final ModuleRegistry2 host;
    public final PreOrder session;

    public TableOrderDialog(ModuleRegistry2 activity, PreOrder controller, Runnable onSuccess) {
        super(activity.getHost(), 120, 80, 20, 20);
        this.onOrderPlaced = onSuccess;
        this.host = activity;
        this.session = controller;
    }

    /**
     * Sets the field only. Unlike setSelectedTable it neither refreshes nor repaints the list; the
     * posted runnable in show() refreshes afterwards.
     */
    public static TableOrderInfo updateSelectedTable(TableOrderDialog dialog, TableOrderInfo selectedTable) {
        dialog.selectedTable = selectedTable;
        return selectedTable;
    }

    @Override // unnamed.UpgradeTaskCallback
    public void onCancelUpgradePermission(int jobId) {
    }

    @Override // unnamed.UpgradeTaskCallback
    public int doTask(ElementFactory dao, int attempt) {
        // unless the shop opens a table with its first order (autoOpen), the chosen free table is
        // opened first (SERVICE.OPEN_TABLE, the reservation's guests), as a tile of the map opens
        // it: the server places a reservation only on an open table (10089)
        int result = this.host.getSet().getShopConfig().getAutoOpen() || dao.getReaderDevice().buildKey(
                this.selectedTable.getName(), getPeopleCount(), "", 0f, "") != null ? 0 : dao.getCount();
        // Only a 0 result so far leads to matchNames with the order's bill id and the table name;
        // any other value is carried on as it is.
        if (result == 0) {
            result = dao.getColumnIndex().matchNames(this.session.getOrder().getBillId(), this.selectedTable.getName());
        }
        // Runs the runnable that showLoading returned, on success and on failure alike, before the
        // result is reported.
        if (this.onOrderStarted != null) {
            this.onOrderStarted.run();
        }
        // Codes that isSupportedCode accepts go back to the caller with no toast; all other
        // results are reported here, and the method returns 0.
        if (dao.isSupportedCode(result)) {
            return result;
        }
        if (result != 0) {
            this.host.getMainView().showToast("下单失败，" + ErrorMessages.getErrorMessage(result));
        } else {
            this.host.getMainView().showToast("下单成功！");
            // onOrderPlaced is posted through the host rather than run directly inside doTask.
            this.host.getHost().post(this.onOrderPlaced);
        }
        return 0;
    }

    @Override // unnamed.ClickCallback
    public boolean onClicked(boolean confirmed) {
        // A cancel returns true without queuing anything; a confirm with no table selected shows a
        // toast and returns false.
        if (confirmed) {
            if (this.selectedTable == null) {
                this.host.getMainView().showToast("请先选择桌台！");
                return false;
            }
            this.onOrderStarted = this.host.getMainView().showLoading(null, "下单中...");
            this.host.getClientTask().addItem(this);
        }
        return true;
    }

    public void show() {
        ViewFactory activity = this.host.getHost();
        PanelBuilder rootPanel = activity.getRootPanel();
        PanelBuilder contentPanel = activity.newLayout();
        LayoutParams contentParams = new LayoutParams(-1, -1);
        contentParams.setMarginsFrom(activity, 30, 20, 30, 26);
        rootPanel.insertChild(contentPanel, contentParams);
        this.titleFont = activity.createStyle(1, 16);
        this.footerFont = activity.createStyle(14);
        this.textColor = -2171160;
        this.backgroundDrawable = new Color(-1013485);
        this.tableListView = new DataListView(activity, "", this, true, 18, new LayoutParams(0, 0));
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(1);
        contentPanel.insertChild(this.tableListView.getPanel(), listParams);

        final List<DeskItem> allTables = loadAvailableTables();//获取可用的桌台
        // The tables are loaded now, but the default selection and the list contents are applied
        // in a runnable posted to activity.
        activity.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TableOrderDialog tableOrderDialog = TableOrderDialog.this;
                TableOrderDialog.updateSelectedTable(tableOrderDialog, TableOrderDialog.pickTable(tableOrderDialog, allTables, tableOrderDialog.getPeopleCount()));
                TableOrderDialog.this.tableListView.setItems(allTables);
                TableOrderDialog.this.tableListView.refresh();
            }
        });
        ConfirmDialogView2 confirmView = new ConfirmDialogView2(this.host.getMainView(), "选择餐台(" + getPeopleCount() + "人)", rootPanel);
        confirmView.setSpacing(40);
        confirmView.setShowDivider(false);
        confirmView.showWithHeight(560, this);
    }

    public static TableOrderInfo pickTable(TableOrderDialog target, List tables, int fallback) {
        return target.findTableById(tables, fallback);
    }

    public static DataListView getTableListView(TableOrderDialog t) {
        return t.tableListView;
    }

    @Override // unnamed.BaseButtonView
    public RoomItemPresenter newView() {
        // Uses the styles and colors set in show(), so a view created before show() ran would get
        // null fonts.
        return new RoomItemPresenter(this.host.getHost(), this.titleFont, this.footerFont, this.textColor, this.backgroundDrawable);
    }

    public final List<DeskItem> loadAvailableTables() {
        TableOrderInfo[] tables = this.host.getTable().getAllItems();
        List<DeskItem> availableTables = new ArrayList<>();
        if (tables != null) {
            for (int i = 0; i < tables.length; i++) {
                TableOrderInfo one = tables[i];
                // Only entries with state 0 become DeskItems, and a null array yields an empty
                // list.
                if (one.getState() == 0) {
                    TableOrderInfo one2 = tables[i];
                    availableTables.add(new DeskItem(one2, this));
                }
            }
        }
        return availableTables;
    }

    public TableOrderInfo getSelectedTable() {
        return this.selectedTable;
    }

    public void setSelectedTable(TableOrderInfo selectedTable) {
        this.selectedTable = selectedTable;
        this.tableListView.refresh();
        this.tableListView.getPanel().repaint();
    }

    /**
     * An exact match on people count wins; otherwise the smallest table larger than the party is
     * chosen. A party of 4 with tables of 2, 6 and 8 gets the 6; with only 2 and 3 the result is
     * null.
     */
    public final TableOrderInfo findTableById(List<DeskItem> tables, int peopleCount) {
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            DeskItem tableItem = tables.get(i);
            if (tableItem.getPeopleCount() == peopleCount) {
                return tableItem.getDesk();
            }
        }
        DeskItem best = null;
        for (int i2 = 0; i2 < size; i2++) {
            DeskItem tableItem2 = tables.get(i2);
            if (tableItem2.getPeopleCount() > peopleCount && (best == null || best.getPeopleCount() > tableItem2.getPeopleCount())) {
                best = tableItem2;
            }
        }
        return best != null ? best.getDesk() : null;
    }

    public int getPeopleCount() {
        // The pre-order's people count raised to at least 1, so a count of 0 or below shows and
        // matches as 1.
        return Math.max(1, this.session.getPreOrdain().getPeople());
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the table-picker dialog and its rows, and acts as the task that submits the choice once
 * confirmed.
 */
public class OrderTask extends BaseButtonView<PreordainItemView> implements ClickCallback, UpgradeTaskCallback {
    public final Runnable retryAction;
    public final ModuleRegistry2 host;
    public final PreOrder order;
    public final TableOrderInfo[] tables;
    public final int orderType;
    public DataListView<PreordainItemView, TableItemView> tableList;
    public TextStyle titleStyle;
    public TextStyle bodyStyle;
    public Color backgroundColor;
    public int dialogColor;
    public TableOrderInfo selectedTable;

    /**
     * dimensions must hold at least four entries; only the first four are passed on.
     */
    public OrderTask(ModuleRegistry2 host, PreOrder order, Runnable retryAction, TableOrderInfo[] tables, int orderType, int[] dimensions) {
        super(host.getHost(), dimensions[0], dimensions[1], dimensions[2], dimensions[3]);
        this.retryAction = retryAction;
        this.host = host;
        this.order = order;
        this.tables = tables;
        this.orderType = orderType;
    }

    /**
     * Static accessor so the anonymous runnables in doTask can reach host.
     */
    public static ModuleRegistry2 getHost(OrderTask task) {
        return task.host;
    }

    /**
     * Runs once the click callback has started the task; selectedTable is non-null here because
     * onClicked refuses to start without it.
     */
    @Override
    public int doTask(ElementFactory factory, int index) {
        int result;
        // orderType 2 attaches a note to the chosen table; any other value places the order on it.
        if (this.orderType != 2) {
            ClientSession session = factory.getRow();
            if (session == null) {
                this.host.getMainView().showToast("下单失败，未连接服务器");
                this.host.getHost().postToHandler(this.retryAction);
                return 0;
            }
            result = session.requestErrorCode(36, 162, 35, this.order.getPhoneOrder().getOrderNo(), this.selectedTable.getName());
            // An aborted result is handed back unchanged, with no toast and nothing posted.
            if (factory.isSupportedCode(result)) {
                return result;
            }

            // Nonzero means failure: the error text is appended to the toast and retryAction is
            // queued on the handler.
            if (result != 0) {
                this.host.getMainView().showToast("下单失败，" + ErrorMessages.getErrorMessage(result));
                this.host.getHost().postToHandler(this.retryAction);
            } else {
                this.host.getMainView().showToast("下单成功！");
                // The view mode switch is posted through the handler rather than done inline.
                this.host.getHost().postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        OrderTask.getHost(OrderTask.this).getWebOrderView().startDeskAction(8);
                    }
                });
            }
        } else {
            result = factory.getColumnIndex().indexOfIn(this.selectedTable.getName(), this.order);
            if (factory.isSupportedCode(result)) {
                return result;
            }

            // Here zero is success, checked first, mirroring the order branch.
            if (result == 0) {
                this.host.getMainView().showToast("备注成功！");
                this.host.getHost().postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        OrderTask.getHost(OrderTask.this).getWebOrderView().startDeskAction(5);
                    }
                });
            } else {
                this.host.getMainView().showToast("备注失败！" + ErrorMessages.getErrorMessage(result));
                this.host.getHost().postToHandler(this.retryAction);
            }
        }

        // Every outcome that was not aborted returns 0, so failures surface only through the toast
        // and retryAction.
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int code) {
    }

    /**
     * Returns false only when confirmed with no table picked; a cancel returns true without
     * starting anything.
     */
    @Override
    public boolean onClicked(boolean confirmed) {
        if (confirmed) {
            if (this.selectedTable == null) {
                this.host.getMainView().showToast("请先选择桌台！");
                return false;
            }

            this.host.getClientTask().start(this);
        }

        return true;
    }

    /**
     * Builds the date label, list and dialog, preselecting a table from the order's table code.
     */
    public void show() {
        ViewFactory viewFactory = this.host.getHost();
        PanelBuilder root = viewFactory.getRoot();
        PanelBuilder footer = viewFactory.getFooter();
        byte gravity = 49;
        LayoutParams params = new LayoutParams(gravity);
        String dateText = DateUtils.formatDay(this.order.getPreOrdain().getTime(), true, false);
        root.insertChild(viewFactory.createLabel(dateText, viewFactory.createTextStyle(16)), params);
        // The footer fills the root apart from its margins and holds the list.
        params = new LayoutParams(-1, -1);
        params.setMarginsFrom(viewFactory, 35, 25, 35, 15);
        root.insertChild(footer, params);
        // newView reads these styles, so they are assigned before tableList is created.
        this.titleStyle = viewFactory.createTextStyle(1, 16);
        this.bodyStyle = viewFactory.createTextStyle(14);
        this.backgroundColor = new Color(-1013485);
        params = new LayoutParams(0, 0);
        List<TableItemView> items = this.buildItems();
        this.tableList = new DataListView<>(viewFactory, "", this, true, 18, params);
        LayoutParams weightParams;
        String title;
        if (this.orderType != 2) {
            // Outside note mode a preselected table must be free, so it may stay null.
            this.selectedTable = this.findTable(false);
            this.dialogColor = -1;
            title = "选择餐台(" + this.getPeopleCount() + "人)";
        } else {
            // Note mode accepts the matched table whatever its state.
            this.selectedTable = this.findTable(true);
            this.dialogColor = -1644820;
            PageInfoView pageInfo = this.tableList.getScrollHelper();
            if (pageInfo != null) {
                pageInfo.setShowInfo(true);
            }

            title = "选择桌台";
        }

        ModeView panel = this.tableList.getPanel();
        // Zero height with weight 1 lets the list take the footer's remaining height.
        weightParams = new LayoutParams(-1, 0);
        weightParams.setWeight(1);
        footer.insertChild(panel, weightParams);
        this.tableList.setItems(items);
        ConfirmDialogView2 dialog = new ConfirmDialogView2(this.host.getMainView(), title, root);
        dialog.setSpacing(40);
        dialog.setShowDivider(false);
        dialog.setViewId(this.dialogColor);
        dialog.showWithHeight(610, this);
        if (this.tableList != null) {
            this.tableList.refresh();
        }

        if (this.tableList != null) {
            this.tableList.refresh();
        }

    }

    public PreOrder getOrder() {
        return this.order;
    }

    @Override
    public PreordainItemView newView() {
        return new PreordainItemView(this.host.getHost(), this.titleStyle, this.bodyStyle, this.dialogColor, this.backgroundColor, this.orderType);
    }

    /**
     * A null tables array gives an empty list; each row keeps a reference to this task.
     */
    public final List<TableItemView> buildItems() {
        List<TableItemView> items = new ArrayList<>();
        if (this.tables != null) {
            for (int i = 0; i < this.tables.length; ++i) {
                TableOrderInfo table = this.tables[i];
                items.add(new TableItemView(table, this));
            }
        }

        return items;
    }

    public TableOrderInfo getSelectedTable() {
        return this.selectedTable;
    }

    /**
     * Refresh and repaint together so the new selection shows at once.
     */
    public void setSelectedTable(TableOrderInfo table) {
        this.selectedTable = table;
        this.tableList.refresh();
        this.tableList.getPanel().repaint();
    }

    /**
     * Returns null when the order has no table code or the registry has no match.
     */
    public final TableOrderInfo findTable(boolean anyState) {
        String tableCode = this.order.getPhoneOrder().getTableNo();
        if (TextUtils2.isNotEmpty(tableCode)) {
            TableOrderInfo found = this.host.getTable().findItemByName(tableCode);
            if (found != null) {
                // Otherwise the result is the entry from tables with the same name and state 0,
                // not the registry object.
                if (anyState) {
                    return found;
                }

                if (this.tables != null && this.tables.length > 0) {
                    TableOrderInfo[] candidates = this.tables;
                    int count = candidates.length;

                    for (int i = 0; i < count; ++i) {
                        TableOrderInfo candidate = candidates[i];
                        if (candidate != null && candidate.getName().equals(found.getName()) && candidate.getState() == 0) {
                            return candidate;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Never below 1; a stored count of 0 shows as 1 person.
     */
    public int getPeopleCount() {
        return Math.max(1, this.order.getPreOrdain().getPeople());
    }

    /**
     * Only note mode refreshes; other modes leave the list as is.
     */
    public void refreshTable() {
        if (this.orderType == 2) {
            this.tableList.refresh();
        }

    }
}

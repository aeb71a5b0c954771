/*
 * Builds and drives a panel that lists the order lines for a table group. The panel has a
 * table-info header, a paged list, an action bar, a memo row, a total bar and a menu bar of image
 * buttons. render adds each incoming OrderSession to orders and to one of two id-keyed maps,
 * selects it, and can refresh the list, the totals and the second-screen summary. removeOrder,
 * clearOrders and loadSubmission undo or reset that shared state. Clicks from the built panels and
 * buttons come back to onClick, which dispatches on the id each view was given when built.
 * buildSubmissionPacket gathers the current lines and the memo into a ServerOrder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * Acts as its own click listener, list sorter, canvas provider and info listener. The constructor
 * builds the whole view tree before returning, so the label and panel fields below are set once
 * construction ends.
 */
public class OrderListView implements ClickListener3, ListAdapter3, ChannelCallback, InfoListener {

    /**
     * Created in buildOrderView. buildLayout calls that before buildActionBar, which already
     * branches on hasPrimaryView, so that call order must be kept.
     */
    public DataViewHolder<ItemViewHolder, OrderSession> orderList;

    /**
     * These maps are keyed by the order info's id and split on isCombo. render and removeOrder keep
     * them in step with orders.
     */
    public final HashMap<String, ArrayList<OrderSession>> normalOrdersByKey = new HashMap<>();
    /**
     * buildSubmission reads this map when bizMode is true. A lookup here tells whether any combo
     * line with that info id is still present.
     */
    public final HashMap<String, ArrayList<OrderSession>> comboOrdersByKey = new HashMap<>();

    /**
     * Holds the lines in display order. Selection stepping, removal and all the totals index into
     * this list; 64 is only an initial capacity.
     */
    public final List<OrderSession> orders = new ArrayList<>(64);
    /**
     * buildLayout adds the weighted content column here first and buildMenuBar adds the menu row
     * after it, so the menu sits at the bottom.
     */
    public final PanelBuilder rootPanel;
    public final Canvas2 orderService;
    public final ModuleRegistry2 appContext;
    public final ProductInfo2 desk;
    public final TempOrderLoader orderLoader;
    public final MethodData orderNotes;
    /**
     * May be null. render sets it to the newest line, selectOrder and removeOrder move it, and
     * clearOrders and loadSubmission clear it.
     */
    public OrderSession selectedOrder;

    /**
     * Created lazily by updateSummary or reset and then reused, so each second-screen push carries
     * the latest totals, items and remark.
     */
    public SettlementInfo orderSummary;
    public ControllerView totalLabel;
    public ControllerView hintLabel;
    public SelectableView upButton;
    public SelectableView downButton;
    public ControllerView pageLabel;
    public PanelBuilder totalPanel;
    public ControllerView countLabel;
    public PanelBuilder infoPanel;
    public ControllerView memoLabel;
    public ControllerView tableNameLabel;
    public ControllerView guestCountLabel;
    public ControllerView openTimeLabel;

    /**
     * desk must be assigned before initView, because buildInfoPanel calls updateInfoLabels, which
     * reads it. initView runs last so every final field is set before any view callback can reach
     * this.
     */
    public OrderListView(ModuleRegistry2 appContext, Canvas2 orderService, ProductInfo2 table) {
        rootPanel = appContext.getHost().createColumn();
        this.orderService = orderService;
        this.appContext = appContext;
        desk = table;
        appContext.getSet().clearAttrs();
        orderLoader = new TempOrderLoader(this);
        orderNotes = new MethodData();
        selectedOrder = null;
        initView();
    }

    /**
     * Static accessors like this one let the anonymous task and callback classes below reach the
     * view's fields.
     */
    public static ModuleRegistry2 getAppContext(OrderListView view) {
        return view.appContext;
    }

    public static void callReloadOrders(OrderListView view) {
        view.reloadOrders();
    }

    /**
     * Builds the memo row and assigns memoLabel, which updateSummary reads without a null check.
     * Id 1 routes a click on the row to editMemo, the same as the memo button in the menu bar.
     */
    public final void addMemoRow(PanelBuilder parent) {
        ViewFactory factory = appContext.getHost();

        LayoutHolder panel = factory.createPanel();
        panel.setBackgroundColor(new Color(0xFFEBEAEF, true));

        memoLabel = factory.createTextLabel(2);
        memoLabel.setFont(factory.fontOf(14));
        memoLabel.setText("整单备注：");
        memoLabel.setLines(1);

        // -1 for both sizes lets the label fill the panel, inset 5 on each side.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMarginsFrom(factory, 5, 5, 5, 5);

        panel.addChild(memoLabel, layoutParams);
        panel.setClickListener(this);

        panel.setId(1);
        panel.setGap(12);
        panel.pack();

        // The row is 50dp high, with no top margin, so it sits directly under the action bar.
        LayoutParams layouts = new LayoutParams(-1, factory.dp(50));

        layouts.setMarginsFrom(factory, 5, 0, 5, 5);
        parent.addChild(panel, layouts);
    }

    /**
     * The order of the build calls fixes the vertical order and carries a dependency:
     * buildOrderView must precede buildActionBar, which reads orderList. Height 0 with weight 1
     * makes this column take the space left over in rootPanel.
     */
    public final void buildLayout() {
        PanelBuilder panel = appContext.getHost().createColumn();
        buildHeaderRow(panel);
        buildOrderView(panel);
        buildActionBar(panel);
        addMemoRow(panel);
        buildTotalBar(panel);
        panel.pack();
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        this.rootPanel.addChild(panel, layoutParams);
    }

    /**
     * Creates infoPanel, 56dp high, with the table labels filled in, and then a 1px light-gray
     * separator under it.
     */
    public final void buildHeaderRow(PanelBuilder parent) {
        infoPanel = buildInfoPanel();
        ViewFactory factory = appContext.getHost();
        LayoutParams infoParams = new LayoutParams(-1, factory.dp(56));
        infoParams.setMargins(0, 0, 0, 0);
        parent.addChild(infoPanel, infoParams);
        Separator separator = appContext.getHost().createSeparator(8, 0, Color.LIGHT_GRAY);
        LayoutParams separatorParams = new LayoutParams(-1, 1);
        separatorParams.setMargins(0, 0, 0, 0);
        parent.addChild(separator, separatorParams);
    }

    /**
     * Resets selection, the list, both maps and the service's selection. updateSummary then pushes
     * zero totals to the second screen before the list is resynced and repainted.
     */
    public void clearOrders() {
        selectedOrder = null;
        orders.clear();
        normalOrdersByKey.clear();
        comboOrdersByKey.clear();
        orderService.clearSelection();
        updateSummary();
        syncOrderList();
        rootPanel.repaint();
    }

    /**
     * Calls submit on the selected line only; with nothing selected it does nothing.
     */
    public void stopSelectedOrder() {
        if (selectedOrder != null) {
            selectedOrder.submit();
        }
    }

    public final void reloadOrders() {
        TempOrderDialogs.showTempDishMenu(appContext, this);
    }

    public final void refreshOrderList() {
        TempOrderDialogs.showWaitingDialog(appContext, orders, orderList);
    }

    /**
     * Runs only when the list has a primary view, holds data, and does not contain the current
     * selection. It scans dataList from position getPageSize() up to getPageSize() +
     * getItemCount(), capped at the list size, and selects the first ready line. For example,
     * values 10 and 10 with 15 rows scan positions 10 to 14. If no ready line is found, the
     * selection is cleared.
     */
    public final void selectNextAvailable() {
        if (orderList.hasPrimaryView()) {
            ListView2<ItemViewHolder, OrderSession> listView = orderList.getPrimaryView();
            List<OrderSession> dataList = listView.getDataList();
            if (dataList.size() >= 1 && !listView.containsItem(selectedOrder)) {
                int index = listView.getPageSize();
                int last = listView.getItemCount();
                for (int count = Math.min(dataList.size(), last +
                        index); index < count; index++) {
                    OrderSession dish = dataList.get(index);
                    if (dish == null || !dish.isReady()) {
                        continue;
                    }
                    selectedOrder = dish;
                    listView.relayout();
                    listView.repaint();
                    return;
                }
                selectedOrder = null;
            }
        }
    }

    /**
     * Runs a pre-check task with code 1021. Its run marks the task ended and opens the temporary
     * dish menu through reloadOrders.
     */
    public void confirmOrder() {
        new UpgradePreCheckTask(appContext, 1021) {
            @Override
            public void run() {
                end = true;
                callReloadOrders(OrderListView.this);
            }
        }.doTask();
    }

    /**
     * Steps forward through orders and wraps around. With three lines and index 2 selected, it
     * moves to index 0. With no selection, or a selection not in orders (indexOf gives -1, so 0),
     * the first line is picked.
     */
    public void selectNextOrder() {
        if (orders.size() > 0) {
            OrderSession dish = selectedOrder;
            OrderSession candidate;
            if (dish == null) {
                candidate = orders.get(0);
            } else {
                int index = orders.indexOf(dish) + 1;
                if (index >= orders.size()) {
                    index = 0;
                }
                candidate = orders.get(index);
            }
            selectOrder(candidate);
        }
    }

    /**
     * Advances the list a page. Unlike the id 5 click, it does not move the selection afterwards.
     */
    public void nextPage() {
        orderList.startLoading();
    }

    /**
     * Queues a client task that opens the cash box through the print service of the context handed
     * to it.
     */
    public final void openCashDrawer() {
        appContext.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory context) {
                context.getPrintService().openCashBox();
            }
        });
    }

    /**
     * Steps backward and wraps. Index 0 moves to the last line. A selection not in orders gives
     * indexOf -1, then -2, and that also wraps to the last line.
     */
    public void selectPrevOrder() {
        if (orders.size() > 0) {
            OrderSession dish = selectedOrder;
            OrderSession candidate;
            if (dish == null) {
                candidate = orders.get(0);
            } else {
                int index = orders.indexOf(dish) - 1;
                if (index < 0) {
                    index = orders.size() - 1;
                }
                candidate = orders.get(index);
            }
            selectOrder(candidate);
        }
    }

    @Override
    public void onClick(View2 view) {
        // Ids come from the views built here: 1 for the memo row and memo button, 2 for the second
        // menu button, 3 for the clear bar, 4 and 5 for page up and page down, and 9 for the void
        // button. Ids 6 and 8 only log, and which message id 6 logs depends on whether orders is
        // empty.
        switch (view.getId()) {
            case 1: {
                AppLog.debug("JoinTableOrderListView", "点击 整单备注");
                editMemo();
                break;
            }
            case 2: {
                AppLog.debug("JoinTableOrderListView", "点击 挂起");
                suspendOrder();
                break;
            }
            case 3: {
                clearOrderList();
                break;
            }
            case 4: {
                AppLog.debug("JoinTableOrderListView", "点击 已点菜品 上一页");
                // The page moves first and the selection follows it, so a selected line that has
                // scrolled off the page is swapped for a visible ready one.
                orderList.stopLoading();
                selectNextAvailable();
                break;
            }
            case 5: {
                AppLog.debug("JoinTableOrderListView", "点击 已点菜品 下一页");
                orderList.startLoading();
                selectNextAvailable();
                break;
            }
            case 6: {
                if (orders.size() < 1) {
                    AppLog.debug("JoinTableOrderListView", "点击 取单");
                    break;
                }
                AppLog.debug("JoinTableOrderListView", "点击 存单");
                break;
            }
            case 9: {
                AppLog.debug("JoinTableOrderListView", "点击 撤台");
                confirmCancelTable();
                break;
            }
            case 7: {
                AppLog.debug("JoinTableOrderListView", "点击 开钱箱");
                openCashDrawer();
                break;
            }
            case 8: {
                AppLog.debug("JoinTableOrderListView", "点击 验劵");
                break;
            }
        }
    }

    /**
     * Shows "current/total" from the list view and enables each page button only when it can move.
     * For example, 1/3 disables up and enables down, and 3/3 disables down. The buttons exist only
     * in the paged layout, which is also guarded by hasPrimaryView.
     */
    @Override
    public void onInfoChange() {
        if (orderList.hasPrimaryView()) {
            ListView2<ItemViewHolder, OrderSession> listView = orderList.getPrimaryView();
            int offset = listView.getLastVisible();
            int workers = listView.getItemCount2();

            pageLabel.setText(offset + "/" + workers);
            upButton.setEnable(offset > 1);
            downButton.setEnable(offset < workers);
        }

    }

    /**
     * Goes back a page, again without reselecting a line.
     */
    public void prevPage() {
        orderList.stopLoading();
    }

    /**
     * Empties the remark and the method list. reset then rewrites the memo label and pushes the
     * new remark to the second screen.
     */
    public void clearNotes() {
        orderNotes.setRemark("");
        orderNotes.setMethods((ArrayList) null);
        reset();
    }

    /**
     * With no lines it returns without a dialog. The lines are cleared only when the confirm
     * callback gets true.
     */
    public void clearOrderList() {
        AppLog.debug("JoinTableOrderListView", "点击 一键清单");
        if (orders.size() < 1) {
            return;
        }
        appContext.getMainView().showConfirm("清单确认", "确定要清除全部已点菜品吗？", new ClickCallback() {
            @Override
            public boolean onClicked(boolean callback) {
                if (callback) {
                    OrderListView.this.clearOrders();
                }
                return true;
            }
        });
    }

    public void editMemo() {
        TempOrderDialogs.showOrderNoteDialog(appContext, orderNotes, this);
    }

    /**
     * Does nothing with an empty order. Otherwise a pre-check task with code 1006 shows the
     * waiting dialog over the current lines and the list.
     */
    public void suspendOrder() {
        if (orders.size() < 1) {
            return;
        }
        new UpgradePreCheckTask(appContext, 1006) {
            @Override
            public void run() {
                end = true;
                callRefreshOrders(OrderListView.this);
            }
        }.doTask();
    }

    /**
     * Builds the flat row list: each line is added, then splitOrders gets the same list, so rows
     * it adds follow their line. After the last line, the data goes to the list, and the list
     * reloads only when addItem of the selection returns true.
     */
    public final void syncOrderList() {
        List<OrderSession> items = new ArrayList<OrderSession>();
        for (int i = 0; true; ++i) {
            if (i >= orders.size()) {
                orderList.setDatas(items, true);
                if (orderList.addItem(selectedOrder)) {
                    orderList.reload();
                }
                return;
            }
            OrderSession item = orders.get(i);
            items.add(item);
            item.splitOrders(items);
        }
    }

    /**
     * Each label is null-checked, since updateInfoLabels can run before all of them exist. Nothing
     * changes without a desk.
     */
    public void updateInfoLabels() {
        if (desk != null) {
            long id = desk.getId();
            ItemRepository repo = appContext.getTable();
            if (tableNameLabel != null) {
                String group = appContext.getTable().getNameById(id);
                tableNameLabel.setText("桌台：" + desk.getName() + (StringUtils.isNotEmpty(group) ?

                        "( " + group + " )" :
                        group));
            }
            if (guestCountLabel != null) {
                // Guest counts show only when the repository returns exactly two numbers. For
                // example, {3, 6} gives "客人数：3/6"; anything else leaves both sides blank and shows
                // just "/".
                int[] idx = repo.getSortedIndexes(id);
                boolean valid = idx != null && idx.length == 2;

                guestCountLabel.setText("客人数：" + (valid ? idx[0] : "") + "/" + (valid ? idx[1] : ""));
            }
            if (openTimeLabel != null) {
                openTimeLabel.setText("开台时间：" + Clock.formatTime(repo.getNextId(id)));
            }
        }
    }

    /**
     * Walks the lines from last to first; order does not matter for the sums. Each line's
     * getTimestamp is summed as total and its getTotalAmount as totalCost. Payable is their
     * difference: 5000 and 800 give 4200, in MoneyUtils units. memoLabel must already exist, which
     * addMemoRow ensures during construction.
     */
    public void updateSummary() {
        List<OrderSession> rows = orders;
        int i = rows.size() - 1;
        long total = 0L;
        long totalCost = 0L;

        while (i >= 0) {
            OrderSession item = rows.get(i);
            total += item.getTimestamp();
            totalCost += item.getTotalAmount();
            --i;
        }

        totalLabel.setText(MoneyUtils.format(total));
        totalPanel.update();

        if (orderSummary == null) {
            orderSummary = new SettlementInfo();
        }
        // the totals under the names the customer display reads (as the single table's list,
        // OrderListView2): the total, the dishes' savings and the amount due
        orderSummary.setTotalAmount(MoneyUtils.toDouble(total));
        orderSummary.setDiscountAmount(MoneyUtils.toDouble(totalCost));
        orderSummary.setPayableAmount(MoneyUtils.toDouble(total - totalCost));
        orderSummary.setRemark(memoLabel.getText());
        countLabel.setText(String.valueOf(rows.size()));

        // The itemized list is rebuilt only in double-screen mode. Otherwise the summary keeps its
        // earlier items, but the totals and remark are still pushed at the end.
        if (appContext.getSet().getSettingsBean().isDoubleScreen()) {
            List<OrderSession> nodes = new ArrayList<OrderSession>();
            List<PrintItem> printList = new ArrayList<PrintItem>();

            // Flattens the lines the same way syncOrderList does, but through mergeOrders.
            for (int idx = 0; idx < orders.size(); ++idx) {
                OrderSession entry = orders.get(idx);
                nodes.add(entry);
                entry.mergeOrders(nodes);
            }
            // only dish lines go onto the stack, config lines only into the item list
            Stack<ItemInfo> stack = new Stack<>();
            PrintItem printItem;
            for (OrderSession info : nodes) {
                // StyleSource must be tested before DishCartItem. formatAmount takes a DishCartItem,
                // so a combo would also match the group branch.
                if (info instanceof StyleSource) {
                    StyleSource combo = (StyleSource) info;

                    printItem = new PrintItem();
                    printItem.setMoney(formatAmount(combo));
                    printItem.setScreenName(combo.getName());
                    printItem.setNum(combo.getCount());
                    printItem.setRealItem(combo.isReady());
                    printItem.setMethod(combo.getRemarkText());
                    printItem.setSelectMethod(formatFoodList(combo.getExtraItems()));
                    printItem.setRealName(combo.getDisplayName());
                    combo.getItemSource();
                    // The note carries the order info id, which also keys normalOrdersByKey and
                    // comboOrdersByKey.
                    printItem.setNote(combo.getOrderInfo().getId());

                    printList.add(printItem);
                    stack.add(printItem);
                    continue;
                }
                if (info instanceof DishCartItem) {
                    DishCartItem group = (DishCartItem) info;

                    printItem = new PrintItem();
                    printItem.setMoney(formatAmount(group));
                    printItem.setScreenName(group.getName());
                    printItem.setNum(group.getCount());
                    printItem.setRealItem(group.isReady());
                    printItem.setMethod(group.getRemarkText());
                    printItem.setSelectMethod(formatFoodList(group.getExtraItems()));
                    printItem.setRealName(group.getDisplayName());
                    group.getItemSource();
                    printItem.setNote(group.getOrderInfo().getId());

                    printList.add(printItem);
                    stack.add(printItem);
                    continue;
                }
                if (info instanceof OrderItemNode) {
                    OrderItemNode config = (OrderItemNode) info;

                    printItem = new PrintItem();
                    // For config lines the money column holds the order number as text, not an
                    // amount.
                    printItem.setMoney(String.valueOf(config.getOrderNo()));
                    printItem.setScreenName(config.getScreenName());
                    printItem.setNum(config.getCount());
                    printItem.setRealItem(config.isReady());
                    printItem.setRealName(config.describe());
                    printItem.setSelectMethod(formatFoodList(config.getAttachments()));
                    printItem.setMethod(config.getRemark());

                    printList.add(printItem);
                }
            }
            // The items are cleared before addAll, so the summary lists only the current lines and
            // not an accumulation from earlier calls.
            orderSummary.getItems().clear();
            orderSummary.setStack(stack);
            orderSummary.getItems().addAll(printList);

        }
        appContext.getMainView().updateSecondScreenOrder(orderSummary);

    }

    public static void callRefreshOrders(OrderListView view) {
        view.refreshOrderList();
    }

    /**
     * orderList must already exist. With a primary view it builds a column with the count row and
     * the page label on top, and the clear bar with the up and down buttons (ids 4 and 5) below.
     * Without one it builds a single row with the clear bar and the count. pageLabel, upButton and
     * downButton are assigned only in the paged branch.
     */
    public final void buildActionBar(PanelBuilder parent) {
        ViewFactory appContext = this.appContext.getHost();
        PanelBuilder row = appContext.createPanel();
        LayoutHolder bar = appContext.createPanel();
        bar.setTitle("/img/pay_no.png");
        bar.setAlpha((byte) 1);
        bar.addChild(appContext.createLabel("一键清单", appContext.fontOf(14)), new LayoutParams(17));
        // Id 3 sends clicks to clearOrderList.
        bar.setId(3);
        bar.setClickListener(this);

        countLabel = appContext.createLabel("0", appContext.fontOf(16));
        PanelBuilder panel = appContext.createRow();
        ControllerView label = appContext.createLabel("已点餐品  ", appContext.fontOf(12));
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setGravity(80);
        layoutParams.setMargins(appContext.dp(10), 0, 0, 0);
        panel.addChild(label, layoutParams);

        if (orderList.hasPrimaryView()) {
            bar.pack();
            LayoutParams barParams = new LayoutParams(appContext, 80, 30);
            barParams.setMargins(appContext.dp(10), 0, 0, 0);
            row.addChild(bar, barParams);
            panel.addChild(countLabel, new LayoutParams(appContext, 120,

                    -2));

            PanelBuilder box = appContext.createColumn();
            PanelBuilder pageRow = appContext.createPanel();
            pageRow.addChild(panel);
            pageLabel = appContext.createLabel("1/1", appContext.fontOf(14));
            LayoutParams pageParams = new LayoutParams();
            pageParams.setGravity(85);
            pageParams.setMargins(0, 0, 8, 0);
            pageRow.addChild(pageLabel, pageParams);
            box.addChild(pageRow, new LayoutParams(-1, -2));

            int width = appContext.dp(50);
            int height = appContext.dp(30);
            upButton = appContext.createButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
            downButton = appContext.createButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
            upButton.getView().setId(4).setClickListener(this);
            downButton.getView().setId(5).setClickListener(this);

            PanelBuilder wrapper = appContext.createRow();
            wrapper.addChild(upButton.getView(), new LayoutParams(width, height));
            LayoutParams downParams = new LayoutParams(width, height);
            downParams.setMarginsFrom(appContext, 20, 0, 10, 0);
            wrapper.addChild(downButton.getView(), downParams);


            LayoutParams wrapperParams = new LayoutParams();
            wrapperParams.setGravity(5);
            row.addChild(wrapper, wrapperParams);

            LayoutParams rowParams = new LayoutParams(-1, -2);
            rowParams.setMargins(0, 5, 0, 0);
            box.addChild(row, rowParams);
            // Swaps the column in, so the final addChild attaches the whole paged block instead of
            // the inner row.
            row = box;
        } else {
            bar.pack();
            LayoutParams barParams = new LayoutParams(appContext, 80, 30);
            barParams.setMarginsFrom(appContext, 10, 10, 0, 0);
            row.addChild(bar, barParams);
            panel.addChild(countLabel, new LayoutParams(appContext, 80, -2));

            LayoutParams panelParams = new LayoutParams(21);
            panelParams.setMarginsFrom(appContext, 0, 0, 0, 0);
            row.addChild(panel, panelParams);
        }
        LayoutParams barPosition = new LayoutParams(-1, -2);
        barPosition.setMargins(0, 0, 0, 15);
        parent.addChild(row, barPosition);
    }

    public static Canvas2 getServiceOf(OrderListView view) {
        return view.orderService;
    }

    /**
     * Creates orderList, turns interaction off, and gives it weight 1 so it takes the spare
     * height. This view is set as its sorter. The mouse-wheel adapter is attached only when there
     * is a primary view.
     */
    public final void buildOrderView(PanelBuilder parent) {
        ViewFactory factory = this.appContext.getHost();
        this.orderList = DataViewHolder.create(factory, new ListConfig(factory, true));

        this.orderList.setInteractive(false);
        View2 view = this.orderList.resolveView();
        LayoutParams layoutParams = new LayoutParams(-1, 0);
        layoutParams.setWeight(1);
        layoutParams.setMargins(0, 0, 0, 0);
        parent.addChild(view, layoutParams);
        this.orderList.setSorter(this);

        if (orderList.hasPrimaryView()) {
            orderList.getPrimaryView().setMouseWheelListener(new WheelAdapter(orderList.getPrimaryView()));
        }

    }

    /**
     * Blocks cancelling when any table in the group has a state above 1 and shows a toast instead.
     * Without table data the check is skipped. After confirmation, permission task 608 runs a
     * NamedItemsTask over the table's orders, through the client task when no context is given and
     * directly otherwise.
     */
    public void confirmCancelTable() {
        AppLog.debug("JoinTableOrderListView", " 联台 点击 撤台");
        ProductInfo2 table = orderService.getTableData();
        if (table != null) {
            TableOrderInfo[] tables = this.appContext.getTable().getItemsByGroup(table.getId());
            if (tables != null) {
                for (int index = 0; index < tables.length; ++index) {
                    if (tables[index].getState() > 1) {
                        this.appContext.getMainView().showToast("撤台失败，联台中已有桌台下单");
                        return;
                    }
                }
            }
        }
        this.appContext.getMainView().showConfirm("撤台确认", "确定要撤台吗？", new ClickCallback() {
            @Override
            public boolean onClicked(boolean callback) {
                if (callback) {
                    new PermissionTask(getAppContext(OrderListView.this), 608) {
                        @Override
                        public void onUpgradePermissionOk(ElementFactory taskContext, boolean callback) {
                            NamedItemsTask task = new NamedItemsTask(OrderListView.getServiceOf(OrderListView.this).getTableOrders(),
                                    OrderListView.getServiceOf(OrderListView.this));

                            if (taskContext == null) {
                                context.getClientTask().execute(task);
                            } else {
                                task.doTask(taskContext, 0);
                            }
                        }
                    }.doTask();
                }
                return true;
            }
        });
    }

    /**
     * Assigns totalLabel, totalPanel and hintLabel, which updateSummary writes to. The total font
     * from the creating call is replaced at once by fontOf(1, 22). The bar is 58dp high.
     */
    public final void buildTotalBar(PanelBuilder parent) {
        ViewFactory appContext = this.appContext.getHost();
        PanelBuilder barWrapper = appContext.createColumn();
        barWrapper.setTitle("/img/bill/orderMenuBtomBg.png");
        barWrapper.setAlpha((byte) 1);

        ControllerView summaryLabel = appContext.createLabel("0.00", appContext.fontOf(10));
        totalLabel = summaryLabel;
        summaryLabel.setTextColor(new Color(250, 140, 0));
        totalLabel.setFont(appContext.fontOf(1, 22));

        ControllerView hint = appContext.createColorLabel(" ", new Color(0xFFDCDCDC), 12);
        hintLabel = hint;

        PanelBuilder totalBlock = appContext.createRow();
        totalPanel = totalBlock;
        ControllerView drawer = appContext.createColorLabel("合计：", Color.WHITE, 15);
        LayoutParams drawerParams = new LayoutParams();
        drawerParams.setGravity(80);
        totalBlock.addChild(drawer, drawerParams);

        totalPanel.addChild(totalLabel);
        drawer = appContext.createColorLabel(" 元", Color.WHITE,
                15);

        LayoutParams unitParams = new LayoutParams();
        unitParams.setGravity(80);
        totalPanel.addChild(drawer, unitParams);


        LayoutParams position = new LayoutParams(-1, -2);
        position.setMarginsFrom(appContext, 10, 5, 0, 3);
        barWrapper.addChild(totalPanel, position);


        position = new LayoutParams(-1, -2);
        position.setMarginsFrom(appContext, 10, 0, 0, 5);
        barWrapper.addChild(hintLabel, position);
        barWrapper.pack();

        parent.addChild(barWrapper, new LayoutParams(-1, appContext.dp(58)));
    }

    /**
     * Gives the button its event id and this as listener, so onClick can dispatch by that id. The
     * size arguments do not affect the button.
     */
    public final SelectableView createImageButton(String imagePath, int widthSize, int heightSize, int eventId) {

        SelectableView btn = appContext.getHost().createButton(imagePath, (String) null, (String) null);
        btn.getView().setId(eventId);

        btn.setClickListener(this);

        return btn;
    }

    /**
     * Calls clear on the selected line only; with nothing selected it does nothing.
     */
    public void resetSelected() {
        if (selectedOrder != null) {
            selectedOrder.clear();
        }
    }

    /**
     * The labels are created before updateInfoLabels runs at the end, so they are filled at once.
     * The caller stores the returned panel in infoPanel.
     */
    public final PanelBuilder buildInfoPanel() {
        ViewFactory factory = appContext.getHost();
        PanelBuilder infoPanel = factory.createColumn();

        tableNameLabel = factory.createLabel("", factory.fontOf(1, 16));
        LayoutParams tableParams = new LayoutParams(factory.dp(260), -2);

        tableParams.setMargins(5, factory.dp(5), 0, factory.dp(5));

        infoPanel.addChild(tableNameLabel, tableParams);

        PanelBuilder infoRow = factory.createPanel();

        guestCountLabel = factory.createLabel("", factory.fontOf(12));
        openTimeLabel = factory.createLabel("", factory.fontOf(12));

        LayoutParams countLp = new LayoutParams();
        countLp.setGravity(3);
        countLp.setMargins(5, 0, 0, 0);

        infoRow.addChild(guestCountLabel, countLp);

        LayoutParams timeLp = new LayoutParams();
        timeLp.setGravity(5);
        timeLp.setMargins(0, 0, 5, 0);

        infoRow.addChild(openTimeLabel, timeLp);
        infoPanel.addChild(infoRow, new LayoutParams(-1, -2));

        updateInfoLabels();
        return infoPanel;
    }

    /**
     * Files the line under its info id in the combo or normal map, creating the bucket on first
     * use, appends it to orders and selects it. With notify false nothing is refreshed, so the
     * list and the totals stay stale until a later sync.
     */
    @Override
    public void render(OrderSession dish, boolean notify) {
        final Border info = dish.getOrderInfo();

        HashMap<String, ArrayList<OrderSession>> orderMap =
                info.isCombo() ? comboOrdersByKey : normalOrdersByKey;

        ArrayList<OrderSession> list = orderMap.get(info.getId());
        if (list == null) {

            list = new ArrayList<>();
            orderMap.put(info.getId(), list);
        }
        list.add(dish);
        orders.add(dish);

        selectedOrder = dish;
        if (notify) {
            // collapse the nearest earlier expanded combo
            for (int i = orders.size() - 2; i >= 0; i--) {
                OrderSession entry = orders.get(i);
                // This condition means ready and locked. The cast relies on such lines being
                // StyleSource instances.
                if (!(!entry.isReady() || !entry.isLocked())) {
                    ((StyleSource) entry).clearExpanded();
                    break;
                }
            }
            // Only a locked line is treated as a combo here, and the cast again depends on that.
            if (dish.isLocked()) {
                StyleSource combo = (StyleSource) dish;

                // A locked combo that cannot take its default choices opens its dialog and returns
                // early, so the list and summary are not refreshed on that path.
                if (!combo.resolveDefault()) {

                    orderService.showView(BaseComboEditView.create(combo));
                    return;
                }
            }
            syncOrderList();
            updateSummary();
            rootPanel.repaint();
            return;

        }
    }

    /**
     * buildLayout runs before buildMenuBar so the menu row lands below the content column in
     * rootPanel.
     */
    public final void initView() {
        buildLayout();
        buildMenuBar();
    }

    /**
     * Places three 88x60dp buttons at the left, center and right, with ids 1, 2 and 9. Id 1
     * matches the memo row, so both open the memo editor.
     */
    public final void buildMenuBar() {
        ViewFactory factory = appContext.getHost();

        PanelBuilder menuPanel = factory.createPanel();

        int buttonWidth = factory.dp(88);
        int buttonHeight = factory.dp(60);

        SelectableView memoBtn = createImageButton("/img/MenuMemo.png",
                buttonWidth, buttonHeight, 1);

        SelectableView callBtn = createImageButton("/img/DengJiao.png",
                buttonWidth, buttonHeight, 2);

        SelectableView voidBtn = createImageButton("/img/CancelOrder.png",
                buttonWidth, buttonHeight, 9);

        LayoutParams memoParams = new LayoutParams(buttonWidth, buttonHeight);
        memoParams.setGravity(3);

        menuPanel.addChild(memoBtn.getView(), memoParams);

        LayoutParams callParams = new LayoutParams(buttonWidth, buttonHeight);
        callParams.setGravity(17);

        menuPanel.addChild(callBtn.getView(), callParams);

        LayoutParams voidParams = new LayoutParams(buttonWidth, buttonHeight);
        voidParams.setGravity(5);

        menuPanel.addChild(voidBtn.getView(), voidParams);

        LayoutParams menuParams = new LayoutParams(-1, -2);
        menuParams.setMarginsFrom(factory, 0, 10, 0, 8);

        rootPanel.addChild(menuPanel, menuParams);
    }

    /**
     * Picks the combo map when bizMode is true. The size check matters because removeOrder leaves
     * empty buckets behind.
     */
    public boolean buildSubmission(boolean bizMode, String key) {
        HashMap<String, ArrayList<OrderSession>> orderMap = bizMode ? comboOrdersByKey : normalOrdersByKey;
        ArrayList<OrderSession> list = orderMap.get(key);
        return list != null && list.size() > 0;
    }

    public final String formatAmount(DishCartItem group) {
        long amount = group.getTotalCost();
        return MoneyUtils.format(amount);
    }

    /**
     * Selecting the line that is already selected does nothing. Otherwise the list is told about
     * the new selection and reloaded.
     */
    public void selectOrder(OrderSession dish) {
        if (dish != selectedOrder) {
            selectedOrder = dish;
            orderList.addItem(selectedOrder);
            orderList.reload();
            orderList.repaint();
        }
    }

    /**
     * Values are joined with no separator inside one pair of brackets. For example, "A" and "B"
     * give "[AB]". A null or empty list gives an empty string.
     */
    public String formatFoodList(List<NameValuePair> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            builder.append('[');
            for (NameValuePair option : list) {
                builder.append(option.getValue());
            }
            builder.append(']');
        }
        return builder.toString();
    }

    public PanelBuilder getRootPanel() {
        return rootPanel;
    }

    /**
     * The new selection is chosen while the line is still in orders: the previous line, or the
     * next one when index 0 is removed. For example, removing a selected a from [a, b, c] gives -1
     * + 2 = 1, so b. With a null dish, the refresh steps still run.
     */
    public void removeOrder(OrderSession dish) {
        if (dish != null) {
            Border info = dish.getOrderInfo();
            HashMap<String, ArrayList<OrderSession>> orderMap = info.isCombo() ? comboOrdersByKey : normalOrdersByKey;

            ArrayList<OrderSession> list = orderMap.get(info.getId());

            if (list != null) {
                list.remove(dish);
            }
            if (selectedOrder == dish && orders.size() > 1) {

                int index = orders.indexOf(dish) - 1;
                if (index < 0) {
                    index += 2;
                }
                selectedOrder = orders.get(index);
            }
            // Removal from orders comes after the index lookup above, so the chosen neighbor is
            // taken from the unchanged list.
            orders.remove(dish);
        }
        updateSummary();
        syncOrderList();
        rootPanel.update();
        rootPanel.repaint();
    }

    /**
     * Each line writes its own dishes and combos into the two lists. The result is null when both
     * lists end up empty. The memo comes from the note method names, and only a checkout adds the
     * encoded notes as the reopen reason.
     */
    public ServerOrder buildSubmissionPacket(boolean checkout) {
        List<OrderSession> orders = this.orders;
        ArrayList<OrderDetail2> foods = new ArrayList<>();
        ArrayList<ComboFood> comboFoods = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            OrderSession node = orders.get(i);
            node.loadItems(foods, comboFoods, checkout);

        }

        if ((foods.size() > 0) || (comboFoods.size() > 0)) {
            ServerOrder order = new ServerOrder();
            OrderDetail2[] foodArray = new OrderDetail2[foods.size()];
            order.setFoods(foods.toArray(foodArray));

            ComboFood[] combos = new ComboFood[comboFoods.size()];
            order.setComboFoods(comboFoods.toArray(combos));
            order.setWaiterId(appContext.getSet().getUserId());

            order.setMemo(orderNotes.getMethodNames());
            if (checkout) {
                order.setReoptReason(orderNotes.encode());
            }

            return order;
        }

        return null;
    }

    @Override
    public void onItemWidthChange(int arg) {
    }

    /**
     * Without a desk this counts 1; otherwise it counts the desk's table names.
     */
    @Override
    public int getCount() {
        if (desk != null) {

            return ArrayUtils3.sizeOfObjects(desk.getTableNames());
        }
        return 1;
    }

    @Override
    public Canvas2 getCanvas() {
        return orderService;
    }

    public MethodData getOrderNotes() {
        return orderNotes;
    }

    /**
     * Sums getDuration(key) over the lines as a long.
     */
    public long sumAmount(String key) {
        long total = 0L;
        for (int idx = 0; idx < orders.size(); idx++) {
            total += orders.get(idx).getDuration(key);
        }
        return total;
    }

    public boolean isSelected(OrderSession dish) {
        return selectedOrder == dish;
    }

    /**
     * Does nothing until memoLabel exists. It rewrites the memo text from the notes and pushes
     * only the remark, creating the summary if needed.
     */
    @Override
    public void reset() {
        ControllerView memoView = this.memoLabel;

        if (memoView != null) {

            memoView.setText("整单备注：" + orderNotes.getMethodNames());

            if (this.orderSummary == null) {
                this.orderSummary = new SettlementInfo();
            }

            this.orderSummary.setRemark(memoLabel.getText());

            this.appContext.getMainView().updateSecondScreenOrder(orderSummary);
        }
    }

    /**
     * Clears the same state as clearOrders, apart from the service selection and the refresh. The
     * loader then fills the order from the server copy, and reset updates the memo label and the
     * second-screen remark.
     */
    public void loadSubmission(ServerOrder order, boolean bizMode) {
        selectedOrder = null;
        orders.clear();
        normalOrdersByKey.clear();
        comboOrdersByKey.clear();
        orderLoader.loadOrder(order, bizMode);
        reset();
    }

    /**
     * Sums getRatio(key) over the lines as a float.
     */
    public float sumOf(String key) {
        float total = 0.0f;
        for (int idx = 0; idx < orders.size(); idx++) {
            total += orders.get(idx).getRatio(key);
        }
        return total;
    }
}

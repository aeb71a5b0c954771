/*
 * Builds a two-pane picker from an array of server orders. The left pane holds one slot per order,
 * and the right pane shows the selected order's combos and foods with dish count, total and waiter
 * labels. The constructor sorts the orders, selects the first, builds the list pane and then the
 * detail pane, and fills the details once. The list items themselves arrive later through a posted
 * task. setSelectedOrder changes the shared selectedOrder and refreshes the display. onClicked
 * queues a repository call keyed by the selected serial id and can pass the order to the parent.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Two-pane picker for temporary orders: a list of orders on the left and the selected order's
 * items and totals on the right.
 */
public class TempOrderPanel implements ClickCallback {
    public DataListView listPanel;
    public final OrderListView2 parent;
    /**
     * The caller's own array object, kept after the constructor has sorted it in place.
     */
    public final ServerOrder[] orders;
    /**
     * Read by refreshDetails and onClicked, and both handle null, which setSelectedOrder can
     * store.
     */
    public ServerOrder selectedOrder;
    public final ModeView rootView;
    public ControllerView dishCountLabel;
    public ControllerView totalLabel;
    public ModeView listView;
    public ControllerView waiterLabel;
    public DataListView2 itemAdapter;

    public TempOrderPanel(ServerOrder[] serverOrderArr, OrderListView2 orderListView2) {
        // Sorts the caller's array in place by serial id. The array must hold at least one order,
        // because index 0 is read without a check.
        Arrays.sort(serverOrderArr, new Comparator<ServerOrder>() {
            @Override // java.util.Comparator
            public int compare(ServerOrder serverOrder, ServerOrder serverOrder2) {
                // Ascending serial id. For ids 3 and 7 this returns -4, so the order with id 3
                // sorts first.
                return serverOrder.getSerialId() - serverOrder2.getSerialId();
            }
        });
        this.orders = serverOrderArr;
        this.parent = orderListView2;
        // Because the array was just sorted, the first selection is the order with the smallest
        // serial id.
        this.selectedOrder = serverOrderArr[0];
        // This factory from the parent's context host builds both panes and runs the posted list
        // fill.
        ViewFactory viewFactory = orderListView2.getContext().getHost();
        this.rootView = viewFactory.createStack();
        // buildList must run before buildHeader so the order list becomes the first child of
        // rootView. buildHeader creates the labels and itemAdapter that refreshDetails writes to,
        // so it must run before refreshDetails.
        buildList(viewFactory);
        buildHeader(viewFactory);
        refreshDetails();
    }

    /**
     * Builds the right pane from top to bottom: a header row with three columns weighted 2, 1 and
     * 1, the weighted item list, and the footer from createRow. The header uses the same
     * background value as the list pane.
     */
    public final void buildHeader(final ViewFactory viewFactory) {
        PanelBuilder container = viewFactory.createContainer();
        PanelBuilder panel = viewFactory.createPanel();
        panel.setBackgroundColor(-1710608);
        PanelBuilder stack = viewFactory.createStack();
        ControllerView createLabel = createLabel(viewFactory, "\u540d\u79f0", true);
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setWeight(2);
        stack.insertChild(createLabel, layoutParams);
        ControllerView createLabel2 = createLabel(viewFactory, "\u6570\u91cf", true);
        LayoutParams layoutParams2 = new LayoutParams();
        layoutParams2.setWeight(1);
        stack.insertChild(createLabel2, layoutParams2);
        ControllerView createLabel3 = createLabel(viewFactory, "\u5355\u4ef7", true);
        LayoutParams layoutParams3 = new LayoutParams();
        layoutParams3.setWeight(1);
        stack.insertChild(createLabel3, layoutParams3);
        LayoutParams headerLp = new LayoutParams(-1, -2);
        headerLp.setMarginsFrom(viewFactory, 0, 8, 0, 8);
        panel.insertChild(stack, headerLp);
        panel.pack();
        container.insertChild(panel, new LayoutParams(-1, -2));
        final TextStyle rowStyle = viewFactory.createTextStyle(18);
        // Each item row is 40 dp tall and as wide as the width passed in, with no margins between
        // rows.
        final ItemLayout<ItemRowBinder> itemLayout = new ItemLayout<ItemRowBinder>() {
            @Override
            public ItemRowBinder newView() {
                return new ItemRowBinder(viewFactory, rowStyle);
            }

            @Override
            public int getItemHeight(int i, int i2) {
                return viewFactory.dpToPx(40);
            }

            @Override
            public int getItemWidth(int i, int i2) {
                return i;
            }

            @Override
            public int getXMargin(int i) {
                return 0;
            }

            @Override
            public int getYMargin(int i) {
                return 0;
            }
        };
        this.itemAdapter = viewFactory.createListView(itemLayout);
        // The page info view listens for size changes of itemAdapter, and its view is placed in
        // the footer later by createRow.
        PageInfoView pageInfoView = new PageInfoView(viewFactory, this.itemAdapter, true, true, null);
        this.itemAdapter.setSizeListener(pageInfoView);
        // Height 0 with weight 1 lets the item list take all the height that the header and footer
        // leave.
        LayoutParams listLp = new LayoutParams(-1, 0);
        listLp.setWeight(1);
        container.insertChild(this.itemAdapter, listLp);
        // createRow also assigns dishCountLabel, totalLabel and waiterLabel, which refreshDetails
        // writes to. listView holds that footer, not the item list.
        this.listView = createRow(viewFactory, pageInfoView);
        container.insertChild(this.listView, new LayoutParams(-1, -2));
        LayoutParams rootLp = new LayoutParams(0, -1);
        rootLp.setMarginsFrom(viewFactory, 0, 0, 20, 0);
        // Weight 500 against the list's 200 gives this pane 5/7 of the row width.
        rootLp.setWeight(500);
        this.rootView.insertChild(container, rootLp);
    }

    /**
     * Builds the left pane: a titled data list whose title includes the order count, and one 60 dp
     * TempOrderView per order.
     */
    public final void buildList(final ViewFactory viewFactory) {
        final TextStyle createTextStyle = viewFactory.createTextStyle(14);
        final TextStyle createTextStyle2 = viewFactory.createTextStyle(1, 14);
        final Color color = new Color(-1710608);
        final Color color2 = new Color(-357376);
        ItemLayout<TempOrderView> orderLayout = new ItemLayout<TempOrderView>() {
            @Override
            public TempOrderView newView() {
                return new TempOrderView(viewFactory, color, color2, createTextStyle2, createTextStyle);
            }

            @Override
            public int getItemHeight(int i, int i2) {
                return viewFactory.dpToPx(60);
            }

            @Override
            public int getItemWidth(int i, int i2) {
                return i;
            }

            @Override
            public int getXMargin(int i) {
                return 0;
            }

            @Override
            public int getYMargin(int i) {
                return 0;
            }
        };
        // The title joins fixed text with orders.length, so for five orders the number 5 appears
        // inside it.
        this.listPanel = new DataListView<>(viewFactory, "\u5171\u6709" + this.orders.length + "\u5355\u53ef\u53d6", orderLayout, true, viewFactory.dpToPx(12), null);
        this.listPanel.getPanel().setBackgroundColor(-1710608);
        PanelBuilder listContent = this.listPanel.getPanel();
        listContent.pack();
        LayoutParams listLp = new LayoutParams(0, -1);
        listLp.setMarginsFrom(viewFactory, 20, 0, 50, 0);
        // Weight 200 against the detail pane's 500 gives the list 2/7 of the row width.
        listLp.setWeight(200);
        this.rootView.insertChild(listContent, listLp);
        // One slot is built now for each sorted order, each slot holding this panel, but the list
        // receives the slots only inside the posted runnable.
        final ArrayList arrayList = new ArrayList();
        for (int i = 0; i < this.orders.length; i++) {
            arrayList.add(new OrderSlot(this.orders[i], this));
        }
        // Items are filled in on a later posted run, not during construction. Until then the list
        // is empty.
        viewFactory.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                TempOrderPanel.this.listPanel.setItems(arrayList);
                TempOrderPanel.this.listPanel.refresh();
            }
        });
    }

    /**
     * Each call creates a new size-18 text style. When z is false, the label keeps the factory's
     * default alignment.
     */
    public final ControllerView createLabel(ViewFactory viewFactory, String str, boolean z) {
        ControllerView createLabel = viewFactory.createLabel(str, viewFactory.createTextStyle(18));
        if (z) {
            // Header labels are centred, while their column widths come from the layout params
            // weights of 2, 1 and 1.
            createLabel.setAlignment(0);
        }
        return createLabel;
    }

    /**
     * Builds the footer as two rows with equal margins. The first row has the dish count on the
     * left and the total pushed right with gravity 5. The second has the waiter on the left and
     * the page view pushed right. The labels assigned here are the ones refreshDetails fills.
     */
    public final ModeView createRow(ViewFactory viewFactory, PageInfoView pageInfoView) {
        ModeView createContainer = viewFactory.createContainer();
        PanelBuilder createPanel = viewFactory.createPanel();
        TextStyle createTextStyle = viewFactory.createTextStyle(1, 18);
        this.dishCountLabel = viewFactory.createLabel("", createTextStyle);
        createPanel.addChild(this.dishCountLabel);
        this.totalLabel = viewFactory.createLabel("", createTextStyle);
        LayoutParams totalLp = new LayoutParams();
        totalLp.setGravity(5);
        createPanel.insertChild(this.totalLabel, totalLp);
        LayoutParams rowLp = new LayoutParams(-1, -2);
        rowLp.setMarginsFrom(viewFactory, 10, 5, 10, 20);
        createContainer.insertChild(createPanel, rowLp);
        PanelBuilder createPanel2 = viewFactory.createPanel();
        this.waiterLabel = viewFactory.createLabel("", createTextStyle);
        createPanel2.addChild(this.waiterLabel);
        ModeView pageView = pageInfoView.getView();
        LayoutParams pageLp = new LayoutParams();
        pageLp.setGravity(5);
        createPanel2.insertChild(pageView, pageLp);
        LayoutParams rowLp2 = new LayoutParams(-1, -2);
        rowLp2.setMarginsFrom(viewFactory, 10, 5, 10, 20);
        createContainer.insertChild(createPanel2, rowLp2);
        return createContainer;
    }

    /**
     * Rebuilds the right pane from selectedOrder. A null selection shows a zero total, an empty
     * waiter and no rows.
     */
    public final void refreshDetails() {
        ComboFood[] comboFoods_2;
        OrderDetail2[] foods_2;
        float f;
        String str;
        // Ends as the number of combo entries plus the number of food entries.
        int i = 0;
        ArrayList arrayList = new ArrayList();
        ServerOrder serverOrder = this.selectedOrder;
        if (serverOrder != null) {
            // Either array can be null even when an order is selected, and a null array is simply
            // skipped.
            foods_2 = serverOrder.getFoods();
            comboFoods_2 = serverOrder.getComboFoods();
            f = serverOrder.getTempMoney();
            str = serverOrder.getWaiterId();
        } else {
            f = 0.0f;
            str = "";
            comboFoods_2 = null;
            foods_2 = null;
        }
        if (comboFoods_2 != null) {
            for (int i2 = 0; i2 < comboFoods_2.length; i2++) {
                arrayList.add(new FoodPriceFormatter(comboFoods_2[i2]));
            }
            // The dish count counts entries, not quantities. Combos and single foods are added
            // together.
            i = 0 + comboFoods_2.length;
        }
        if (foods_2 != null) {
            for (int i3 = 0; i3 < foods_2.length; i3++) {
                if (foods_2[i3].isByWeight()) {
                    // Weighed dishes are shown with a scaled copy of the amount
                    OrderDetail2 copy = foods_2[i3].copy();
                    copy.setNum(copy.getNum() * 10000.0f);
                    arrayList.add(new FoodPriceFormatter(copy));
                } else {
                    arrayList.add(new FoodPriceFormatter(foods_2[i3]));
                }
            }
            i += foods_2.length;
        }
        this.dishCountLabel.setText("\u5df2\u70b9\u9910\u54c1\uff1a" + i);
        // The total is the order's temp money, not a sum of the rows built above.
        this.totalLabel.setText("\u603b\u989d\uff1a\uffe5 " + NumericUtils.formatTwoDecimalsNoNegZero(f));
        this.waiterLabel.setText("\u6536\u94f6\u5458\uff1a" + str);
        // Replaces the item list's data in one call, with combos placed before foods.
        this.itemAdapter.setData(arrayList);
        // Asks the footer to lay out again after its three labels have changed text.
        this.listView.invalidateLayout();
    }

    public ServerOrder getSelectedOrder() {
        return this.selectedOrder;
    }

    public void setSelectedOrder(ServerOrder serverOrder) {
        // Compared by identity. Selecting the same instance again does not refresh.
        if (this.selectedOrder != serverOrder) {
            this.selectedOrder = serverOrder;
            refreshDetails();
            // The right pane is already updated by refreshDetails, so only the left list panel is
            // repainted here.
            this.listPanel.getPanel().repaint();
        }
    }

    public ModeView getRootView() {
        return this.rootView;
    }

    @Override // unnamed.ClickCallback
    public boolean onClicked(boolean z) {
        ServerOrder serverOrder = this.selectedOrder;
        if (serverOrder == null) {
            return !z;
        }
        // The serial id is captured as a string before the task is queued, so a later change of
        // selection cannot alter which id the task uses.
        final String valueOf = String.valueOf(serverOrder.getSerialId());
        this.parent.getContext().getClientTask().addListener(new TaskHandler() {
            @Override // unnamed.TaskHandler
            public void doTask(ElementFactory elementFactory) {
                // The delete runs on the task runner, so it is not ordered against the loadOrder
                // call below.
                AppLog.debugFormat("LoadTempOrderView", "del tmpOrder ret = %d", Integer.valueOf(elementFactory.getTableRepository().countOf(valueOf)));
            }
        });
        if (z) {
            this.parent.loadOrder(this.selectedOrder, false);
        }
        return true;
    }
}

/*
 * Builds and drives the bill panel that lists a table order's dishes: a title area, a paged dish
 * list with a count, a whole-order memo, the totals and a grid of order action buttons. The first
 * constructor builds the layout through initView; afterwards showOrderDetail binds a ServerOrder,
 * rebuilds itemViews from its combo and single dishes, and refreshes the title, memo and list.
 * Clicks on the buttons and the edit icon reach onClick and are dispatched by view id through
 * handleAction to the order, rush, refund, call-up, merge, change-table and title actions. In
 * linked mode those actions address the joined table from getTable; otherwise they use bill. Snack
 * shops get a title with serial number, card and people, and no button grid.
 */
package unnamed;

import com.sankuai.erp.core.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BillOrderListView
        implements ClickListener3, OrderChangeListener {
    public ModeView titleView;
    public ModeView contentPanel;
    public ModeView totalPanel;
    public DataViewHolder<MealItemView, OrderItemData> itemList;
    public ControllerView tableInfoLabel;
    public ControllerView waiterLabel;
    public ControllerView startTimeLabel;
    public final ModuleRegistry2 context;
    public TableOrderInfo bill;
    /**
     * Row models for the bound order's dishes, combos first, rebuilt by rebuildItems and handed to
     * itemList. Totals, selection, discounts and the print/second-screen collection all iterate
     * this list.
     */
    public final ArrayList<OrderItemData> itemViews;
    public ControllerView memoLabel;
    public ControllerView serialLabel;
    public final BaseJoinView host;
    public ControllerView countLabel;
    public PayButtons inputHelper;
    public ControllerView openTimeLabel;
    public ControllerView cardPeopleLabel;
    public ControllerView discountLabel;
    public ControllerView totalPriceLabel;
    /**
     * Order currently shown. It is null until showOrderDetail runs and is set back to null by
     * unbindOrder; checkNotReversed, callUpAll (through hasCallableFoods) and handleReverse treat
     * null as no order.
     */
    public ServerOrder order;
    /**
     * Set only by the second constructor. It selects the 2x2 button grid, the fixed-width table
     * label, and the WholeOrderAction path keyed by the joined table's id instead of the bill.
     */
    public boolean linkedMode;
    public View2 fullRefundButton;
    /**
     * Guards showOrderDetail so fullRefundButton is inserted into contentPanel at most once, even
     * when several reopt orders are shown in turn.
     */
    public boolean reoptApplied = false;
    public CallbackHost foodSelector = null;
    /**
     * Static read of linkedMode, used from the anonymous callbacks in refundAll and changeTitle.
     */
    public static boolean isLinkedMode(BillOrderListView u) {
        return u.linkedMode;
    }

    /**
     * Full constructor: linkedMode stays false, contentPanel is created before initView because
     * buildContent and addButtons insert into it, and inputHelper must exist before the snack
     * title is built from it.
     */
    public BillOrderListView(ModuleRegistry2 context, BaseJoinView host, TableOrderInfo bill) {
        this.host = host;
        this.context = context;
        this.bill = bill;
        itemViews = new ArrayList<>();
        context.getBillOrderView().getSelection();
        contentPanel = context.getHost().newVerticalLineLayout();
        inputHelper = new PayButtons(context, this);
        initView();
    }

    /**
     * Lighter constructor: it neither sets bill nor creates contentPanel nor calls initView, so
     * bill and contentPanel stay null until assigned and no views are built here.
     */
    public BillOrderListView(ModuleRegistry2 context, BaseJoinView host, boolean linkedMode) {
        this.host = host;
        this.context = context;
        itemViews = new ArrayList<>();
        context.getBillOrderView().getSelection();
        this.linkedMode = linkedMode;
        inputHelper = new PayButtons(context, this);
    }

    public void setBill(TableOrderInfo bill) {
        this.bill = bill;
    }

    /**
     * Adds the non-interactive dish list, which takes the remaining height through weight 1 and
     * height 0, plus a footer holding the "已点餐品" caption and the dish count. When the list has a
     * primary view, a PageInfoView is attached as its size listener so paging follows the list
     * size, and the mouse wheel scrolls it.
     */
    public final void addInfoRow(ModeView row) {
        ViewFactory factory = context.getHost();
        itemList = DataViewHolder.create(factory, new MealItemViewProvider(factory, context.getSet().getShopConfig().getSnack()));
        itemList.setInteractive(false);
        View2 view = itemList.resolveView();
        LayoutParams params1 = new LayoutParams(-1, 0);
        params1.setWeight(1);
        row.insertChild(view, params1);
        PanelBuilder panel = factory.createPanel();
        PanelBuilder infoPanel = factory.createRowPanel();
        ControllerView label = factory.createLabel("已点餐品  ", factory.createTextStyle(12));
        LayoutParams params3 = new LayoutParams();
        params3.setGravity(80);
        params3.setMargins(factory.dimension(10), 0, 0, 0);
        infoPanel.insertChild(label, params3);
        // countLabel is created here and later set to itemViews.size() by rebuildItems.
        infoPanel.insertChild(countLabel = factory.createLabel("0", factory.createTextStyle(16)), new LayoutParams(factory, 120, -2));
        panel.insertChild(infoPanel, new LayoutParams(16));
        if (itemList.hasPrimaryView()) {
            DataListView2<MealItemView, OrderItemData> dataList = itemList.getPrimaryView();
            ViewFactory factory2;
            PageInfoView pageInfo = new PageInfoView(factory2 = factory, dataList, true, true, panel);
            dataList.setSizeListener((InfoListener) pageInfo);
            dataList.setMouseWheelListener(new WheelAdapter(dataList));
            ModeView view2 = pageInfo.getView();
            LayoutParams params6;
            LayoutParams params7 = params6 = new LayoutParams(5);
            params6.setMarginsFrom(factory2, 0, 3, 8, 5);
            panel.replaceChild(view2, params7);
        }
        row.insertChild(panel, new LayoutParams(-1, -3));
    }

    /**
     * Builds the totals block: the "金额合计：" row with the orange price label, and a discount line
     * below it. updateTotals later writes into totalPriceLabel and discountLabel and revalidates
     * totalPanel.
     */
    public final void addTotalRow(ModeView row) {
        ViewFactory factory = context.getHost();
        PanelBuilder panel = factory.createColumn();
        panel.setBackground("/img/bill/orderMenuBtomBg.png");
        panel.setAlpha((byte) 1);
        totalPriceLabel = factory.createLabel("0.00", factory.defaultColor(), 10);
        totalPriceLabel.setColor(new Color(250, 140, 0));
        totalPriceLabel.setStyle(factory.createTextStyle(1, 22));
        this.discountLabel = factory.createLabel(" ", Color.WHITE, 15);
        this.totalPanel = factory.createRowPanel();
        ModeView totalPanelRef = this.totalPanel;
        ControllerView totalText = factory.createLabel("金额合计：", Color.WHITE, 15);
        LayoutParams params1 = new LayoutParams();
        params1.setGravity(80);
        totalPanelRef.insertChild(totalText, params1);
        this.totalPanel.insertChild(totalPriceLabel);
        ModeView totalPanelRef2 = this.totalPanel;
        ControllerView unit = factory.createLabel(" 元", Color.WHITE, 15);
        LayoutParams params3 = new LayoutParams();
        params3.setGravity(80);
        totalPanelRef2.insertChild(unit, params3);
        ModeView totalRow = this.totalPanel;
        LayoutParams params5;
        LayoutParams params6 = params5 = new LayoutParams(-1, -2);
        params5.setMarginsFrom(factory, 8, 5, 0, 3);
        panel.insertChild(totalRow, params6);
        ControllerView discountRow = this.discountLabel;
        LayoutParams params8;
        LayoutParams params9 = params8 = new LayoutParams(-1, -2);
        params8.setMarginsFrom(factory, 8, 0, 0, 5);
        panel.insertChild(discountRow, params9);
        panel.pack();
        row.insertChild(panel, new LayoutParams(-1, factory.dimension(64)));
    }

    public void cancelOrder() {
        host.cancelOrder();
    }

    /**
     * Lays the action buttons out in rows of cols cells; snack shops get none. Each cell's id is
     * the action number handleAction expects: the non-linked grid maps to 1, 2, 3, 7, 5, 6 and the
     * linked grid to 1, 2, 3, 7. Both the label and its holder carry the id and this listener, so
     * a click on either reaches onClick.
     */
    public final void addButtons() {
        if (context.getSet().getShopConfig().getSnack()) {
            return;
        }
        String[] ss;
        if (this.linkedMode) {
            ss = new String[]{"点　菜", "催　菜", "全单退菜", "叫  起"};
        } else {
            ss = new String[]{"点　菜", "催　菜", "全单退菜", "叫  起", "并　台", "换　台"};
        }
        // Two columns for the four linked-mode buttons give a 2x2 grid; three columns for the six
        // others give 2x3.
        int cols = this.linkedMode ? 2 : 3;
        ViewFactory factory = context.getHost();
        TextStyle textStyle = factory.createTextStyle(16);
        CachedImage image = factory.loadImage("/img/bill/button.png");
        Color color = factory.defaultColor();
        LayoutParams rowParams = null;
        PanelBuilder rowPanel = null;
        for (int i1 = 0; i1 < ss.length; i1++) {
            // i2 is the column; a new row panel starts whenever it wraps to 0, e.g. at i1 = 0 and
            // 3 with three columns.
            int i2 = i1 % cols;
            if (i2 == 0) {
                rowPanel = factory.createRowPanel();
                ModeView contentRef = this.contentPanel;
                LayoutParams params2;
                rowParams = params2 = new LayoutParams(-1, factory.dimension(50));
                params2.setMarginsFrom(factory, 0, 5, 0, 5);
                contentRef.insertChild(rowPanel, rowParams);
            }
            if (rowPanel != null) {
                // the call-up button always gets action id 7, the others their position + 1
                int widgetId = this.linkedMode
                        ? (i1 == ss.length - 1) ? 7 : i1 + 1
                        : (i1 == cols) ? 7 : i1 + 1;
                LayoutHolder holder = factory.createPanel();
                View2 button = factory.createLabel(ss[i1], textStyle);
                button.setColor(color);
                holder.setBackground(image);
                holder.setAlpha((byte) 1);
                holder.insertChild(button, new LayoutParams(17));
                button.setId(widgetId);
                holder.setId(widgetId);
                button.setClickListener(this);
                holder.setClickListener(this);
                LayoutParams params2 = new LayoutParams(0, -1);
                params2.setWeight(1);
                // Only the middle column (i2 == 1) gets extra margins, passed as 10 and 10, or as
                // 10 and 0 in the linked grid, where that column is the last one.
                if (i2 == 1) {
                    params2.setMarginsFrom(factory, 10, 0, this.linkedMode ? 0 : 10, 0);
                }
                holder.setPadding(12);
                holder.pack();
                rowPanel.insertChild(holder, params2);
            }
        }
        // rowParams ends up holding the last row's params, so only the final button row loses its
        // bottom margin.
        if (rowParams != null) {
            rowParams.bottomMargin = 0;
        }
    }

    /**
     * Order matters: buildContent must run first so the content column precedes the button rows
     * added by addButtons. In snack mode the reopen button is only created here; showOrderDetail
     * inserts it later.
     */
    public void initView() {
        buildContent();
        addButtons();
        if (this.context.getSet().getShopConfig().getSnack()) {
            addReopenButton();
        }
    }


    /**
     * Stacks title, dish list, memo and totals in one column, then adds it to contentPanel with
     * weight 90 so it takes most of the height next to the button rows.
     */
    public final void buildContent() {
        ModeView row = context.getHost().newVerticalLineLayout();
        addTitleRow(row);
        addInfoRow(row);
        addMemoRow(row);
        addTotalRow(row);
        ModeView panel = this.contentPanel;
        row.pack();
        LayoutParams params1 = new LayoutParams(-1, 0);
        params1.setWeight(90);
        params1.setMarginsFrom(context.getHost(), 0, 0, 0, 4);
        panel.insertChild(row, params1);
    }

    public ModeView getContentPanel() {
        return contentPanel;
    }

    /**
     * Submits the order asynchronously; the anonymous task reads the order field when it runs, not
     * when saveOrder is called.
     */
    public void saveOrder() {
        this.context.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(ElementFactory kd) {
                kd.getReaderDevice().submitOrder(BillOrderListView.this.order);
            }
        });
    }

    /**
     * Returns the display names of the rows currently selected, in list order; nothing selected
     * gives an empty list.
     */
    public StringList getSelectedFoods() {
        StringList list = new StringList();
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).isSelected()) {
                list.add(itemViews.get(i).getDisplayName());
            }
        }
        return list;
    }

    /**
     * Hands each row the single-dish discounts from ac, or null when ac is null, then reloads the
     * list so the rows redraw with them.
     */
    public void onCheckout(OrderParams ac) {
        DiscountDetail[] qds = ac == null ? null : ac.getSingleDiscounts();
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).selectDiscount(qds);
        }
        itemList.reload();
    }

    /**
     * A dish discount was changed on the list: the pay input prices the bill again from the
     * dishes as they stand (update option 14 keeps the arg built from the current items).
     */
    public void onCheckout() {
        ServerOrder order = host.getServerOrder();
        if (host.payInput != null && order != null) {
            host.payInput.updateInfo(order, 14);
        }
    }

    /**
     * Collects set-meal rows that are not hidden and whose count equals exactly 10000; any other
     * count excludes the row.
     */
    public StringList getDiscountableItems() {
        StringList av1 = new StringList();
        for (int i = 0; i < itemViews.size(); i++) {
            OrderItemData r = itemViews.get(i);
            if (r.isSetMeal()
                    && !r.isHidden()
                    && r.getCount() == 10000) {
                av1.add(itemViews.get(i).getDisplayName());
            }
        }
        return av1;
    }

    /**
     * Shows ServerOrder.READER first, so the title, list and memo are refreshed from it, then
     * clears order so later actions see no bound order.
     */
    public void unbindOrder() {
        showOrderDetail(ServerOrder.READER);
        order = null;
    }

    /**
     * Space payment blocks the refund outright. A group coupon only asks for confirmation, since
     * the refund does not cancel the coupon payment. With neither, the refund is confirmed first.
     */
    public void refundAll() {
        if (host.isSpacePaid()) {
            this.context.getMainView().showMessage("您已使用空间付款，不能进行该操作！");
        } else if (this.host.hasGroupCoupon()) {
            this.context.getMainView().showConfirm("提醒",
                    "本订单包含团购券支付，全单退菜并不会取消团购券支付，请谨慎操作",
                    new ClickCallback() {
                        @Override
                        public boolean onClicked(boolean z) {
                            if (!z) {
                                return true;
                            }
                            IdRegistry.registryEntry049.send();
                            // The group-coupon path submits the task directly after the user
                            // confirms; a declined dialog just closes. Linked mode cancels by the
                            // joined table's id, otherwise by the bill, both with code 8.
                            BillOrderListView.this.context.getClientTask().submit(BillOrderListView.isLinkedMode(BillOrderListView.this)
                            ? new WholeOrderAction(BillOrderListView.this.context,
                                    BillOrderListView.this.getTable().getId(), 8)
                            : new CancelAllTask(BillOrderListView.this.context, BillOrderListView.this.bill, 8));
                            return true;
                        }
                    });
        } else {
            IdRegistry.registryEntry049.send();
            // Here the confirm dialog itself receives the task to run, using the same task classes
            // and code 8 as the coupon path.
            this.context.getMainView().showConfirm("全单退菜", "确定要全单退菜吗？", this.linkedMode
            ? new WholeOrderAction(this.context,
                    getTable().getId(), 8)
            : new CancelAllTask(this.context, this.bill, 8));
        }
    }

    @Override
    public void onItemSelected(DishCartItem wr, boolean z) {
    }

    /**
     * Only asks for confirmation when some dish or combo is confirmed and not refunded (see
     * hasCallableItems); otherwise it reports that nothing needs calling up.
     */
    public final void callUpAll() {
        if (hasCallableFoods(order)) {
            context.getMainView().showConfirm("整单叫起", "所有等叫菜肴下单到后厨？",
                    new CallUpDishTask(context, this.order, null, this.bill, false, this.linkedMode, host));
            return;
        }
        context.getMainView().showMessage("没有需要叫起的菜品！");
    }

    public void onBack() {
        host.goBack();
    }

    /**
     * Clears every row's selection before reloading, so the list redraws with nothing selected.
     */
    public void refreshAll() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).clearSelection();
        }
        itemList.reload();
    }

    /**
     * Merging is refused for reverse-settled tables; changeTable below has no such check.
     * TableChangePage is opened with mode 2 here and mode 1 for a table change.
     */
    public void mergeTable() {
        if (checkNotReversed("并台")) {
            IdRegistry.registryEntry052.send();
            new TableChangePage(this.context, this.bill, 2).show();
        }
    }

    public void changeTable() {
        IdRegistry.registryEntry063.send();
        new TableChangePage(context, bill, 1).show();
    }

    /**
     * Runs the title edit behind an UpgradePreCheckTask with code 1019. In linked mode the
     * DiningTask also gets the table items grouped under the joined table's id.
     */
    public void changeTitle() {
        new UpgradePreCheckTask(this.context, 1019) {
            @Override
            public void run() {
                this.end = true;
                if (BillOrderListView.isLinkedMode(BillOrderListView.this)) {
                    long id = BillOrderListView.this.getTable().getId();
                    new DiningTask(this.context, BillOrderListView.this.bill, this,
                            this.context.getTable().getItemsByGroup(id), id, host).buildView();
                } else {
                    new DiningTask(this.context, BillOrderListView.this.bill, this, host).buildView();
                }
            }
        }.doTask();
    }

    /**
     * Uses the same task classes as refundAll but with code 2 instead of 8, behind a
     * reverse-settlement check.
     */
    public void rushAll() {
        if (checkNotReversed("催菜")) {
            this.context.getMainView().showConfirm("全单催菜", "确定要全单催菜吗？",
                    this.linkedMode
                    ? new WholeOrderAction(this.context,
                            getTable().getId(), 2)
                    : new CancelAllTask(this.context, this.bill, 2));
        }
    }

    /**
     * A bound order whose table id ends in "-反结" is reverse-settled: the action named by s is
     * refused with a message and false is returned. With no bound order the action is allowed.
     */
    public final boolean checkNotReversed(String s) {
        if (this.order != null && this.order.getTableId().endsWith("-反结")) {
            this.context.getMainView().showMessage("反结台不能" + s + "!");
            return false;
        }
        return true;
    }

    /**
     * Callback from the card/people selector: both values are written into the bound order, which
     * is saved and shown in the snack title. A bound order is required. String.valueOf turns a
     * null s into the text "null".
     */
    @Override
    public void onMessageCode(String s, int i) {
        this.order.setCardId(String.valueOf(s));
        this.order.setPeople(i);
        this.saveOrder();
        AppLog.debug("BillOrderListView", "update title from updateCardIdPeopleNum");
        this.updateSnackTitle();
    }

    @Override
    public void onMessage(String s) {
        this.order.setCardId(s);
        this.saveOrder();
        AppLog.debug("BillOrderListView", "update title from updateCardId");
        this.updateSnackTitle();
    }

    /**
     * Sums each row's discount amount; an empty list gives 0.0.
     */
    public double totalAmount() {
        double d = 0.0D;
        for (int i = 0; i < itemViews.size(); i++) {
            d += itemViews.get(i).getDiscountAmount();
        }
        return d;
    }

    /**
     * True as soon as one row reports a fixed price; false for an empty list.
     */
    public boolean hasSpecialItem() {
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).isFixedPrice()) {
                return true;
            }
        }
        return false;
    }

    public void refreshList() {
        this.itemList.reload();
    }

    /**
     * Every clickable part registered with this listener carries its action as view id: grid
     * buttons, the edit icon (4) and the snack selector (103).
     */
    @Override
    public void onClick(View2 view) {
        this.handleAction(view.getId());
    }

    public void orderFood() {
        this.context.getOrderFoodView().openOrder(this.bill);
    }

    /**
     * Combos are added before single dishes, so they head the list. A null order leaves the list
     * empty and the count at "0". The second-screen copy is refreshed only when double screen is
     * enabled, and after itemViews is rebuilt, because showOrderDetail2 reads it.
     */
    public final void rebuildItems() {
        ServerOrder order = this.order;
        itemViews.clear();
        if (order != null) {
            this.addFoodItems(itemViews, order.getComboFoods(), true);
            this.addFoodItems(itemViews, order.getFoods(), false);
        }
        itemList.setDatas(itemViews, true);
        itemList.reload();
        this.countLabel.setText(String.valueOf(itemViews.size()));
        if (context.getSet().getSettingsBean().isDoubleScreen()) {
            this.showOrderDetail2(order);
        }
    }

    /**
     * Gathers each row's discount details into ac; when no row contributes any, ac gets null
     * rather than an empty array.
     */
    public void collectPromotions(OrderParams ac) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).collectDiscounts(list);
        }
        int size = list.size();
        if (size > 0) {
            ac.setSingleDiscounts((DiscountDetail[]) list.toArray(new DiscountDetail[size]));
        } else {
            ac.setSingleDiscounts((DiscountDetail[]) null);
        }
    }

    /**
     * Single-line memo strip with the "整单备注：" caption; showOrderDetail replaces the text with the
     * order's memo.
     */
    public final void addMemoRow(ModeView row) {
        ViewFactory factory = context.getHost();
        PanelBuilder panel = factory.createPanel();
        panel.setSpacing(-1316113);
        memoLabel = factory.createLabel(2);
        memoLabel.setStyle(factory.createTextStyle(14));
        memoLabel.setMaxLines(1);
        memoLabel.setText("整单备注：");
        ControllerView memo = memoLabel;
        LayoutParams params;
        LayoutParams params2 = params = new LayoutParams(-1, -1);
        params.setMarginsFrom(factory, 5, 5, 5, 5);
        panel.insertChild(memo, params2);
        panel.pack();

        LayoutParams params4;
        LayoutParams params5 = params4 = new LayoutParams(-1, factory.dimension(50));
        params4.setMarginsFrom(factory, 5, 2, 5, 5);
        row.insertChild(panel, params5);
    }

    /**
     * Only ComboFood details with dish info produce output; anything else adds nothing. The combo
     * head becomes a real item placed in both list and stack, and its sub-foods follow in list
     * only, as numbered non-real lines.
     */
    public void collectOrderedFood(List<ItemInfo> list, OrderDetail2 mj, Stack<ItemInfo> stack, OrderItemData r) {
        String memo;
        String s2;
        if (mj instanceof ComboFood) {
            ComboFood og = (ComboFood) mj;
            DishInfo2 s = og.getDishInfo();
            if (s == null) {
                return;
            }
            PrintItem z = new PrintItem();
            this.fillItemPrices(r, z);
            z.setNum(r.getCount());
            memo = mj.getMemo();
            // For the combo head, method and memo are joined into one string; plain dishes in
            // collectItems keep the memo separately as selectMethod.
            z.setMethod(mj.getMethod() + memo);
            s2 = OrderDetail2.buildSpecLabel(mj.getSpecification(), mj.getPractices());
            z.setRealName(s.getName() + s2);
            z.setRealItem(true);
            z.toString();
            z.setScreenName(s.getName());
            z.setNote(s.getId());
            z.setId(s.getId());
            z.setGift(mj.isGift());
            list.add(z);
            stack.add(z);
            OrderDetail2[] mjs = og.getSubFoods();
            if (mjs == null) {
                return;
            }
            // Sub-lines are numbered from 1 because i is incremented before use; a combo with no
            // sub-food array stops after its head line.
            int i =
                    0;

            for (OrderDetail2 mj2 : mjs) {
                PrintItem z1 = new PrintItem();
                ++i;
                String name = mj2.getName();
                float g = mj2.getNum();
                z1.setScreenName(name);
                z1.setRealItem(false);
                String s3 = this.formatTags(mj2.getMemo(), mj2.getMethod());
                // Line text is number, name, spec label, then tags from formatTags with the method
                // first and the memo second, e.g. "1 " + name + spec + "[method][memo]" + "  x  "
                // + formatted quantity.
                z1.setRealName(i + " " + name + OrderDetail2.buildSpecLabel(mj2.getSpecification(), mj2.getPractices()) + s3 + "  x  " + NumericUtils.formatDoubleTwoDecimals(g));
                z1.setNote(mj2.getFoodId());
                z1.setGift(mj2.isGift());
                list.add(z1);
            }

        }
    }

    /**
     * Builds the print/second-screen lines from itemViews, skipping rows without a detail and
     * refunded ones. stack receives only top-level items (each plain dish and each combo head),
     * list also the combo sub-lines.
     */
    public void collectItems(List<ItemInfo> list,
            Stack<ItemInfo> stack) {
        for (OrderItemData r : itemViews) {
            if (r.isCombo()) {
                OrderDetail2 mj = r.getOrderItem();
                if (mj != null && !mj.isRefund() && !mj.isRefund()) {
                    this.collectOrderedFood(list, mj, stack, r);
                }
            } else {
                OrderDetail2 mj = r.getOrderItem();
                if (mj != null && !mj.isRefund()) {
                    PrintItem z = new PrintItem();
                    this.fillItemPrices(r, z);
                    z.setNum(r.getCount());
                    String memo = mj.getMemo();
                    // Method and memo are stored in separate fields here, unlike the concatenated
                    // method of a combo head.
                    z.setMethod(mj.getMethod());
                    z.setSelectMethod(memo);
                    String s = OrderDetail2.buildSpecLabel(mj.getSpecification(), mj.getPractices());
                    z.setRealName(mj.getName() + s);
                    z.setRealItem(true);
                    z.toString();
                    z.setScreenName(mj.getName());
                    z.setNote(mj.getFoodId());
                    z.setId(mj.getFoodId());
                    z.setGift(mj.isGift());
                    list.add(z);
                    stack.add(z);
                }
            }
        }
    }


    /**
     * Sets the charged and original amounts of a print line. Without a price rule, money is
     * effective price × count and no old amount is shown. With a rule, a plain dish is charged the
     * rule price and shows the effective price as the old one.
     */
    public final void fillItemPrices(OrderItemData r, PrintItem z) {
        MealSlot a1 = r.getPriceRule();
        if (a1 == null) {
            z.setMoney(this.formatAmount(r.getEffectivePrice(), r.getCount()));
            z.setOldMoney("");
        } else if (r.isCombo()) {
            int c1 = r.getEffectivePrice();
            DishInfo2 s = ((ComboFood) r.getOrderItem()).getDishInfo();
            int i = s.getPrice() - a1.getPrice();
            int i1 = s.getPriceType() == 2 ? -i : i;
            z.setMoney(this.formatAmount(c1, r.getCount()));
            z.setOldMoney(this.formatAmount(c1 + i1, r.getCount()));
        } else {
            z.setMoney(this.formatAmount(a1.getPrice(), r.getCount()));
            z.setOldMoney(this.formatAmount(r.getEffectivePrice(), r.getCount()));
        }
    }

    /**
     * The price and count are multiplied as longs, so large products cannot overflow int, then
     * divided by 100 with integer division before MoneyUtils rounds and formats the result.
     */
    public final String formatAmount(int i, int i1) {
        return MoneyUtils.format(MoneyUtils.roundUp((long) i * (long) i1 / 100L));
    }


    /**
     * Wraps each non-empty part in brackets, s1 first: s1 = "hot", s = "no salt" gives "[hot][no
     * salt]". Both empty gives "".
     */
    public String formatTags(String s, String s1) {
        StringBuilder builder = new StringBuilder();
        if (TextUtils2.isNotEmpty(s1)) {
            builder.append('[');
            builder.append(s1);
            builder.append(']');
        }

        if (TextUtils2.isNotEmpty(s)) {
            builder.append('[');
            builder.append(s);
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * A null array adds nothing and null entries are skipped; z marks each row as a combo or not.
     */
    public final void addFoodItems(ArrayList<OrderItemData> list, OrderDetail2[] mjs, boolean z) {
        if (mjs != null) {
            for (int i = 0; i < mjs.length; i++) {
                OrderDetail2 mj = mjs[i];
                if (mj != null) {
                    list.add(new OrderItemData(this, mj, z));
                }
            }
        }
    }

    /**
     * Adding 0.0 turns a negative zero into positive zero before formatting. The discount line
     * shows a single space when d1 is zero (the BigDecimal comparison ignores scale) and otherwise
     * "菜品优惠：" with the amount and " 元".
     */
    public void updateTotals(double d, double d1) {
        this.totalPriceLabel.setText(NumericUtils.formatTwoDecimalsNoNegZero(d + 0.0D));
        double d2 = d1 + 0.0D;
        String s = BigDecimal.valueOf(0.0D).compareTo(BigDecimal.valueOf(d2)) == 0 ? " " : "菜品优惠：" + NumericUtils.formatTwoDecimalsNoNegZero(d2) + " 元";
        this.discountLabel.setText(s);
        this.totalPanel.validate();
    }

    /**
     * Binds the order and refreshes everything that depends on it: the card-style title labels,
     * the snack title (not in linked mode), the rebuilt list and count, and the memo. It ends by
     * revalidating and repainting contentPanel.
     */
    public void showOrderDetail(ServerOrder order) {
        this.order = order;
        updateTitleInfo();
        if (!linkedMode) {
            AppLog.debug("BillOrderListView", "update title from updateInfo");
            updateSnackTitle();
        }
        rebuildItems();
        TextItem memo = memoLabel;
        if (memo != null && order != null) {
            memo.setText("整单备注：" + order.getMemo());
        }
        // In snack mode the full-refund button created by addReopenButton is inserted only once
        // the shown order is a reopt order, and reoptApplied keeps it from being added twice.
        if (!reoptApplied && context.getSet().getShopConfig().getSnack() && fullRefundButton != null) {
            ServerOrder order2 = this.order;
            if (order2 != null && order2.isReopt()) {
                contentPanel.insertChild(fullRefundButton, new LayoutParams(-1, context.getHost().dimension(30)));
                reoptApplied = true;
            }
        }
        this.contentPanel.validate();
        this.contentPanel.repaint();
    }

    /**
     * Replaces the host's settlement items with lines built from itemViews, not from jj. jj only
     * supplies the remark, which is left unchanged when jj is null. The result is then sent to the
     * second screen.
     */
    public void showOrderDetail2(ServerOrder jj) {
        SettlementInfo jg = host.getSettlementInfo();
        jg.getItems().clear();
        ArrayList<ItemInfo> list = new ArrayList<>();
        Stack<ItemInfo> stack = new Stack<>();
        collectItems(list, stack);
        jg.setStack(stack);
        jg.getItems().addAll(list);
        if (jj != null) {
            jg.setRemark("整单备注:" + jj.getMemo());
        }
        this.context.getMainView().updateSecondScreenOrder(jg);
    }

    /**
     * serialLabel doubles as the marker that this snack title exists; updateSnackTitle does
     * nothing else while it is null.
     */
    public final ModeView createSnackTitle() {
        AppLog.debug("BillOrderListView", "init snack title");
        ModeView row = inputHelper.buildDialogView(false, this);
        // child ids defined by the snack title layout
        serialLabel = (ControllerView) row.getChild(101);
        cardPeopleLabel = (ControllerView) row.getChild(12);
        openTimeLabel = (ControllerView) row.getChild(102);
        return row;
    }

    /**
     * Card-style title: table info with an edit icon, then the waiter on the left and the start
     * time on the right, filled at once by updateTitleLabels.
     */
    public final ModeView createCardRow() {
        ViewFactory factory = context.getHost();
        ModeView row = factory.newVerticalLineLayout();
        PanelBuilder panel = factory.createRowPanel();
        this.tableInfoLabel = factory.createLabel("", factory.defaultColor(), 16);
        SelectableView button = factory.createIconButton(factory.loadImage("/img/edit.png"), null, null, null);
        button.setClickListener(this);
        View2 view = button.getView();
        // Id 4 sends a click on the edit icon to changeTitle through handleAction.
        view.setId(4);
        PanelBuilder panel2 = factory.createPanel();
        ControllerView label = tableInfoLabel;
        LayoutParams layoutParams;
        // In linked mode the table label gets a fixed width of 250 plus a left margin; otherwise
        // it is only positioned with gravity 1.
        if (linkedMode) {
            LayoutParams params2;
            layoutParams = params2 = new LayoutParams(factory.dimension(250), -2);
            params2.setMarginsFrom(factory, 10, 0, 0, 0);
        } else {
            layoutParams = new LayoutParams(1);
        }
        panel2.insertChild(label, layoutParams);
        LayoutParams params2 = new LayoutParams(0, -2);
        params2.setWeight(1);
        panel.insertChild(panel2, params2);
        LayoutParams params4;
        LayoutParams params5 = params4 = new LayoutParams(factory, 30, 28);
        params4.setMarginsFrom(factory, 0, 0, 5, 0);
        panel.insertChild(view, params5);
        row.insertChild(panel, new LayoutParams(-1, -2));

        PanelBuilder panel3 = factory.createPanel();
        waiterLabel = factory.createLabel("", factory.defaultColor(), 12);
        startTimeLabel = factory.createLabel("", factory.defaultColor(), 12);
        panel3.insertChild(waiterLabel);

        ControllerView c1 = startTimeLabel;
        LayoutParams params7 = new LayoutParams();
        params7.setGravity(5);
        panel3.insertChild(c1, params7);

        LayoutParams params9;
        LayoutParams params10 = params9 = new LayoutParams(-1, -2);
        params9.setMarginsFrom(factory, 10, 5, 10, 0);
        row.insertChild(panel3, params10);
        updateTitleLabels();
        return row;
    }

    /**
     * Fills the snack title from the bound order, so an order must be bound whenever serialLabel
     * exists. The serial is left-padded to four digits. The card/people label is rewritten only
     * when the shop uses cards or needs a people count.
     */
    public void updateSnackTitle() {
        AppLog.debug("BillOrderListView", "update snack title");
        if (serialLabel != null) {
            AppLog.debug("BillOrderListView", "流水号 = " + NumericUtils.padLeftZeros(order.getSerialId(), 4));
            serialLabel.setText("流水号：" + NumericUtils.padLeftZeros(order.getSerialId(), 4));
            AppLog.debug("BillOrderListView", "width = " + serialLabel.getLayout().width + "height = " + serialLabel.getLayout().height);
            openTimeLabel.setText(Clock.formatDateTime(order.getOpenTime()));
            boolean z = context.getSet().getShopConfig().getUseCard();
            boolean s = context.getSet().getShopConfig().getFastFoodNeedPersonNum();
            if (z || s) {
                StringBuffer buffer = new StringBuffer();
                String cardId;
                if (z) {
                    cardId = order.getCardId();
                    // Card ids longer than five characters are shortened to the first three, "..."
                    // and the last one: "A1234567" becomes "A12...7".
                    if (cardId != null && cardId.length() > 5) {
                        cardId = cardId.substring(0, 3) + "..." + cardId.substring(cardId.length() - 1);
                    }

                    // An empty card id shows the placeholder "牌号" instead of a number.
                    if (!StringUtil.isEmpty(cardId)) {
                        buffer.append(cardId + "号");
                    } else {
                        buffer.append("牌号");
                    }
                }

                if (s) {
                    if (buffer.length() > 0) {
                        buffer.append("/");
                    }

                    // A people count below 1 shows the placeholder "人数"; with card "12" and 3
                    // people the label reads "12号/3人".
                    if (order.getPeople() < 1) {
                        buffer.append("人数");
                    } else {
                        buffer.append(order.getPeople() + "人");
                    }
                }
                cardPeopleLabel.setText(buffer.toString());
            }

            // titleView is laid out, validated and repainted so the new label texts take effect.
            titleView.doLayout();
            AppLog.debug("BillOrderListView", "dolayout");
            titleView.validate();
            AppLog.debug("BillOrderListView", "repaint");
            titleView.repaint();

        } else {
            AppLog.debug("BillOrderListView", "serialLabel is null");
        }
    }

    /**
     * Each label is null-checked because the snack title never creates them. The table text
     * switches to size 15 once it reaches 20 characters, otherwise 16.
     */
    public void updateTitleLabels() {
        TextItem label = tableInfoLabel;
        if (label != null) {
            label.setText("桌台：" + bill.getName() + "  客人数：" + bill.getUseNum() + "/" + bill.getNum());
            this.tableInfoLabel.setStyle(context.getHost().createTextStyle(this.tableInfoLabel.getText().length() >= 20 ? 15 : 16));
        }
        TextItem waiter = waiterLabel;
        if (waiter != null) {
            waiter.setText("服务员：" + bill.getWaiter());
        }
        TextItem startTime = startTimeLabel;
        if (startTime != null) {
            startTime.setText("开台时间：" + Clock.formatTime(bill.getStartTime()));
        }
    }

    public final void addTitleRow(ModeView row) {
        AppLog.debug("BillOrderListView", "init title");
        Settings2 config = this.context.getSet().getShopConfig();
        // A missing shop config falls back to the card-style title.
        if (config != null && config.getSnack()) {
            titleView = createSnackTitle();
        } else {
            titleView = createCardRow();
        }
        ModeView title = this.titleView;
        LayoutParams params1 = new LayoutParams(-1, -2);
        params1.setMarginsFrom(this.context.getHost(), 0, 6, 0, 5);
        row.insertChild(title, params1);
        Separator separator = this.context.getHost().createSeparator(8, 0, Color.LIGHT_GRAY);
        LayoutParams params3 = new LayoutParams(-1, 1);
        params3.setMarginsFrom(this.context.getHost(), 3, 0, 3, 0);
        row.insertChild(separator, params3);
    }

    /**
     * Only the card-style title has tableInfoLabel, so snack shops skip this refresh.
     */
    public final void updateTitleInfo() {
        if (tableInfoLabel != null) {
            this.updateTitleLabels();
            titleView.validate();
        }

    }

    /**
     * The button is only created here; showOrderDetail inserts it into contentPanel once a reopt
     * order is shown.
     */
    public void addReopenButton() {
        ViewFactory factory = context.getHost();
        this.fullRefundButton = factory.createButton("全单退菜", factory.createTextStyle(16), factory.defaultColor(),
                "/img/bill/button.png", 3, this);
    }

    public CallbackHost getFoodSelector() {
        return foodSelector;
    }

    public void setFoodSelector(CallbackHost foodSelector) {
        this.foodSelector = foodSelector;
    }

    /**
     * A null order has nothing to call up; otherwise plain dishes and combos are both checked.
     */
    public final boolean hasCallableFoods(ServerOrder jj) {
        return jj != null && (hasCallableItems(jj.getFoods()) || hasCallableItems(jj.getComboFoods()));
    }

    /**
     * True at the first entry that is confirmed and not refunded; null arrays and null entries
     * count as nothing.
     */
    public final boolean hasCallableItems(OrderDetail2[] mjs) {
        if (mjs != null) {
            for (int i = 0; i < mjs.length; i++) {
                OrderDetail2 mj = mjs[i];
                if (mj != null && mj.isConfirmed() && !mj.isRefund()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * The popup for a dish row opens only while an order is bound, and gets the linked flag and
     * host so its actions target the right table.
     */
    public void handleReverse(View2 yh3, OrderItemData r) {
        if (this.order != null) {
            OrderPopupMenu menu = new OrderPopupMenu(context, contentPanel, yh3, this.order, r, bill, linkedMode, host);
            menu.showPopup();
        }
    }

    /**
     * Maps a view id to an action, logging it with a "联台 " prefix in linked mode. Ids without a
     * case are ignored.
     */
    public void handleAction(int i) {
        String s;
        if (linkedMode) {
            s = "联台 ";
        } else {
            s = "";
        }
        switch (i) {
            case 1:
                AppLog.debug("BillOrderListView", s + "点击 点菜");
                IdRegistry.registryEntry026.send();
                this.orderFood();
                break;
            case 2:
                AppLog.debug("BillOrderListView", s + "点击 整单催菜");
                IdRegistry.registryEntry047.send();
                this.rushAll();
                break;
            case 3:
                AppLog.debug("BillOrderListView", s + "点击 整单退菜");
                this.refundAll();
                break;
            case 4:
                AppLog.debug("BillOrderListView", s + "点击 改抬头");
                IdRegistry.registryEntry022.send();
                this.changeTitle();
                break;
            case 5:
                AppLog.debug("BillOrderListView", s + "点击 并台");
                this.mergeTable();
                break;
            case 6:
                AppLog.debug("BillOrderListView", s + "点击 换台");
                this.changeTable();
                break;
            case 7:
                AppLog.debug("BillOrderListView", s + "点击 整单叫起");
                IdRegistry.registryEntry044.send();
                this.callUpAll();
                break;
            case 103:
                // edit card number and people count; takeaway orders use dialog type 11
                this.inputHelper.showSelector(order.getCardId(), String.valueOf(order.getPeople()), order.isTake() ? 11 : 10);
        }

    }

    /**
     * The joined table whose bill this list shows in linked mode (the linked refund, rush and
     * title change address it by id); a single table's list has none.
     */
    public ProductInfo2 getTable() {
        return host instanceof JoinTableBillOrderMainView ? ((JoinTableBillOrderMainView) host).getJoinTable() : null;
    }
}

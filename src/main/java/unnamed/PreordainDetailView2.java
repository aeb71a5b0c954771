/*
 * Builds a detail screen for one preordered booking: a top bar with a back button and title, two
 * rows of booking info, a scrollable food table, a footer with the memo and amounts, and action
 * buttons that depend on the order state. The constructor builds everything into rootLayout
 * through buildLayout, which runs the section builders top to bottom. addTo later mounts
 * rootLayout into a host and only then attaches foodList to foodTable. Buttons carry ids 1 to 5,
 * and onClick maps them to going back, a desk remark lookup, dish ordering, a customer-not-arrived
 * submit or opening a table, mostly through the preordain's context and its web order view.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Serves as the click listener for every button it creates, and is passed as itself to
 * DishEditView in orderDishes.
 */
public class PreordainDetailView2 implements ClickListener3, UpgradeTaskCallback {
    /**
     * Scroll pane made in buildMenuSection that holds only the header row until addTo adds
     * foodList, so addTo must run after construction.
     */
    public LayoutContainer foodTable;
    /**
     * Column of food and combo rows filled by addFoodRows and addComboFoods; both fields stay null
     * until buildMenuSection runs.
     */
    public PanelBuilder foodList;

    public final ViewFactory uiFactory;
    public final Preordain preordain;
    public final PanelBuilder rootLayout;
    public PanelBuilder topBar;

    /**
     * The data and the factory are stored before rootLayout is created and buildLayout is called,
     * because buildLayout and its helpers read these fields.
     */
    public PreordainDetailView2(ViewFactory viewFactory, Preordain preordainData) {
        this.preordain = preordainData;
        this.uiFactory = viewFactory;
        this.rootLayout = this.uiFactory.createColumn();
        buildLayout(viewFactory);
    }

    /**
     * Inserts the whole screen into the target with a bottom margin of 38, attaches the food list
     * to the table, then lays out and repaints the target.
     */
    public void addTo(LayoutHolder targetLayout) {
        PanelBuilder panelBuilder = this.rootLayout;
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.setMarginsFrom(this.uiFactory, 0, 0, 0, 38);
        targetLayout.insertChild(panelBuilder, layoutParams);
        // The food list joins the scroll pane only here, after the header row added in
        // buildMenuSection, so it appears below the header.
        this.foodTable.addChildWithLayout(this.foodList, new LayoutParams(-1, -2));
        targetLayout.finishLayout();
        targetLayout.repaint();
    }

    /**
     * Creates the header row and the food list, fills the list, and puts the scroll pane in a row
     * that takes the spare height of rootLayout, followed by a grey separator.
     */
    public final void buildMenuSection(ViewFactory uiFactory) {
        PanelBuilder menuMainLayout = uiFactory.createRow();
        TextStyle textStyle = uiFactory.textStyle(1, 18);
        // The header columns are dish, unit price, quantity and total; false gives the header the
        // normal left name margin of 30.
        PanelBuilder headerRow = createFoodRow(uiFactory, textStyle, "菜品", "单价", "数量", "总额", false);
        this.foodList = uiFactory.createColumn();
        this.foodList.setSpacing(0);
        headerRow.setSpacing(0);
        // Plain foods are added before combos, so combo rows always follow the plain ones in the
        // list.
        addFoodRows(uiFactory, uiFactory.textStyle(16), this.foodList);
        addComboFoods(uiFactory, uiFactory.textStyle(16), this.foodList);
        this.foodTable = uiFactory.createScrollPane();
        this.foodTable.addChild(headerRow);
        this.foodTable.setPadding2(20);
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        menuMainLayout.insertChild(this.foodTable, layoutParams);
        PanelBuilder panelBuilder = this.rootLayout;
        // Height 0 with weight 1 lets this row stretch over the space left between the info
        // section above and the footer below.
        LayoutParams layoutParams2 = new LayoutParams(-1, 0);
        layoutParams2.setWeight(1);
        layoutParams2.setMarginsFrom(uiFactory, 30, 0, 100, 0);
        panelBuilder.insertChild(menuMainLayout, layoutParams2);
        Separator componentView = uiFactory.createSeparator(1, 0, Color.GRAY);
        LayoutParams separatorLayout = new LayoutParams(-1, 1);
        separatorLayout.setMarginsFrom(uiFactory, 0, 14, 0, 14);
        this.rootLayout.insertChild(componentView, separatorLayout);
    }

    /**
     * Adds two label rows and a separator to rootLayout, then fills them with booking fields:
     * arrival time, orderer, phone and table number in the first row, and table type, people
     * count, order number and pay status in the second.
     */
    public final void buildInfoSection(ViewFactory uiFactory) {
        PanelBuilder leftInfoLayout = uiFactory.createRow();
        PanelBuilder rightInfoLayout = uiFactory.createRow();
        LayoutParams containerLayout = new LayoutParams(-1, -2);
        containerLayout.setMarginsFrom(uiFactory, 30, 10, 0, 5);
        this.rootLayout.insertChild(leftInfoLayout, containerLayout);
        LayoutParams containerLayout2 = new LayoutParams(-1, -2);
        containerLayout2.setMarginsFrom(uiFactory, 30, 0, 0, 10);
        this.rootLayout.insertChild(rightInfoLayout, containerLayout2);
        Separator componentView = uiFactory.createSeparator(1, 0, Color.GRAY);
        LayoutParams separatorLayout = new LayoutParams(-1, 1);
        separatorLayout.setMarginsFrom(uiFactory, 0, 0, 0, 10);
        this.rootLayout.insertChild(componentView, separatorLayout);
        // These two params objects are reused for several labels: the weight 4 params for most of
        // them, and the weight 3 params with a left margin of 20 for the orderer and people count,
        // so each row splits 4:3:4:4.
        LayoutParams toTimeLayout = new LayoutParams(0, -2);
        toTimeLayout.setWeight(4);
        LayoutParams orderPersonLayout = new LayoutParams(0, -2);
        orderPersonLayout.setWeight(3);
        orderPersonLayout.setMarginsFrom(uiFactory, 20, 0, 0, 0);
        TextStyle defaultTextStyle = uiFactory.textStyle(16);
        Preordain mDPreordainData = this.preordain;
        ControllerView toTimeControllerView = uiFactory.createLabel("到店时间：" + mDPreordainData.getFormattedTime(), defaultTextStyle);
        leftInfoLayout.insertChild(toTimeControllerView, toTimeLayout);
        ControllerView orderPersonView = uiFactory.createLabel("订餐人：" + mDPreordainData.getName6(), defaultTextStyle);
        leftInfoLayout.insertChild(orderPersonView, orderPersonLayout);
        ControllerView orderPhoneLabel = uiFactory.createLabel("电   话：" + mDPreordainData.getNote(), defaultTextStyle);
        leftInfoLayout.insertChild(orderPhoneLabel, toTimeLayout);
        // Table number, table type and pay status are read from the phone order, not from the
        // preordain itself.
        ControllerView orderViewTableLabel = uiFactory.createLabel("台   号：" + this.preordain.getPhoneOrder().getTableNo(), defaultTextStyle);
        leftInfoLayout.insertChild(orderViewTableLabel, toTimeLayout);
        ControllerView orderViewTableType = uiFactory.createLabel("桌位类型：" + this.preordain.getPhoneOrder().getTableName(), defaultTextStyle);
        rightInfoLayout.insertChild(orderViewTableType, toTimeLayout);
        ControllerView peoCount = uiFactory.createLabel("人   数：" + mDPreordainData.getPeopleCount(), defaultTextStyle);
        rightInfoLayout.insertChild(peoCount, orderPersonLayout);
        ControllerView orderNo = uiFactory.createLabel("订单号：" + mDPreordainData.getOrderNo(), defaultTextStyle);
        rightInfoLayout.insertChild(orderNo, toTimeLayout);
        ControllerView payState = uiFactory.createLabel("支付状态：" + this.preordain.getPhoneOrder().getPayStatusText(), defaultTextStyle);
        rightInfoLayout.insertChild(payState, toTimeLayout);
    }

    /**
     * Builds the top bar and adds it at a height of 60 dp, then adds the info, menu and footer
     * sections; the order of these calls is their top-to-bottom order on screen.
     */
    public final void buildLayout(ViewFactory viewFactory) {
        this.topBar = viewFactory.newHolder();
        SelectableView retBtn = viewFactory.createButton("/img/more/return.png", (String) null, (String) null);
        // Id 1 routes this button's clicks to goBack in onClick.
        retBtn.setId(1);
        retBtn.setClickListener(this);
        View2 retView = retBtn.getView();
        LayoutParams retParams = new LayoutParams(viewFactory, 100, 41);
        retParams.setMarginsFrom(viewFactory, 20, 10, 0, 10);
        this.topBar.insertChild(retView, retParams);

        ControllerView titleLabel = viewFactory.createLabel("订单详情", viewFactory.textStyle(1, 24));
        this.topBar.insertChild(titleLabel, new LayoutParams(17));

        this.topBar.setSpacing(1431655799);
        PanelBuilder panelBuilder = this.rootLayout;
        PanelBuilder panelBuilder1 = this.topBar;
        panelBuilder1.pack();
        panelBuilder.insertChild(panelBuilder1, new LayoutParams(-1, viewFactory.dp(60)));
        buildInfoSection(viewFactory);
        buildMenuSection(viewFactory);
        buildFooter(viewFactory);
    }

    /**
     * Dispatches on the clicked view's id, which buildLayout and createActionButton set; ids other
     * than 1 to 5 fall through with no action.
     */
    @Override
    public void onClick(View2 uiEvent) {
        switch (uiEvent.getId()) {
            case 1:
                AppLog.debug("MDPreordainDetailView", "点击 返回");
                goBack();
                break;
            case 2:
                AppLog.debug("MDPreordainDetailView", "点击 桌台备注");
                // Queues a desk lookup for the order bundle and this preordain on the web order
                // view.
                this.preordain.getContext().getWebOrderView().queueDeskLookup(this.preordain.getOrderBundle(), this.preordain);
                break;
            case 3:
                AppLog.debug("MDPreordainDetailView", "点击 菜品等叫");
                orderDishes();
                break;
            case 4:
                AppLog.debug("MDPreordainDetailView", "点击 顾客未到店");
                // State 4 is set before the submit is queued, so the submitted bundle carries the
                // customer-not-arrived state.
                preordain.getOrderBundle().setState(4);
                this.preordain.getContext().getWebOrderView().queueOrderSubmit(this.preordain.getOrderBundle());
                break;
            case 5:
                AppLog.debug("MDPreordainDetailView", "点击 开台");
                openTable();
                break;
        }
    }

    /**
     * Wraps the factory label with gravity 0; the price, quantity and total columns use this,
     * while the name column uses the factory label directly.
     */
    public final ControllerView createLabel(ViewFactory viewFactory, TextStyle textStyle, String str) {
        ControllerView createLabel = viewFactory.createLabel(str, textStyle);
        createLabel.setGravity(0);
        return createLabel;
    }

    /**
     * Builds one four-column row with weights 3:1:1:1 for name, price, quantity and total. For a
     * waived row the name is indented by 50 instead of 30, and the quantity gets a left margin of
     * -20.
     */
    public final PanelBuilder createFoodRow(ViewFactory viewFactory, TextStyle textStyle, String str, String str2, String str3, String str4, boolean isWaived) {
        PanelBuilder newPanel = viewFactory.createRow();
        ControllerView nameLabel = viewFactory.createLabel(str, textStyle);
        LayoutParams nameParams = new LayoutParams(0, -2);
        nameParams.setWeight(3);
        nameParams.setMarginsFrom(viewFactory, isWaived ? 50 : 30, 0, 0, 0);
        newPanel.insertChild(nameLabel, nameParams);

        ControllerView priceLabel = createLabel(viewFactory, textStyle, str2);
        LayoutParams priceParams = new LayoutParams(0, -2);
        priceParams.setWeight(1);
        newPanel.insertChild(priceLabel, priceParams);

        ControllerView countLabel = createLabel(viewFactory, textStyle, str3);
        LayoutParams countParams = new LayoutParams(0, -2);
        countParams.setWeight(1);
        countParams.setMarginsFrom(viewFactory, isWaived ? -20 : 0, 0, 0, 0);
        newPanel.insertChild(countLabel, countParams);

        ControllerView totalLabel = createLabel(viewFactory, textStyle, str4);
        LayoutParams totalParams = new LayoutParams(0, -2);
        totalParams.setWeight(1);
        newPanel.insertChild(totalLabel, totalParams);
        return newPanel;
    }

    // Sets option flag 1 on every food and combo of the order.
    public final void markAllFoods() {
        // Each level is null-checked, so a missing bundle, order or array just leaves nothing
        // marked; the OR keeps all other option bits.
        PreOrder preOrder = this.preordain.getOrderBundle();
        if (preOrder != null) {
            ServerOrder serverOrder = preOrder.getOrder();
            if (serverOrder != null) {
                OrderDetail2[] allFoods = serverOrder.getAllFoods();
                if (allFoods != null) {
                    for (OrderDetail2 orderDetail2 : allFoods) {
                        if (orderDetail2 != null) {
                            orderDetail2.setOption(orderDetail2.getOption() | 1);
                        }
                    }
                }
                ComboFood[] comboFoods = serverOrder.getComboFoods();
                if (comboFoods != null) {
                    int length = comboFoods.length;
                    int i = 0;
                    while (i < length) {
                        // Combo entries are treated as OrderDetail2 here, so the combo itself gets
                        // the flag; its sub foods are not visited.
                        OrderDetail2 orderDetail3 = comboFoods[i];
                        if (orderDetail3 != null) {
                            orderDetail3.setOption(orderDetail3.getOption() | 1);
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Adds a memo row with a column of amount labels, then a row of action buttons chosen by the
     * bundle's state. State 0 gives desk remark and dish ordering, and state 1 gives open table.
     * Both states add the customer-not-arrived button unless the shop is in snack mode, and any
     * other state adds no buttons.
     */
    public final void buildFooter(ViewFactory viewFactory) {
        PanelBuilder newPanel = viewFactory.createRow();
        newPanel.insertChild(viewFactory.createLabel("备注：", viewFactory.textStyle(16)), new LayoutParams(-2, -2));
        ControllerView twoRowView = viewFactory.createMultiLineLabel(2);
        twoRowView.setText(this.preordain.getMemo3());
        twoRowView.setTextStyle(viewFactory.textStyle(16));
        twoRowView.setMaxLines(1);
        twoRowView.setBackground(Color.TRANSPARENT);
        LayoutParams twoRowLayout = new LayoutParams(0, -1);
        twoRowLayout.setWeight(60);
        newPanel.insertChild(twoRowView, twoRowLayout);

        PanelBuilder vScrollView = viewFactory.createColumn();
        LayoutParams horizontalContainerLayout = new LayoutParams(0, -2);
        horizontalContainerLayout.setWeight(60);
        newPanel.insertChild(vScrollView, horizontalContainerLayout);

        Preordain mDPreordainData = this.preordain;
        // Four entries fill two rows of two: the receivable and discount amounts on the first row,
        // then an empty label and the paid amount on the second; the discount comes from the phone
        // order's preferential price through formatCentsAsString.
        String[] amountLines = {"应收金额：" + mDPreordainData.getMoneyText(),
                "优惠金额：" + NumericUtils.formatCentsAsString(this.preordain.getPhoneOrder().getPreferential().getPrice()), "",
                "实收金额：" + this.preordain.getPaidAmountText()};
        viewFactory.textStyle(16);
        // Two amount labels per row
        PanelBuilder panelBuilder = null;
        for (int i = 0; i < amountLines.length; i++) {
            // A new row starts at each even index, so with four entries rows open at 0 and 2, and
            // entries 1 and 3 join the row opened just before them.
            if (i % 2 == 0 || panelBuilder == null) {
                panelBuilder = viewFactory.createRow();
                LayoutParams rowLayout = new LayoutParams(-1, -2);
                rowLayout.setMarginsFrom(viewFactory, 0, 0, 0, 10);
                vScrollView.insertChild(panelBuilder, rowLayout);
            }
            ControllerView amountLabel = viewFactory.createLabel(amountLines[i], viewFactory.textStyle(1, 18));
            LayoutParams tempLayout = new LayoutParams(-2);
            tempLayout.setWeight(4);
            tempLayout.setMarginsFrom(viewFactory, 20, 0, 20, 0);
            panelBuilder.insertChild(amountLabel, tempLayout);
        }
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMarginsFrom(viewFactory, 30, 0, 30, 20);
        this.rootLayout.insertChild(newPanel, params);
        PanelBuilder listButtons = viewFactory.createRow();
        LayoutParams buttonsLayout = new LayoutParams(viewFactory, 140, 48);
        buttonsLayout.setMarginsFrom(viewFactory, 30, 0, 30, 0);
        TextStyle buttonTextStyle = viewFactory.textStyle(20);
        // Reading the state dereferences the order bundle without a check, so a bundle must be
        // present when the footer is built.
        int state = this.preordain.getOrderBundle().getState();
        switch (state) {
            case 0:
                // The ids 2 to 5 given here match the cases in onClick.
                listButtons.insertChild(createActionButton(viewFactory, buttonTextStyle, viewFactory.defaultColor(), "/img/pay_no.png", "桌台备注", 2), buttonsLayout);
                listButtons.insertChild(createActionButton(viewFactory, buttonTextStyle, Color.WHITE, "/img/pay_yes.png", "菜品等叫", 3), buttonsLayout);
                // The "customer not arrived" button is left out in snack mode.
                if (!this.preordain.getContext().getSet().getShopConfig().getSnack()) {
                    listButtons.insertChild(createActionButton(viewFactory, buttonTextStyle, viewFactory.defaultColor(), "/img/pay_no.png", "顾客未到店", 4), buttonsLayout);
                    break;
                }
                break;
            case 1:
                listButtons.insertChild(createActionButton(viewFactory, buttonTextStyle, viewFactory.defaultColor(), "/img/pay_yes.png", "开    台", 5), buttonsLayout);
                if (!this.preordain.getContext().getSet().getShopConfig().getSnack()) {
                    listButtons.insertChild(createActionButton(viewFactory, buttonTextStyle, viewFactory.defaultColor(), "/img/pay_no.png", "顾客未到店", 4), buttonsLayout);
                    break;
                }
                break;
        }
        LayoutParams params2 = new LayoutParams(-2, -2);
        params2.setGravity(1);
        this.rootLayout.insertChild(listButtons, params2);
    }

    /**
     * Lists the bill's plain foods as rows through addFoodList.
     */
    public final void addFoodRows(ViewFactory uiFactory, TextStyle textStyle, PanelBuilder panelBuilder) {
        addFoodList(this.preordain.getBillInfo().getFoods(), uiFactory, textStyle, panelBuilder, false);
    }

    /**
     * Passes the bundle and the preordain to the web order view for an idle desk check; no order
     * state changes here.
     */
    public void openTable() {
        this.preordain.getContext().getWebOrderView().queueIdleDeskCheck(this.preordain.getOrderBundle(), this.preordain);
    }

    /**
     * If any printable food lacks a code or a unit, opens a 760 by 660 dialog to edit that one
     * food and returns. Only when none is pending does it set state 1, mark every food with flag 1
     * and queue the order submit, so each click deals with at most one pending food.
     */
    public void orderDishes() {
        OrderDetail2 pendingFood = findPendingFood();
        if (pendingFood != null) {
            DishEditView dishEditView = new DishEditView(this.preordain.getContext(), pendingFood, this);
            new ConfirmDialogView2(this.preordain.getContext().getMainView(), pendingFood.getName(), dishEditView.getRootLayout()).showSized(760, 660, dishEditView);
            return;
        }
        this.preordain.getOrderBundle().setState(1);
        markAllFoods();
        this.preordain.getContext().getWebOrderView().queueOrderSubmit(this.preordain.getOrderBundle());
    }

    /**
     * Builds a holder titled with the image path that holds the text label; the holder and the
     * label both get this listener and the same id, so a click on either reaches the same onClick
     * case. The holder is packed and then returned.
     */
    public final View2 createActionButton(ViewFactory uiFactory, TextStyle textStyle, Color color, String image, String text, int id) {
        LayoutHolder rowLayout = uiFactory.newHolder();
        rowLayout.setTitle(image);
        rowLayout.setVisible(false);
        View2 button = uiFactory.createLabel(text, textStyle);
        button.setTextColor(color);
        rowLayout.insertChild(button, new LayoutParams(17));
        rowLayout.setClickListener(this);
        button.setClickListener(this);
        rowLayout.setId(id);
        button.setId(id);
        rowLayout.setGap(12);
        rowLayout.pack();
        return rowLayout;
    }

    /**
     * Flattens combos into one list: for each combo a new detail holding its name, need, num and
     * combo info price, followed by its sub foods with option flag 32 set. A combo with two sub
     * foods, for example, yields three rows with the combo row first.
     */
    public final void addComboFoods(ViewFactory uiFactory, TextStyle textStyle, PanelBuilder foodRoot) {
        ArrayList<OrderDetail2> comboDetails = new ArrayList<>();
        ComboFood[] comboFoods = this.preordain.getBillInfo().getComboFoods();
        if (comboFoods != null) {
            for (int i = 0; i < comboFoods.length; i++) {
                ComboFood combo = comboFoods[i];
                if (combo != null) {
                    OrderDetail2 comboDetail = new OrderDetail2();
                    comboDetail.setName(combo.getName());
                    comboDetail.setNeed(combo.getNeed());
                    comboDetail.setNum(combo.getNum());
                    comboDetail.setRealPrice(combo.getComboInfo().getPrice());
                    comboDetails.add(comboDetail);
                    OrderDetail2[] subFoods = combo.getSubFoods();
                    if (subFoods != null) {
                        for (int j = 0; j < subFoods.length; j++) {
                            OrderDetail2 subFood = subFoods[j];
                            subFood.setOption(subFood.getOption() | 32);
                            comboDetails.add(subFood);
                        }
                    }
                }
            }
        }
        addFoodList(comboDetails.toArray(new OrderDetail2[comboDetails.size()]), uiFactory, textStyle, foodRoot, true);
    }

    /**
     * Adds one row per non-null detail, and all rows share one params object with a top margin of
     * 7. The name cell joins name, spec and option string, plus the method in brackets when it is
     * not empty and not the text null. Waived rows get a bullet prefix and blank price and total
     * cells.
     */
    public final void addFoodList(OrderDetail2[] orderDetailArr, ViewFactory viewFactory, TextStyle textStyle, PanelBuilder popup2, boolean isComboFood) {
        if (orderDetailArr != null) {
            LayoutParams foodRowLayoutParams = new LayoutParams(-1, -2);
            foodRowLayoutParams.setMarginsFrom(viewFactory, 0, 7, 0, 0);
            for (int i = 0; i < orderDetailArr.length; i++) {
                OrderDetail2 orderDetail2 = orderDetailArr[i];
                if (orderDetail2 != null) {
                    boolean isFoodWaived = orderDetail2.isWaived();
                    StringBuilder foodDeatilBuilder = new StringBuilder();
                    foodDeatilBuilder.append(orderDetail2.getName());
                    foodDeatilBuilder.append(orderDetail2.getDisplaySpec());
                    foodDeatilBuilder.append(orderDetail2.getOptionString());
                    String method = orderDetail2.getMethod();
                    if (TextUtils2.isNotEmpty(method) && !"null".equals(method)) {
                        foodDeatilBuilder.append("    (").append(method).append(")");
                    }
                    // Real price is held in cents and divided by 100 for display, so 1250 shows as
                    // 12.50; quantity and need are formatted as they are.
                    popup2.insertChild(createFoodRow(viewFactory, textStyle, (isFoodWaived ? "• " : "") + foodDeatilBuilder.toString(), isFoodWaived ? "" : NumericUtils.formatTwoDecimalsNoNegZero(orderDetail2.getRealPrice() / 100.0f), NumericUtils.formatTwoDecimalsNoNegZero(orderDetail2.getNum()), isFoodWaived ? "" : NumericUtils.formatTwoDecimalsNoNegZero(orderDetail2.getNeed()), isFoodWaived), foodRowLayoutParams);
                }
            }
        }
    }

    // Returns the first printable food that lacks a code or a unit.
    public final OrderDetail2 findPendingFood() {
        ServerOrder serverOrder;
        // A null preordain or bill gives null, which orderDishes takes to mean no food is pending.
        if (!(this.preordain == null || (serverOrder = this.preordain.getBillInfo()) == null)) {
            OrderDetail2[] foods = serverOrder.getFoods();
            if (foods != null) {
                for (OrderDetail2 orderDetail : foods) {
                    // Foods are scanned in array order, so the earliest matching food is the one
                    // returned.
                    if (orderDetail.isPrintDetail() && (orderDetail.getFoodCode().isEmpty() || orderDetail.getUnit().isEmpty())) {
                        return orderDetail;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Going back only notifies the preordain's listener; this view removes nothing itself.
     */
    public final void goBack() {
        this.preordain.notifyListener();
    }

    @Override
    public int doTask(ElementFactory elementFactory, int i) {
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int i) {
    }
}

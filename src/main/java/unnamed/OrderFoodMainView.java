/*
 * Drives the order-food page: a fixed-width order list presenter beside a food selection session
 * that fills the rest of a row layout. Most commands just forward to orderPresenter or
 * orderSession, and the constructor builds both in setupView. onShow loads a pending, pre-order or
 * unfinished order, registers for events 144, 308 and 320 and sets the key dispatcher; onClose
 * unregisters the same events. foodCounts and foodWeights record what a loaded order already
 * holds, so line sums can report only what was added on top of it.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class OrderFoodMainView implements Canvas2,Page,DataChangeListener,OrderStatus {
    public final ModuleRegistry2 app;
    public OrderListView2 orderPresenter;
    public FoodSelectView orderSession;
    public final ModeView rootLayout;
    public PanelBuilder orderPanelView;
    public TableOrderInfo orderState;
    public final PreOrder tableInfo;
    public final OrderFoodViewModuleImpl billFactory;
    /**
     * Set in onShow from the quick pay state and read again in onClose, so the metric sends on
     * show and on close follow the same branch.
     */
    public boolean tableFlag;
    public final QuickPayMethod userSession;
    public final boolean isMustSelectEnabled;
    /**
     * pendingBill is set from outside before showing and applied in onShow; reloadBill is set by
     * reLoad on the new page and consumed once by loadPendingBill.
     */
    public ServerOrder pendingBill = null;
    public ServerOrder reloadBill = null;
    public boolean showingView = false;
    public boolean initialized =false;
    /**
     * Per food id, the quantity already in the loaded order, in hundredths, since getFoodQuantity
     * divides by 100; cleared on each onShow.
     */
    public final HashMap<String,Long> foodCounts = new HashMap<String, Long>();
    /**
     * Per addition name, the summed addition amounts from the loaded order.
     */
    public final HashMap<String,Float> foodWeights = new HashMap<String, Float>();
    public int orderLimit = 10;
    public final ItemMatcher orderListener;

    public OrderFoodMainView(ModuleRegistry2 app, TableOrderInfo orderState, OrderFoodViewModuleImpl billFactory, int option, PreOrder tableInfo){
        this.app = app;
        this.tableInfo = tableInfo;
        this.billFactory = billFactory;
        SettingsStore set = app.getSet();
        Settings2 config = set.getShopConfig();
        // Read once here, while scheduleBillLoad, loadUnfinishedOrder and onOrderFailed read the
        // same setting again at call time.
        isMustSelectEnabled = config.getSnack();
        this.rootLayout = app.getHost().newLineLayout();
        // A null state is replaced by an empty TableOrderInfo, so later orderState reads need no
        // null check.
        this.orderState = orderState == null ? new TableOrderInfo() : orderState;
        this.userSession = app.getPay().getPayState();
        this.orderListener = new OrderFoodTask(this);
        // Runs last, after every field it reads, such as app, tableInfo and orderListener, is
        // assigned.
        setupView(option);
    }

    public final void initPresenter(int option) {
        // Inserted first, the presenter panel takes a fixed width from host dimension 290 with a
        // right margin, before the session panel is added beside it.
        orderPresenter = new OrderListView2(app, this, orderState, option);
        ViewFactory host = app.getHost();
        PanelBuilder rootLayout = this.rootLayout;
        PanelBuilder presenterView = orderPresenter.getMainPanel();
        LayoutParams lp = new LayoutParams(host.getDimension(290), -1);
        lp.setMargins(0, 0, host.getDimension(10), 0);
        rootLayout.insertChild(presenterView, lp);
    }

    public void showOrderDialog() {
        FoodSelectView foodSelectView = orderSession;
        // The summary lists the current order's unsellable dishes, which the dialog shows together
        // with the food session.
        String summary = buildOrderSummary();
        NotSellFoodDialog dialog = new NotSellFoodDialog(app, foodSelectView, summary, null);
        dialog.show();
    }

    public void resetOrder() {
        orderPresenter.callWaiter();
    }

    @Override
    public void checkout() {
        orderPresenter.checkoutPending();
    }

    public boolean isMustSelect() {
        return isMustSelectEnabled;

    }
    public void refreshSession() {
        FoodSelectView session = orderSession;
        if (session == null) return;
        session.refreshPrices();
    }
    @Override
    public void dataChanged(int what, int sx, int sy, Saveable2<? extends Saveable2<?>> data) {
        if (what == 320) {
            OrderModule main = app.getClientTask();
            main.execute(new TaskHandler() {
                @Override
                public void doTask(ElementFactory factory) {
                    app.getFood().bind(factory, null);
                    ViewFactory host = app.getHost();
                    host.post(new Runnable() {
                        @Override
                        public void run() {
                            FoodSelectView session = orderSession;
                            if (session != null) session.selectDefaultMode();
                            if (orderPresenter != null) {
                                OrderListView2 presenter = orderPresenter;
                                // The presenter's current order is rebuilt and loaded back into
                                // it, so its lines are shown again after the rebind.
                                ServerOrder order = buildOrder(false);
                                presenter.loadOrder(order, false);
                            }
                        }
                    });
                }
            });
        }
    }
    @Override
    public void scheduleRefresh() {
        orderSession.scheduleRefresh();
    }

    @Override
    public void selectTakeoutMode() {
        orderPresenter.selectTakeoutMode();
    }

    @Override
    public void clearOrderState() {
        orderPresenter.clearOrder();
        orderPresenter.resetState();
    }

    @Override
    public View2 getView() {
        return rootLayout;
    }

    @Override
    public void onFoodOrdered() {
        orderPresenter.onFoodOrdered();
        clearSession();
    }

    @Override
    public void stopFoodList() {
        orderSession.stopFoodList();
    }

    public void initSession() {
        // The fourth argument tells the session whether a pre-order was supplied.
        orderSession = new FoodSelectView(app, this, false,tableInfo!=null,orderListener);

        orderSession.getBodyPanel().setLayoutParams(LayoutParams.obtain());

        ViewFactory host = app.getHost();
        orderPanelView = host.createPanel();

        orderPanelView.insertChild(orderSession.getBodyPanel(), orderSession.getBodyPanel().getLayoutParams());
        PanelBuilder orderLayout = this.rootLayout;
        PanelBuilder panel = this.orderPanelView;
        // A zero width with weight 1 lets this panel take the row's remaining width after the
        // presenter's fixed width.
        LayoutParams lp = new LayoutParams(0, -1);
        lp.setWeight(1);
        lp.setMargins(0, 0, host.getDimension(14), 0);
        orderLayout.insertChild(panel, lp);
    }

    public void selectNextLine() {
        orderPresenter.selectNextLine();
    }

    public void increaseCount() {
        orderPresenter.activateSelected();
    }

    // loads the bill carried over by reLoad() once, then forgets it
    public final void loadPendingBill() {
        ServerOrder bill = reloadBill;
        if (bill != null) {
            orderPresenter.loadOrder(bill, true);
            reloadBill = null;
        }
    }

    public void decreaseCount() {
        // Removes one portion of the selected line, as activateSelected adds one.
        OrderSession line = orderPresenter.selected;
        // With no selected line nothing happens.
        if (line != null) {
            line.submit();
        }
    }

    public void refreshFoodList() {
        orderSession.pageDown();
    }

    public void nextPage() {
        orderPresenter.nextPage();
    }

    public void submitOrder() {
        boolean cancel = true;
        orderSession.submitOrder(0, cancel);
    }

    public void reloadSearch() {
        orderSession.submitSearch();
    }

    public void selectPrevLine() {
        orderPresenter.selectPrevLine();
    }

    public void releaseFoodList() {
        orderSession.pageUp();
    }

    public void prevPage() {
        orderPresenter.prevPage();
    }

    public void refreshView() {
        app.getMainView().updateView();
    }

    public void clearSession() {
        orderSession.setCurrentOrder(null);
    }

    public void refreshOrder() {
        orderPresenter.cancelTable();
    }

    public void clearAllDishes() {
        orderPresenter.clearAllDishes();
    }

    public void openMemo() {
        orderPresenter.openMemo();
    }

    @Override
    public void onClose() {
        TaskRegistry eventBus = app.getEvent();

        // These three calls mirror the registrations in onShow; leaving one out would keep the
        // food list or this page receiving events after close.
        eventBus.unregister(144, orderSession.getFoodList());
        eventBus.unregister(308, orderSession.getFoodList());
        eventBus.unregister(320, this);

        // Delayed work on the food list is cancelled and the second screen's order display is
        // cleared.
        orderSession.getFoodList().cancelDelayTask();
        ActivityHost owner = app.getMainView();
        owner.updateSecondScreenOrder(null);
        if (tableFlag) {
            ProtocolCodes.metricKey56.send();
        } else {
            ProtocolCodes.metricKey02.send();
        }
    }

    @Override
    public void onShow() {
        // A missing userSession counts as false.
        tableFlag = userSession != null ? userSession.getState() : false;
        if (tableFlag) {
            ProtocolCodes.metricKey55.send();
        } else {
            ProtocolCodes.metricKey01.send();
        }
        // The maps are emptied before any order is loaded, because loadUnfinishedOrder adds to
        // them rather than replacing them.
        foodCounts.clear();
        foodWeights.clear();
        orderSession.selectDefaultMode();
        ServerOrder order = pendingBill;
        // pendingBill takes priority over the pre-order's own order; applyBill also stores the
        // order as the session's saved order.
        if (order != null) {
            applyBill(order);
        } else if (tableInfo != null) {
            ServerOrder tableOrder = tableInfo.getOrder();
            applyBill(tableOrder);
        }
        ActivityHost mainView = app.getMainView();
        mainView.setImage("/img/di_small.jpg");
        mainView.setKeyEventDispatcher(orderListener);
        TaskRegistry bus = app.getEvent();
        bus.register(144, orderSession.getFoodList());
        bus.register(308, orderSession.getFoodList());
        bus.register(320, this);
        orderPresenter.updateTableInfo();
        orderPresenter.updateTotals();
        scheduleRefresh();
        int state = 0;
        TableOrderInfo info = this.orderState;
        if (info != null) {
            state = info.getState();
        }
        // With must-select on, states 2 and 3 fetch an unfinished order, from the session's
        // current order if present or else through a background lookup; any other state, or
        // must-select off, only loads a reloadBill.
        if (isMustSelectEnabled) {
            orderPresenter.requestSerialAndRefresh();
            if ((state == 2) || (state==3)) {
                ServerOrder order2 = orderSession.getCurrentOrder();
                if (order2 != null) loadUnfinishedOrder(order2);
                else {
                    OrderModule main2 = app.getClientTask();
                    // The lookup runs on the client task, and scheduleBillLoad posts the result
                    // back to the host before any view is touched.
                    main2.execute(new TaskHandler() {
                        @Override
                        public void doTask(final ElementFactory factory) {
                            ReaderDevice2 reader = factory.getReaderDevice();
                            AppLog.infoFormat("OrderFoodMainView","get unfinish order, tableName=%s ,version=%s", orderState.getName(),factory.getRow().getVersion());
                            // Only rows with a version above 71 try a direct lookup by table name;
                            // if that returns nothing, control falls through to the bill id path
                            // below.
                            if (factory.getRow().getVersion() > 71)
                            {
                                CustomerRecord unfinished = reader.getOrder(orderState.getName());
                                if(unfinished!=null){ServerOrder order3 = unfinished.getOrder();
                                    AppLog.infoFormat("OrderFoodMainView","get unfinish order success,billId=%s,so=%s",order3.getBillId(),order3);

                                    scheduleBillLoad(order3);
                                    return;}
                                else
                                {
                                    AppLog.infoFormat("OrderFoodMainView","get unfinish order, tableName=%s, order is null" ,orderState.getName());
                                }

                            }
                            // The fallback takes the first id that splitItems returns for the
                            // table name; a null or empty result leaves id null, so nothing is
                            // loaded.
                            String[] billIds = reader.splitItems(orderState.getName());
                            String id = null;
                            if (billIds != null)
                            {
                                if(billIds.length > 0)
                                    id = billIds[0];

                            }
                            AppLog.infoFormat("OrderFoodMainView","get unfinish order , billId=%s",id);
                            if (id != null) {
                                app.getClientTask().canProcess(factory);
                                ServerOrder order = factory.getOrderStore().findOrder(id);
                                AppLog.infoFormat("OrderFoodMainView","get unfinish order ,billid =%s,order=%",id,order);

                                scheduleBillLoad(order);
                            }
                        }
                    });
                }
            } else {
                loadPendingBill();
            }
        } else {
            loadPendingBill();
        }
    }

    @Override
    public Page reLoad() {
        // The current lines are built into an order and handed to a fresh page from billFactory as
        // its reloadBill, which that page's loadPendingBill applies once.
        ServerOrder a1 = orderPresenter.buildOrder(true);
        OrderFoodMainView foodMainView = billFactory.showOrderFood(orderState);
        foodMainView.reloadBill = a1;
        return foodMainView;
    }

    public final void setupView(int option) {
        // Order matters: initSession adds its panel after the presenter's, and refreshView runs
        // only once both exist.
        initPresenter(option);
        initSession();
        refreshView();
    }

    public final void scheduleBillLoad(final ServerOrder order) {
        // A null order is ignored; otherwise the load runs in a runnable posted to the host.
        if (order != null) {
            app.getHost().post(new Runnable() {
                @Override
                public void run() {
                    AppLog.infoFormat("OrderFoodMainView",
                            "load unfinish order,billId=%s,order=%s",
                            order.getBillId(),
                            order);
                    SettingsStore set = app.getSet();
                    Settings2 config = set.getShopConfig();
                    boolean mustSelect = config.getSnack();
                    // With must-select on, the order is flagged to add must-select food and to
                    // already have an order before it is loaded.
                    if (mustSelect) {
                        order.setAddMustSelectFood(true);
                        order.setOrderHave(true);
                    }
                    loadUnfinishedOrder(order);

                }
            });
        }
    }

    public void updateMustFood(ServerOrder order){
        AppLog.infoFormat("OrderFoodMainView","start updateMustFood，billId=%s,order=%s",order.getBillId(),order);

        // Reloads the order into the list without the flag that applyBill passes, then stops the
        // food list.
        orderPresenter.loadOrder(order, false);
        orderSession.stopFoodList();

    }

    @Override
    public float getFoodQuantity(String foodId) {
        Long amount = foodCounts.get(foodId);
        if (amount == null) return 0;
        // Counts are stored in hundredths: a stored 250 returns 2.5, and an unknown id returns 0.
        return amount.longValue() / 100.0F;
    }

    @Override
    public void showView(View2 view) {
        showingView = true;
        // showView replaces the panel's content with the given view; restoreView puts the session
        // body back only if showView ran since the last restore.
        orderPanelView.refresh4();
        orderPanelView.insertChild(view, view.getLayoutParams());
        orderPanelView.validate();
        orderPanelView.repaint();
    }

    @Override
    public void restoreView() {
        if (showingView) {
            showingView = false;
            orderPanelView.refresh4();
            orderPanelView.insertChild(orderSession.getBodyPanel(), orderSession.getBodyPanel().getLayoutParams());
            orderPanelView.validate();
            orderPanelView.repaint();
            // The food list refresh is scheduled again once the session body is back on screen.
            scheduleRefresh();
        }
    }

    @Override
    public boolean isShowingView() {
        return showingView;
    }

    @Override
    public void clearSelection() {
        orderSession.clearSearch();
    }

    public void setOrderLimit(int orderLimit) {
        this.orderLimit = orderLimit;
    }

    public void initMustSelectFood(int count) {
        Dish[] mustFoods = app.getFood().getExtraItems();
        AppLog.infoFormat("OrderFoodMainView", "initMustSelectFood must length:%d,%d", mustFoods == null ? 0 : mustFoods.length,
                count);
        if (mustFoods != null && mustFoods.length > 0) {
            AppLog.debugFormat("OrderFoodMainView", "initMustSelectFood must foods:%s", Arrays.asList(mustFoods));
            FoodPageView foodList = orderSession.getFoodList();
            int num;
            // The portion base is the table's useNum when it is at least 1, otherwise count with a
            // floor of 1: useNum 0 and count 0 give 1, while useNum 4 gives 4 whatever count is.
            if (orderState.getUseNum() >= 1) {
                num = orderState.getUseNum();
            } else {
                num = Math.max(count, 1);
            }
            AppLog.debugFormat("OrderFoodMainView", "initMustSelectFood must num:%d", num);
            for (Dish dish : mustFoods) {
                TaskItem item = null;
                if (foodList != null) {
                    // An item already in the food list with the dish's commodity code is reused so
                    // its sold-out state and stock are read from it; otherwise a new TaskItem is
                    // made.
                    Border found = foodList.getFood(dish.getCommodityCode(), false);
                    if (found != null && found instanceof TaskItem) {
                        item = (TaskItem) found;
                    }
                }
                if (item == null) {
                    item = new TaskItem(app, dish, this);
                }
                DishCartItem line = new DishCartItem(item);
                int mustNum = FoodSelectView.computeFoodCount(dish, num);
                AppLog.debugFormat("OrderFoodMainView", "initMustSelectFood soldOut:%s,%d,%d,%s", item.isSoldOut(),
                        item.getRemainingCount(), mustNum, FoodRules.isSellable(dish));
                // sold out without enough stock, or not on sale: the must-select food is not added
                boolean notAddMustFood;
                // && binds before ||, so a dish is skipped when it is sold out with stock below
                // the need, or when it is not sellable at all; with mustNum 2, a sold-out item
                // needs at least 200 in stock.
                if (item.isSoldOut() && item.getRemainingCount() < mustNum * 100 || !FoodRules.isSellable(dish)) {
                    notAddMustFood = true;
                } else {
                    notAddMustFood = false;
                }
                AppLog.infoFormat("OrderFoodMainView", "initMustSelectFood notAddMustFood:%s", notAddMustFood);
                if (!notAddMustFood) {
                    // Cart line quantities use a scale of 10000 per portion, so mustNum 2 becomes
                    // 20000; render with true also repaints the session body.
                    line.setQuantity(mustNum * 10000);
                    line.refreshTotal();
                    render(line, true);
                }
            }
        }
        // initialized is set even when there are no must-select foods or all of them were skipped.
        initialized = true;
    }

    public void setPendingBill(ServerOrder pendingBill) {
        this.pendingBill = pendingBill;
    }

    public final float getFoodWeight(String foodId) {
        Float weight = foodWeights.get(foodId);
        // Unknown ids weigh 0.
        return weight == null ? 0.0F : weight.floatValue();
    }

    @Override
    public void render(OrderSession line, boolean reverse) {
        orderPresenter.render(line, reverse);
        // With reverse true the session body is repainted after the presenter renders the line.
        if (reverse) {
            orderSession.getBodyPanel().repaint();
        }
    }

    @Override
    public void removeLine(OrderSession line) {
        orderPresenter.removeLine(line);
    }

    public void loadUnfinishedOrder(ServerOrder order) {
        AppLog.infoFormat("OrderFoodMainView","start load unfinish order,billId=%s,order=%s",order.getBillId(),order);
        // The order is loaded into the presenter, flagged as having an order only if must-select
        // and quick pay are both on, made the session's current order, followed by any reloadBill,
        // and finally its foods are added to the counts.
        orderPresenter.loadOrder(order, false);
        order.setOrderHave((app.getSet().getShopConfig().getSnack()) && app.getPay().getQuickPay().getState());
        orderSession.setCurrentOrder(order);
        loadPendingBill();
        accumulateFoods(order.getAllFoods());
    }

    @Override
    public void clearSelectedLine() {
        OrderSession tr = null;
        orderPresenter.removeLine(tr);
    }

    @Override
    public boolean hasLines(boolean combo, String foodId) {
        return orderPresenter.hasLines(combo, foodId);
    }

    public void setOrderState(final TableOrderInfo state) {
        orderState = state;
        // The presenter receives the same object, so both hold the same table state.
        orderPresenter.setTableInfo(state);
    }

    @Override
    public TableOrderInfo getTableOrder() {
        return orderState;
    }

    @Override
    public ServerOrder buildOrder(boolean reader) {
        return orderPresenter.buildOrder(reader);
    }

    @Override
    public void selectLine(OrderSession line) {
        orderPresenter.selectLine(line);
    }

    @Override
    public Border findFood(String barcode, boolean reversed) {
        return orderSession.findFood(barcode, reversed);
    }

    public final long getFoodCountValue(String foodId) {
        Long count = foodCounts.get(foodId);
        return count == null ? 0L : count.longValue();
    }

    @Override
    public long getLineSum(String foodId) {
        // Returns only what the presenter holds beyond the loaded order: a presenter sum of 500
        // with 200 stored gives 300; with no current order nothing is subtracted.
        long v = orderPresenter.sumLines(foodId);
        Long v2 = orderSession.getCurrentOrder() == null ? 0 : getFoodCountValue(foodId);
        v -= v2;
        return v;
    }

    @Override
    public ModuleRegistry2 getApp() {
        return app;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public ProductInfo2 getTableData() {
        return null;
    }

    @Override
    public boolean isSelected(OrderSession line) {
        return orderPresenter.isSelected(line);
    }

    @Override
    public float getWeightPercent(String foodId) {
        Float v = foodWeights.get(foodId);
        if (v == null) return 0;
        // The stored weight is scaled by 100, so 0.25 returns 25; unknown ids give 0.
        return v * 100;
    }

    @Override
    public void onOrderFailed(int errorCode, String[] foodIds) {
        String errorMessage = null;
        String errorFoodId = null;
        // Only the first failing food id is named in the message.
        if ((foodIds != null) && (foodIds.length > 0)) {
            errorFoodId = foodIds[0];
            errorMessage = app.getFood().findFoodName(errorFoodId);
        }

        String msg = null;
        // Code 10179 appends the short food's name when known; 10300 shows the unsellable-dish
        // dialog through the host and sets no toast; any other code gives a generic failure toast.
        if (errorCode == 10179) {
            String errInfo = ErrorMessages.getErrorMessage(errorCode);
            String foodErrorMsg = errorMessage != null ? "，不足菜品为" + errorMessage : "";
            msg = "下单失败，" + errInfo + foodErrorMsg;
        } else if (errorCode == 10300) {
            app.getHost().post(new Runnable() {
                @Override
                public void run() {
                    showOrderDialog();
                }
            });
        } else {
            String errInfo = ErrorMessages.getErrorMessage(errorCode);
            msg = "下单失败，" + errInfo;
        }

        if (msg != null) {
            app.getMainView().showToast(msg);
        }

        // The failure metric is sent only when must-select is off, and failReason falls back to
        // the fixed text when no message was built.
        if (!app.getSet().getShopConfig().getSnack()) {
            JsonObject2 jo = new JsonObject2();
            String failReason = "包含不在可售时间内的菜";
            if (msg != null) failReason = msg;
            jo.putString("failReason",failReason);
            ProtocolCodes.metricKey24.send();
        }
    }

    public String buildOrderSummary() {
        String result = "";
        // Each call to buildOrder builds a new order, so foods and combos come from separate
        // builds.
        OrderDetail2[] foods = buildOrder(false).getFoods();
        ComboFood[] comboFoods = buildOrder(false).getComboFoods();

        if (comboFoods != null) {

            for (ComboFood og : comboFoods) {

                DishInfo2 combo = og.getDishInfo();
                if (!FoodRules.isSellable(combo)) {
                    String foodName = "";
                    if (combo == null) {
                        foodName = og.getDishInfo().getName() + "；";
                    }else {
                        foodName = combo.getName() + "；";
                    }
                    // contains keeps each name once, even if it appears on several lines.
                    if (!result.contains(foodName)) {
                        result += foodName;
                    }
                }
            }
        }
        if (foods != null) {
            for (OrderDetail2 mj : foods) {
                Dish y = app.getFood().findDish(mj.getFoodId());
               if (!FoodRules.isSellable(y)) {
                    // Plain foods also show their display spec, so two specs of one dish are
                    // listed separately.
                    String foodName = y.getName() + mj.getDisplaySpec()+ "；";
                    if (!result.contains(foodName)) {
                        result += foodName;
                    }
                }
            }
        }
        if (TextUtils2.isNotBlank(result)) {
            // Drops the trailing separator: "A；B；" becomes "A；B".
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public void applyBill(ServerOrder order) {
        // Unlike loadUnfinishedOrder, this neither adds to foodCounts nor sets the session's
        // current order; it stores the order as the saved order instead.
        orderPresenter.loadOrder(order, true);
        loadPendingBill();
        orderSession.setSavedOrder(order);
    }

    @Override
    public FoodSelectView getOrderSession() {
        return orderSession;
    }

    public void setMustSelectDone(boolean isDone){
        initialized = isDone;
    }
    public ServerOrder getSavedOrder() {
        return orderSession.getSavedOrder();
    }

    @Override
    public PreOrder getPreOrder() {
        return tableInfo;
    }

    public final void accumulateFoods(OrderDetail2[] foods) {
        if (foods != null) {
            HashMap<String,Long> counts = this.foodCounts;
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 mj = foods[i];

                String foodId = mj.getFoodId();
                Long num = counts.get(mj.getFoodId());
                // Each line's amount is converted by MoneyUtils.toRoundedUnits and summed per food
                // id, so two lines of one food add together.
                long amount = MoneyUtils.toRoundedUnits(mj.getNum());
                if (num == null) {
                    counts.put(foodId, amount);
                } else {
                    counts.put(foodId, num + amount);
                }
                SoldOutFood[] adds = mj.getFoodAdditions();
                // Additions are summed by addition name rather than food id, and null entries are
                // skipped.
                if (ArrayUtils3.sizeOfObjects(adds) != 0) {

                    for (SoldOutFood st : adds) {
                        if (st != null) {
                            String additionName = st.getAdditionName();
                            Float w = foodWeights.get(additionName);
                            foodWeights.put(additionName, w == null ?  st.getNum() : w + st.getNum());
                        }
                    }
                }
            }
        }
    }

    public void onSerialReady(final DeviceRecord ng) {
        orderPresenter.onSerialReady(ng);
    }

    @Override
    public float getFloatSum(String foodId) {
        float w = orderPresenter.sumLineFloats(foodId);
        // Mirrors getLineSum for weights: the presenter's float total less the loaded weight when
        // a current order exists.
        float r = orderSession.getCurrentOrder() == null ? 0 : getFoodWeight(foodId);
        w = w-r;
        return w;
    }

    public int getOrderLimit() {
        return orderLimit;
    }

    public PanelBuilder getOrderInfo(){
        OrderListView2 presenter = this.orderPresenter;
        // Null when no presenter exists.
        if (presenter == null) return null;
        return presenter.getMainPanel();

    }

    public QuickPayMethod getUserSession() {
        return userSession;
    }

    public String getOrderNo(boolean reversed) {
        OrderListView2 presenter = this.orderPresenter;
        // Without a presenter the display total falls back to "0".
        if (presenter == null) return "0";
        return presenter.getDisplayTotal(reversed);
    }

    public OrderListView2 getOrderPresenter() {
        return orderPresenter;
    }

    /**
     * Option changes are ignored; getOption always reports 1, and this page never reports several
     * tables.
     */
    @Override
    public void setOption(int option) {
    }

    @Override
    public boolean isMultiTable() {
        return false;
    }

    @Override
    public TableOrderInfo[] getTableOrders() {
        return null;
    }

    @Override
    public int getOption() {
        return 1;
    }

}

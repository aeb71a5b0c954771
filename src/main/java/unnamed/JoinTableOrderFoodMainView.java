/*
 * Builds and runs the ordering page for a group of joined tables. The root layout holds the order
 * list (foodPresenter) at a fixed width and, beside it, mainView, which holds the food selection
 * body (orderPresenter) and takes the remaining width. onShow resets the discount maps, loads
 * either the preset order or the joined tables' order, and registers the food list for two events;
 * onClose unregisters them. render scales each cart line by the number of tables in specs.
 * showView and restoreView swap mainView's content. reLoad carries the current submission into a
 * freshly built page through reloadOrder.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class JoinTableOrderFoodMainView implements Canvas2, Page {
    public OrderListView foodPresenter;
    public FoodSelectView orderPresenter;
    public PanelBuilder mainView;
    public final ProductInfo2 viewData;
    public final ModuleRegistry2 app;
    public final ModeView rootView;
    public final OrderFoodViewModuleImpl viewFactory;
    public final PreOrder joinTable;
    /**
     * Amounts in cents keyed by printer; a missing key reads as 0, and the map is emptied on each
     * onShow.
     */
    public final HashMap<String, Long> discountCents = new HashMap<String, Long>();
    /**
     * When set, onShow loads this order instead of the joined tables' own order.
     */
    public ServerOrder initialOrder = null;
    /**
     * Set by reLoad on the new page and applied once by applyReloadOrder, which then clears it.
     */
    public ServerOrder reloadOrder = null;
    /**
     * True while mainView shows a view from showView in place of the order body; restoreView uses
     * it to decide whether to rebuild.
     */
    public boolean needsRefresh = false;
    public final ItemMatcher listener;
    public boolean mustSelectInitialized = false;
    /**
     * Table entries of the group; its length is the table count used as a multiplier in render and
     * initMustSelectFood.
     */
    public TableOrderInfo[] specs;
    /**
     * Rates keyed by printer; a missing key reads as 0.
     */
    public final HashMap<String, Float> discountRates = new HashMap<String, Float>();

    public JoinTableOrderFoodMainView(final ModuleRegistry2 app, final OrderFoodViewModuleImpl viewFactory,
                                      final PreOrder joinTable, final ProductInfo2 viewData) {
        this.app = app;
        this.joinTable = joinTable;
        this.viewFactory = viewFactory;
        this.viewData = viewData;
        app.getSet().getShopConfig().getSnack();
        rootView = app.getHost().newLineLayout();
        specs = app.getTable().getItemsByGroup(viewData.getId());
        // listener must exist before initialize, because initOrder passes it to FoodSelectView.
        this.listener = new JoinTableOrderFoodAction(this);
        initialize();
    }

    public void resetSelection() {
        foodPresenter.editMemo();
    }

    public final float getDiscountRate(final String printer) {
        final Float value = discountRates.get(printer);
        return value == null ? 0.0F : value;
    }

    public void start() {
        foodPresenter.resetSelected();
    }

    public void stop() {
        foodPresenter.stopSelectedOrder();
    }

    public final void initialize() {
        // initViews runs first, so the order list is inserted into rootView ahead of mainView.
        initViews();
        initOrder();
        updateFoodView();
    }

    public final void initViews() {
        final int top=0,left=0,buttom=0;
        foodPresenter = new OrderListView(app, this, viewData);
        final ViewFactory factory = app.getHost();
        final PanelBuilder rootView = this.rootView;
        final PanelBuilder rootPanel = foodPresenter.getRootPanel();
        final LayoutParams params = new LayoutParams(factory.getDimension(290), -1);
        // Only the right margin is non-zero, spacing the list from mainView by 10 dimension units.
        params.setMargins(left, top,factory.getDimension(10),buttom);
        rootView.insertChild(rootPanel, params);
    }

    public void initOrder() {
        orderPresenter = new FoodSelectView(app, this, false, joinTable != null, listener);
        // The body panel gets its own params here, and mainView reuses them each time it
        // re-inserts the panel, both here and in restoreView.
        orderPresenter.getBodyPanel().setLayoutParams(LayoutParams.obtain());
        final ViewFactory factory = app.getHost();
        mainView = factory.createPanel();
        mainView.insertChild(orderPresenter.getBodyPanel(), orderPresenter.getBodyPanel().getLayoutParams());
        final PanelBuilder rootView = this.rootView;
        final PanelBuilder mainView = this.mainView;
        // A width of 0 with weight 1 gives mainView the width left over after the list.
        final LayoutParams params = new LayoutParams(0, -1);
        params.setWeight(1);
        params.setMargins(0, 0, factory.getDimension(14), 0);
        rootView.insertChild(mainView, params);
    }

    public void updateFoodView() {
        app.getMainView().updateView();
    }

    public final void applyReloadOrder() {
        // Runs at most once per reload, since the field is cleared after loading. The second call
        // in onShow does nothing if setOrder has already applied it.
        if (reloadOrder != null) {
            foodPresenter.loadSubmission(reloadOrder, true);
            reloadOrder = null;
        }
    }

    public void setOrder(final ServerOrder order) {
        // The pending reload order, if any, is loaded after this order, so it overrides lines
        // loaded from it.
        foodPresenter.loadSubmission(order, true);
        applyReloadOrder();
        orderPresenter.setSavedOrder(order);
    }

    public void loadFoods() {
        foodPresenter.confirmCancelTable();
    }

    public void showFoods() {
        foodPresenter.prevPage();
    }

    public void refreshSummary() {
        foodPresenter.selectPrevOrder();
    }

    public void pauseOrder() {
        orderPresenter.pageDown();
    }

    public void resume() {
        foodPresenter.selectNextOrder();
    }

    public void release() {
        foodPresenter.nextPage();
    }

    @Override
    public void onShow() {
        // Clearing here keeps discounts from a previous showing out of the sums.
        discountCents.clear();
        discountRates.clear();
        orderPresenter.selectDefaultMode();
        if (initialOrder != null) {
            setOrder(initialOrder);
        } else if (joinTable != null) {
            setOrder(joinTable.getOrder());
        }
        app.getMainView().setImage("/img/di_small.jpg");
        app.getMainView().setKeyEventDispatcher(listener);
        // This registration and the next must match the unregister calls in onClose, or the food
        // list keeps receiving events after the page closes.
        app.getEvent().register(144, orderPresenter.getFoodList());
        app.getEvent().register(308, orderPresenter.getFoodList());
        foodPresenter.updateSummary();
        foodPresenter.updateInfoLabels();
        scheduleRefresh();
        applyReloadOrder();
    }

    @Override
    public void onClose() {
        app.getEvent().unregister(144, orderPresenter.getFoodList());
        app.getEvent().unregister(308, orderPresenter.getFoodList());
        orderPresenter.getFoodList().cancelDelayTask();
        // Passing null clears the order shown on the second screen.
        app.getMainView().updateSecondScreenOrder(null);
    }

    public void unbind() {
        foodPresenter.clearOrderList();
    }

    public void updateTotal() {
        orderPresenter.pageUp();
    }

    public void scrollToTop() {
        orderPresenter.submitOrder(0, true);
    }

    public void refreshOrderInfo() {
        orderPresenter.submitSearch();
    }

    @Override
    public View2 getView() {
        return rootView;
    }

    @Override
    public ProductInfo2 getTableData() {
        return viewData;
    }

    @Override
    public void showView(final View2 newView) {
        // The flag is set before the swap, so restoreView and isShowingView see that the body
        // panel has been displaced.
        needsRefresh = true;
        mainView.refresh4();
        mainView.insertChild(newView, newView.getLayoutParams());
        mainView.invalidateLayout();
        mainView.repaint();
    }

    @Override
    public void restoreView() {
        // Does nothing unless showView ran since the last restore. Once the body panel is back, a
        // refresh is scheduled.
        if (needsRefresh) {
            needsRefresh = false;
            mainView.refresh4();
            mainView.insertChild(orderPresenter.getBodyPanel(), orderPresenter.getBodyPanel().getLayoutParams());
            mainView.invalidateLayout();
            mainView.repaint();
            scheduleRefresh();
        }
    }

    @Override
    public boolean isShowingView() {
        return needsRefresh;
    }

    public final long getDiscountCents(final String printer) {
        final Long value = discountCents.get(printer);
        return value == null ? 0L : value;
    }

    @Override
    public float getFoodQuantity(final String printer) {
        // Returns 0 while there is no current order; otherwise cents become units, e.g. 250 gives
        // 2.5.
        return orderPresenter.getCurrentOrder() == null ? 0.0F : getDiscountCents(printer) / 100.0F;
    }

    @Override
    public float getWeightPercent(final String printer) {
        final Float value = discountRates.get(printer);
        // A stored rate of 0.15 is returned as 15.0.
        return value == null ? 0.0F : value * 100.0F;
    }

    @Override
    public void clearSelection() {
        orderPresenter.clearSearch();
    }

    @Override
    public void scheduleRefresh() {
        orderPresenter.scheduleRefresh();
    }

    @Override
    public void clearOrderState() {
        foodPresenter.clearOrders();
        foodPresenter.clearNotes();
    }

    public void validateFoods() {
        foodPresenter.confirmOrder();
    }

    @Override
    public void onFoodOrdered() {
        orderPresenter.setCurrentOrder(null);
    }

    @Override
    public void removeLine(final OrderSession cancelTrans) {
        foodPresenter.removeOrder(cancelTrans);
    }

    @Override
    public void clearSelectedLine() {
        foodPresenter.removeOrder((OrderSession) null);
    }

    @Override
    public void render(final OrderSession transaction, final boolean notify) {
        // Every DishCartItem is marked as scaled by the table count before its mode is set below.
        if (transaction instanceof DishCartItem) {
            DishCartItem dish = (DishCartItem) transaction;
            dish.setScaled(true);
            dish.setScaleFactor(specs.length);
        }

        if(transaction instanceof DishCartItem) {
            // Quantities use 10000 per piece. count is the larger of getIncept(), amount /
            // 10000 and 1, so an amount below 10000 becomes 1. Const dishes that are not fixed get
            // count pieces in total, not per table.
            if(!transaction.getOrderInfo().isFixed() && transaction.getOrderInfo().isConst()) {
                int count = Math.max(1 , Math.max(((DishCartItem) transaction).getIncept() ,
                        transaction.getCount() / 10000));
                transaction.setMode(count * 10000);
            } else if (!transaction.getOrderInfo().isFixed()) {
                // scaled by the number of joined tables
                int count = Math.max(1 , Math.max(((DishCartItem) transaction).getIncept() ,
                        transaction.getCount() / 10000));
                // For example, with 3 tables, getIncept() 2 and a count of 15000: 15000 / 10000 =
                // 1, max(2, 1) = 2, max(1, 2) = 2, so the mode is 3 * 2 * 10000 = 60000. Fixed
                // dishes skip both branches and keep their mode.
                transaction.setMode(specs.length * count * 10000);
            }
        } else {
            // Lines that are not cart items get one piece per table, e.g. 30000 for 3 tables.
            transaction.setMode(specs.length * 10000);
        }

        foodPresenter.render(transaction, notify);
        // The body panel is repainted only when notify is true.
        if (notify) {
            orderPresenter.getBodyPanel().repaint();
        }
    }


    /**
     * Same as render, but it leaves the line's mode untouched, so a quantity the caller has
     * already set passes through unscaled.
     */
    public void addItemWithRepaint(final OrderSession transaction, final boolean notify) {
        if (transaction instanceof DishCartItem) {
            DishCartItem dish = (DishCartItem) transaction;
            dish.setScaled(true);
            dish.setScaleFactor(specs.length);
        }

        foodPresenter.render(transaction, notify);
        if (notify) {
            orderPresenter.getBodyPanel().repaint();
        }
    }

    @Override
    public void selectLine(final OrderSession transaction) {
        foodPresenter.selectOrder(transaction);
    }

    @Override
    public long getLineSum(final String printer) {
        // The discount is subtracted only while a current order exists; otherwise the plain sum
        // for the printer is returned.
        return foodPresenter.sumAmount(printer) -
                (orderPresenter.getCurrentOrder() == null ? 0 : getDiscountCents(printer));
    }

    @Override
    public float getFloatSum(final String printer) {
        return foodPresenter.sumOf(printer) - (orderPresenter.getCurrentOrder() == null ? 0.0F : getDiscountRate(printer));
    }


    @Override
    public void stopFoodList() {
        orderPresenter.stopFoodList();
    }

    @Override
    public PreOrder getPreOrder() {
        return joinTable;
    }

    @Override
    public boolean hasLines(final boolean take, final String printer) {
        return foodPresenter.buildSubmission(take, printer);
    }

    @Override
    public boolean isSelected(final OrderSession transaction) {
        return foodPresenter.isSelected(transaction);
    }

    @Override
    public void onOrderFailed(final int code, final String[] args) {
        String foodName = null;
        // args[0], when present, is taken as a food id and looked up for its display name.
        if (args != null && args.length > 0) {
            foodName = app.getFood().getFoodName(args[0]);
        }
        if (code == 10179) {
                app.getMainView().showToast("下单失败，" + ErrorMessages.getErrorMessage(code) +
                        (foodName == null ? "" : "，不足菜品为" + foodName));
        } else if (code == 10300) {
            // The dialog is posted to the host instead of being opened inside this callback. Codes
            // other than the two handled here produce no message.
            app.getHost().post(new Runnable() {
                @Override
                public void run() {
                    showFoodDialog();
                }
            });
        }
    }

    @Override
    public void setOption(int finishStatus) {
    }

    @Override
    public void selectTakeoutMode() {

    }

    @Override
    public boolean isMultiTable() {
        return true;
    }

    @Override
    public ServerOrder buildOrder(boolean take) {
        return foodPresenter.buildSubmissionPacket(take);
    }

    @Override
    public Page reLoad() {
        // Built with take set to true and stored in the new page's reloadOrder, so it is loaded
        // when that page is shown.
        ServerOrder submission = foodPresenter.buildSubmissionPacket(true);
        final JoinTableOrderFoodMainView page = viewFactory.showJoinTableView(viewData);
        page.reloadOrder = submission;
        return page;
    }

    @Override
    public int getOption() {
        return 1;
    }

    @Override
    public TableOrderInfo[] getTableOrders() {
        return specs;
    }

    @Override
    public void checkout() {
        foodPresenter.suspendOrder();
    }

    @Override
    public TableOrderInfo getTableOrder() {
        return null;
    }

    @Override
    public Border findFood(String cat, boolean recommend) {
        return orderPresenter.findFood(cat, recommend);
    }

    @Override
    public ModuleRegistry2 getApp() {
        return app;
    }

    @Override
    public FoodSelectView getOrderSession() {
        return orderPresenter;
    }

    public void showFoodDialog() {
        new NotSellFoodDialog(app, orderPresenter, getFoodNames(), null).show();
    }

    public String getFoodNames() {
        // Names from combo foods come first, then names of ordered foods with their spec text.
        // Each name ends with "；", and foods that cannot be found are skipped.
        OrderDetail2[] submittedFoods = buildOrder(false).getFoods();
        ComboFood[] comboFoods = buildOrder(false).getComboFoods();
        String foodsName = "";
        if (comboFoods != null) {
            for (ComboFood item : comboFoods) {
                final DishInfo2 dish = app.getFood().findDishById(item.getFoodId());
                if (!NullChecks.isNotNull(dish)) {
                    continue;
                }
                String foodName = dish.getName() + "；";
                // A name is appended only if the text so far does not already contain it.
                if (!foodsName.contains(foodName)) {
                    foodsName = foodsName + foodName;
                }
            }
        }
        if (submittedFoods != null) {
            for (OrderDetail2 item : submittedFoods) {
                final Dish food = app.getFood().findDish(item.getFoodId());
                if (!NullChecks.isNotNull(food)) {
                    continue;
                }
                String foodName = food.getName() + item.getDisplaySpec() + "；";
                if (!foodsName.contains(foodName)) {
                    foodsName = foodsName + foodName;
                }
            }
        }
        if (TextUtils2.isNotBlank(foodsName)) {
            // Drops the trailing separator, e.g. "A；B；" becomes "A；B"; an empty string stays
            // empty.
            foodsName = foodsName.substring(0, foodsName.length() - 1);
        }
        return foodsName;
    }

    public boolean isMustSelectInitialized() {
        return mustSelectInitialized;
    }

    public void setInitialOrder(ServerOrder initialOrder) {
        this.initialOrder = initialOrder;
    }

    public void setMustSelectInitialized(boolean mustSelectInitialized) {
        this.mustSelectInitialized = mustSelectInitialized;
    }

    /**
     * Adds each dish from app.getFood().getFoodItems() to the order list. It reuses the food
     * list's TaskItem with the same commodity code, or creates one if none is found.
     * mustSelectInitialized is set at the end even when there are no dishes.
     */
    public void initMustSelectFood(final int specNumber) {
        Dish[] foodItems  = app.getFood().getFoodItems();
        AppLog.infoFormat("JoinTableOrderFoodMainView" , "initMustSelectFood join must length:%d,%d" ,
                foodItems == null ? 0 : foodItems.length , specNumber);
        if(foodItems != null && foodItems.length > 0) {
            AppLog.debugFormat("JoinTableOrderFoodMainView" ,
                    "initMustSelectFood join must foods:%s" , Arrays.asList(foodItems));
            FoodPageView foodList = orderPresenter.getFoodList();
            for(int i=0; i<foodItems.length; i++) {
                TaskItem taskFood = null;

                if(foodList != null) {
                    Border foodByName = foodList.getFoodByName(foodItems[i].getCommodityCode());
                    if(foodByName != null && foodByName instanceof TaskItem) {
                        taskFood  = (TaskItem) foodByName;
                    }
                }

                if(taskFood == null) {
                    taskFood = new TaskItem(app, foodItems[i], this);
                }

                final DishCartItem dishCartItem = new DishCartItem(taskFood);
                dishCartItem.setOptionGroups(foodItems[i].getFallbackPractices());

                // specs.length goes into calcFoodCount's specNumber and specNumber into its count.
                int foodCount = calcFoodCount(foodItems[i], specs.length , specNumber);
                // A sold-out dish is skipped when its remaining count is below foodCount * 100. A
                // dish that is not sold out is added regardless of stock.
                boolean notAdd = taskFood.isSoldOut() && taskFood.getRemainingCount() < foodCount * 100;


                AppLog.debugFormat("JoinTableOrderFoodMainView" ,
                        "initMustSelectFood join soldOut:%s,%d,%d,%s" ,
                        taskFood.isSoldOut() ,
                        taskFood.getRemainingCount() ,
                        foodCount,
                        NullChecks.isNotNull(foodItems[i]));
                notAdd = notAdd || !NullChecks.isNotNull(foodItems[i]);
                AppLog.infoFormat("JoinTableOrderFoodMainView" ,
                        "initMustSelectFood join notAddMustFood:%s" , notAdd);

                if(notAdd) {

                } else {
                    dishCartItem.setQuantity(foodCount * 10000);
                    dishCartItem.refreshViewCache();
                    // addItemWithRepaint is used rather than render, so the quantity set here is
                    // not rescaled by the table count.
                    addItemWithRepaint(dishCartItem, true);
                }

            }
        }
        mustSelectInitialized = true;
    }

    /**
     * Base count is specNumber for must-food type two, otherwise count, then multiplied by
     * getMustFoodNum(), which counts as 1 below 1. For example, with specNumber 4, count 2 and
     * getMustFoodNum() 3, the result is 12 for type two and 6 otherwise. A null dish gives 0.
     */
    public static int calcFoodCount(final Dish foodItem , final int specNumber , final int count) {
        if(foodItem == null) {
            return 0;
        }
        int foodCount = count;
        if(foodItem.isMustFoodTypeTwo()) {
            foodCount = specNumber;
        } else {
            foodCount = count;
        }
        foodCount *= foodItem.getMustFoodNum() < 1 ? 1 : foodItem.getMustFoodNum();
        return foodCount;
    }
}

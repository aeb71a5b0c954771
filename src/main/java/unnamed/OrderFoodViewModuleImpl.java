/*
 * Ordering module that keeps the current ordering screen, the join-table screen and a lazily built
 * sold-out screen, and decides whether to reuse or rebuild each one when an order is opened. init
 * must run first, because it sets the module context, cart status and serial helper that the other
 * methods use. After opening a screen it may start must-select food, depending on the snack
 * setting, table state and the screen's initialized flag. Serial data is passed to the current
 * main screen if there is one.
 */
package unnamed;

public class OrderFoodViewModuleImpl implements OrderFoodView {
    /**
     * 点菜主界面
     */
    public OrderFoodMainView mainView;
    /**
     * 拼台点菜界面
     */
    public JoinTableOrderFoodMainView joinTableView;

    /**
     * 沽清界面
     */
    public SoldOutFoodMainView orderFoodView;

    public CartStatus orderMainViewHolder;

    public ModuleRegistry2 moduleContext;

    /**
     * 处理串口事件
     */
    public SerialManager2 serialHelper;

    @Override
    public int init(ModuleContext pluginContext) {
        moduleContext = (ModuleRegistry2) pluginContext;
        orderFoodView = null;
        orderMainViewHolder = new CartStatus();
        serialHelper = new SerialManager2(moduleContext, this);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule pluginInstance) {
    }

    @Override
    public void destroy(ModuleContext pluginContext) {
    }

    @Override
    public String getName() {
        return "点菜界面";
    }

    @Override
    public String getType() {
        return "OrderFoodView";
    }

    @Override
    public CartStatus getCartStatus() {
        return orderMainViewHolder;
    }

    /**
     * Creates and stores a new main screen with fixed value 1 and no pre-order, but does not show
     * it. openOrder shows it afterwards.
     */
    public OrderFoodMainView showOrderFood(TableOrderInfo clientTableData) {
        OrderFoodMainView view = new OrderFoodMainView(moduleContext, clientTableData, this, 1, null);
        setMainView(view);
        return view;
    }

    @Override
    public void openOrderDetail(TableOrderInfo clientTableData, final ServerOrder serverOrderData) {
        // The count comes from the server order, and serverOrderData must not be null. The pending
        // bill is set before the screen is shown.
        OrderFoodMainView view = new OrderFoodMainView(moduleContext, clientTableData, this, serverOrderData.getPeople(), null);
        view.setPendingBill(serverOrderData);
        setMainView(view);
        moduleContext.getMainView().showView(view);
    }

    @Override
    public void openOrder(TableOrderInfo clientTableData) {
        ReoptOrderTask.updateReoptOrder(clientTableData);
        OrderFoodMainView view = getMainView();
        QuickPayMethod p = moduleContext.getPay().getPayState();
        boolean vip = moduleContext.getSet().getShopConfig().getSnack();
        // The current screen is reused only when all of these hold: it is for the same table
        // object by reference, it has no pending bill and no pre-order, its must-select flag
        // equals the snack setting, and, in snack mode, its user session equals the current pay
        // state. In every other case a new screen is built.
        if ((view != null) && (view.getTableOrder() == clientTableData) && (view.pendingBill == null) && (view.getPreOrder() == null) && view.isMustSelect() == vip && (!vip || view.getUserSession().equals(p))) {
            view.setPendingBill(null);
            FoodSelectView foodSelectView = view.getOrderSession();
            // If the kitchen-print switch is unchecked, it is enabled again so it can be turned
            // back on.
            if ((foodSelectView != null) && (foodSelectView.getPrintKitchenSwitch() != null) && (!foodSelectView.getPrintKitchenSwitch().isChecked())) {
                foodSelectView.getPrintKitchenSwitch().setEnabled(true);
                AppLog.error("OrderFoodViewModuleImpl", "printKitchen = %s", foodSelectView.getPrintKitchenSwitch().isChecked());
            }
            view.setOrderState(clientTableData);
        } else {
            showOrderFood(clientTableData);
        }
        // Whichever branch ran, the screen now held in mainView is the one shown.
        moduleContext.getMainView().showView(getMainView());
        AppLog.error("OrderFoodViewModuleImpl", "showOrderFoodView isInited:%s", getMainView().isInitialized());
        if (clientTableData != null) {
            AppLog.error("OrderFoodViewModuleImpl", "showOrderFoodView clientTable:%s, %s, %s", clientTableData.openType, clientTableData.getMoney(), vip);
        } else {
            AppLog.verbose("OrderFoodViewModuleImpl", "showOrderFoodView clientTable is null");
        }
        // 如果为会员特权订单则不初始化必点菜
        if ((clientTableData != null) && (clientTableData.openType == 0) && (clientTableData.getMoney() <= 0) && (!vip) && (!getMainView().isInitialized())) {
            getMainView().initMustSelectFood(clientTableData.getUseNum());
        }
    }

    @Override
    public void showFood(final long id) {
        // Built once on first use, then reused until init or refresh clears it.
        if (orderFoodView == null) {
            orderFoodView = new SoldOutFoodMainView(moduleContext);
        }
        // The id is passed to the page along with the cached sold-out screen.
        moduleContext.getMainView().setPage(orderFoodView, id);
    }

    @Override
    public void reload() {
        OrderFoodMainView view = getMainView();
        if (view != null) {
            // mustSelectDone is set to the opposite of isInitialized.
            view.setMustSelectDone(!view.isInitialized());
        }
    }

    @Override
    public void clearState() {
        if (getMainView() != null) {
            setMainView(null);
        }
    }

    @Override
    public void setPreOrder(PreOrder preOrder) {
        // A pre-order gets a new table record with number 1, the current user as waiter and the
        // current time as start. The count comes from the pre-order's ordain data.
        TableOrderInfo tableInfo = new TableOrderInfo();
        tableInfo.setNum(1);
        tableInfo.setWaiter(moduleContext.getSet().getUserName());
        tableInfo.setStartTime(Clock.now());
        OrderFoodMainView view = new OrderFoodMainView(moduleContext,
                tableInfo,
                this, preOrder.getPreOrdain().getPeople(), preOrder);
        setMainView(view);
        moduleContext.getMainView().showView(view);
    }

    @Override
    public void refresh() {
        // Clearing this makes the next showFood build a new sold-out screen.
        orderFoodView = null;
        JoinTableOrderFoodMainView view = getJoinTableView();
        if (view != null) {
            // The join screen is reset right away on the UI thread. From any other thread the
            // reset is posted to run there.
            if (moduleContext.getHost().isUiThread()) {
                view.clearOrderState();
                view.setMustSelectInitialized(false);
            } else {
                moduleContext.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        view.clearOrderState();
                        view.setMustSelectInitialized(false);
                    }
                });
            }
        }
    }

    /**
     * 收到串口，把桌码信息发给点菜主界面
     *
     * @param serialData 串口数据
     */
    public void onSerialGet(DeviceRecord serialData) {
        // Without a main screen the serial data is dropped after logging an error.
        OrderFoodMainView orderFoodViewImpl = getMainView();
        if (orderFoodViewImpl != null) {
            orderFoodViewImpl.onSerialReady(serialData);
        } else {
            AppLog.error("OrderFoodViewModuleImpl", "onSerialGetOk OrderFoodMainView is null");
        }
    }

    @Override
    public DeviceRecord requestSerial() {
        // A new serial is handed out only in snack mode. Otherwise callers get null.
        if (moduleContext.getSet().getShopConfig().getSnack()) {
            return serialHelper.getNewSerial();
        } else {
            return null;
        }
    }

    public OrderFoodMainView getMainView() {
        return mainView;
    }

    public void setMainView(OrderFoodMainView mainView) {
        this.mainView = mainView;
    }

    /**
     * 对比两组菜品名称是否数量相同且逐一相同
     */
    public boolean sameItemNames(String[] serverOrdainFood, String[] clientOrdainFood) {
        // Example: ["A","B"] and ["A","B"] give true, ["A"] and ["B"] give false, and two empty or
        // null arrays also give false because each count must be above 0.
        int serverOrdainFoodCount = ArrayUtils3.sizeOfObjects(serverOrdainFood);
        int clientOrdainFoodCount = ArrayUtils3.sizeOfObjects(clientOrdainFood);
        if (!(serverOrdainFoodCount > 0 && clientOrdainFoodCount > 0 && serverOrdainFoodCount == clientOrdainFoodCount)) {
            return false;
        }
        for (int i = 0; i < clientOrdainFood.length; i++) {
            if (!TextUtils2.equalsNullSafe(clientOrdainFood[i], serverOrdainFood[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Creates and stores a join-table screen with no initial order, but does not show it.
     */
    public JoinTableOrderFoodMainView showJoinTableView(ProductInfo2 serverTableInfoData) {
        JoinTableOrderFoodMainView view = new JoinTableOrderFoodMainView(moduleContext, this, null, serverTableInfoData);
        setJoinTableView(view);
        return view;
    }

    public JoinTableOrderFoodMainView getJoinTableView() {
        return joinTableView;
    }

    public void setJoinTableView(JoinTableOrderFoodMainView joinTableView) {
        this.joinTableView = joinTableView;
    }

    @Override
    public void openOrder(ProductInfo2 serverTableInfoData) {
        JoinTableOrderFoodMainView joinTableView1 = getJoinTableView();
        // The join screen is reused only for the same table id with the same table names in the
        // same order. Reuse clears its initial order.
        if (joinTableView1 != null
                && joinTableView1.getTableData().getId() == serverTableInfoData.getId()
                && sameItemNames(joinTableView1.getTableData().getTableNames(), serverTableInfoData.getTableNames())) {
            joinTableView1.setInitialOrder(null);
        } else {
            showJoinTableView(serverTableInfoData);
        }
        moduleContext.getMainView().showView(getJoinTableView());
        // 处理进入必点菜界面
        int state = moduleContext.getTable().getCountById(serverTableInfoData.getId());
        boolean matchOrder2 = state == 0 || state == 1;
        // 计算桌位已点餐情况
        TableOrderInfo[] openTables = getJoinTableView().getTableOrders();
        int mustCount = 0;
        // Adds up the use numbers of tables whose state is 0 or 1. Example: tables with state 0
        // and use 3, state 2 and use 4, and state 1 and use 2 give 5.
        for (TableOrderInfo openTable : openTables) {
            if (openTable.getState() == 0 || openTable.getState() == 1) {
                mustCount += openTable.getUseNum();
            }
        }
        boolean vip = moduleContext.getSet().getShopConfig().getSnack();
        boolean init = getJoinTableView().isMustSelectInitialized();
        AppLog.error("OrderFoodViewModuleImpl", "showJoinTableOrderFoodView init must:%s,%s,%s", vip, init, matchOrder2);
        // Must-select food starts only when snack mode is off, the join screen has not yet
        // initialized it, and the table count check passed.
        if (!vip && !init && matchOrder2) {
            getJoinTableView().initMustSelectFood(mustCount);
        }
    }
}

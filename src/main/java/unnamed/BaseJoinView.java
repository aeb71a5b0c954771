package unnamed;

/**
 * Base of the bill pages of one table (BillOrderMainView) and of a joined table
 * (JoinTableBillOrderMainView). It loads the table's client order from the server, shows its
 * dishes on the left (BillOrderListView) and the pay input on the right (PayInputView), holds the
 * calc arg that the pay input builds and the summary and settlement info shown on the main view,
 * and runs the bill screen's keys (BillKeyEventDispatcher) while the page is shown.
 */
public abstract class BaseJoinView implements Page {

    public final ModuleRegistry2 registry;

    /**
     * The single table; null for a joined table and for the quick checkout.
     */
    public final TableOrderInfo table;

    public final BillOrderViewModule billModule;

    public final boolean joined;

    /**
     * Quick checkout: a single-table page opened without a table.
     */
    public final boolean checkoutMode;

    /**
     * The page's row: the dish list, then the pay input.
     */
    public final PanelBuilder panel;

    /**
     * The inner bill view of a joined table.
     */
    public JoinTableBillOrderView view;

    public BillOrderListView listView;

    public PayInputView payInput;

    public BillKeyEventDispatcher keyDispatcher;

    /**
     * The calc arg last built by the pay input.
     */
    public OrderParams currentBill;

    /**
     * The table's client order: its server order, reservation and cloud payments.
     */
    public CustomerRecord customerRecord;

    public final BillSummary summary = new BillSummary();

    public final SettlementInfo settlementInfo = new SettlementInfo();

    public boolean viewsReady;

    public BaseJoinView(ModuleRegistry2 registry, TableOrderInfo table, BillOrderViewModule module, boolean joined) {
        this.registry = registry;
        this.table = table;
        this.billModule = module;
        this.joined = joined;
        this.checkoutMode = table == null && !joined;
        this.panel = registry.getHost().createRowPanel();
    }

    /**
     * Builds the page's parts into panel; runs once, on the first getView.
     */
    public abstract void setupViews();

    public ModuleRegistry2 getContext() {
        return registry;
    }

    public boolean getCheckoutMode() {
        return checkoutMode;
    }

    public void addView(JoinTableBillOrderView billView) {
        this.view = billView;
    }

    @Override
    public View2 getView() {
        if (!viewsReady) {
            viewsReady = true;
            setupViews();
        }
        return panel;
    }

    /**
     * Takes the bill keys while shown and shows the held order, or loads it from the server.
     */
    @Override
    public void onShow() {
        if (keyDispatcher == null) {
            keyDispatcher = new BillKeyEventDispatcher(this);
        }
        registry.getHost().registerKeyListener(keyDispatcher);
        onShow2();
        if (customerRecord != null) {
            showTableOrder(13, false, customerRecord);
        } else if (table != null || joined) {
            loadOrder();
        }
    }

    /**
     * As the order screen's close: the customer display lets the closed (or settled) order go.
     */
    @Override
    public void onClose() {
        onDestroy();
        registry.getMainView().updateSecondScreenOrder(null);
    }

    /**
     * Hook for a subclass's own showing, run before the order is shown.
     */
    public void onShow2() {
    }

    public void onDestroy() {
        if (keyDispatcher != null) {
            registry.getHost().unregisterKeyListener(keyDispatcher);
        }
    }

    public void setCustomerRecord(CustomerRecord customerRecord) {
        this.customerRecord = customerRecord;
    }

    /**
     * Reads the table's client order in a client task and shows it: a single table's by its name,
     * a joined table's by the joined table's id (171/47, the order the server keeps for it).
     */
    public void loadOrder() {
        final String tableName = joined ? null : table.getName();
        registry.getClientTask().addItem(new UpgradeTaskCallback() {
            /**
             * Without the permission the bill is not shown: back to the table map.
             */
            @Override
            public void onCancelUpgradePermission(int reason) {
                registry.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        backToTables();
                    }
                });
            }

            @Override
            public int doTask(ElementFactory factory, int permission) {
                final CustomerRecord record = joined
                        ? factory.getPrinterDataStore().getRecord(((JoinTableBillOrderMainView) BaseJoinView.this).getJoinTable().getId())
                        : factory.getReaderDevice().getOrder(tableName);
                final int resultCode = factory.getCount();
                if (factory.isSupportedCode(resultCode)) {
                    return resultCode;
                }
                registry.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode != 0 || record == null) {
                            registry.getMainView().showMessage("获取账单失败," + ErrorMessages.getErrorMessage(resultCode) + "！");
                        } else {
                            showTableOrder(13, false, record);
                        }
                    }
                });
                return 0;
            }
        });
    }

    /**
     * Shows a client order on the page: the dishes on the left, the amounts and payments on the
     * right. A null record shows the held one again. option is the pay input's update option.
     */
    public void showTableOrder(int option, boolean reload, CustomerRecord record) {
        if (record != null) {
            customerRecord = record;
        }
        if (customerRecord == null || customerRecord.getOrder() == null) {
            return;
        }
        ServerOrder order = customerRecord.getOrder();
        if (listView != null) {
            listView.showOrderDetail(order);
        }
        if (payInput != null) {
            payInput.updateInfo(order, reload ? 14 : option);
        }
    }

    public TableOrderInfo getBill() {
        return table;
    }

    /**
     * The page holds the table's server order (in its client order).
     */
    public BaseJoinView getOrderHolder() {
        return this;
    }

    public void setServerOrder(ServerOrder order) {
        if (customerRecord == null) {
            customerRecord = new CustomerRecord();
        }
        customerRecord.setOrder(order);
    }

    public ServerOrder getServerOrder() {
        return customerRecord == null ? null : customerRecord.getOrder();
    }

    public BillSummary getSummary() {
        return summary;
    }

    public SettlementInfo getSettlementInfo() {
        return settlementInfo;
    }

    /**
     * What the order costs a member, as loaded: the pay input tells by it whether the member price
     * changed.
     */
    public double getVipOriginPrice() {
        ServerOrder order = getServerOrder();
        return order == null ? 0.0 : order.getVipNeedMoney();
    }

    /**
     * Takes the calc arg and shows its dish discounts on the dishes (the pay input then collects
     * them back with applyBillArg), so a reopened bill keeps the discounts that it was priced with.
     */
    public void setBillArg(OrderParams billArg) {
        this.currentBill = billArg;
        if (listView != null) {
            listView.onCheckout(billArg);
        }
    }

    /**
     * Puts the dish discounts chosen on the list into the calc arg.
     */
    public void applyBillArg(OrderParams billArg) {
        if (listView != null && billArg != null) {
            listView.collectPromotions(billArg);
        }
    }

    public boolean hasItemDiscount() {
        if (currentBill == null) {
            return false;
        }
        DiscountDetail[] discounts = currentBill.getSingleDiscounts();
        return discounts != null && discounts.length > 0;
    }

    public void resetItemDiscounts() {
        if (currentBill != null) {
            currentBill.setSingleDiscounts(null);
            if (listView != null) {
                listView.onCheckout(currentBill);
            }
        }
    }

    public boolean hasGroupCoupon() {
        return payInput != null && payInput.isGroupCouponSelected();
    }

    /**
     * Space payment is a type 8 method; the order is space-paid once such a method holds money.
     */
    public boolean isSpacePaid() {
        return payInput != null && payInput.hasSpaceCharge() && payInput.paidOfType(8) > 0.009;
    }

    /**
     * Dishes waiting to be called up: confirmed and not returned.
     */
    public StringList getSegmentsList() {
        StringList names = new StringList();
        ServerOrder order = getServerOrder();
        OrderDetail2[] foods = order == null ? null : order.getFoods();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                if (foods[i] != null && foods[i].isConfirmed() && !foods[i].isRefund()) {
                    names.add(foods[i].getName());
                }
            }
        }
        return names;
    }

    /**
     * Dishes sold by weight whose weight was not yet set (no weight: weighing, at ordering or by
     * 称重 on the bill, gives one; 0x2000 is the called-up mark, isAdjusted).
     */
    public StringList getSecondList() {
        StringList names = new StringList();
        ServerOrder order = getServerOrder();
        OrderDetail2[] foods = order == null ? null : order.getFoods();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                if (foods[i] != null && foods[i].isByWeight() && foods[i].getNum() < 0.001f && !foods[i].isRefund()) {
                    names.add(foods[i].getName());
                }
            }
        }
        return names;
    }

    /**
     * A dish's discount was set on the list (BillOrderListView.onBack): the page stays and its
     * dish list is drawn again, as the older bill page repaints its list there; the list then
     * prices the bill again (onCheckout).
     */
    public void goBack() {
        if (listView != null) {
            listView.refreshList();
        }
    }

    /**
     * Back to the table map.
     */
    public void backToTables() {
        registry.getTableView().show();
    }

    /**
     * Drops the payments entered on the page and goes back to the table map.
     */
    public void cancelOrder() {
        if (payInput != null) {
            payInput.resetAll();
        }
        backToTables();
    }

    // The bill keys (BillKeyEventDispatcher).

    public void confirm() {
        if (payInput != null) {
            payInput.onCheckoutClick();
        }
    }

    public void cancel() {
        backToTables();
    }

    /**
     * Whole-order discount: pay item 1.
     */
    public void discount() {
        applyOption(1);
    }

    /**
     * The table dialog where tables are merged and split.
     */
    public void split() {
        if (listView != null) {
            listView.mergeTable();
        }
    }

    public void printReceipt() {
        if (payInput != null) {
            payInput.onPrePrintClick();
        }
    }

    public void transfer() {
        if (listView != null) {
            listView.changeTable();
        }
    }

    /**
     * Clicks the pay item of the given type.
     */
    public void applyOption(int type) {
        if (payInput != null) {
            payInput.clickPayItem(type);
        }
    }

    public void clearAll() {
        if (payInput != null) {
            payInput.handleText("clear");
        }
    }

    public void reset() {
        if (payInput != null) {
            payInput.resetAll();
        }
    }

    public void reprint() {
        if (payInput != null) {
            payInput.onPrePrintLast();
        }
    }

    /**
     * The ordering page of the table.
     */
    public void openMenu() {
        if (listView != null) {
            listView.orderFood();
        }
    }

    public void showNotes() {
        ServerOrder order = getServerOrder();
        if (order != null) {
            registry.getMainView().showMessage("整单备注:" + order.getMemo());
        }
    }
}

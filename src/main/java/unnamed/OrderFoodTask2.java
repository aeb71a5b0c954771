/*
 * Places one order on the server and then moves the UI on. Construction gives the order a bill id
 * and shows a loading dialog. doTask uses the paused flag on orderLock to refuse overlapping
 * submissions, calls placeOrder, then runs the callback returned by the dialog. placeOrder picks a
 * path by whether a previous bill exists and by the server row version, and may retry once through
 * handleRetry. On success it posts this object so run() switches views on the host thread; on
 * failure it hands the failing items to orderService.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrderFoodTask2 implements UpgradeTaskCallback, Runnable {

    static final String TAG = "OrderFoodTask";

    public final ServerOrder order;
    public final Canvas2 orderService;
    /**
     * When set, the order is added under this existing bill's id instead of going through the
     * table-lock path.
     */
    public final ServerOrder prevBill;
    /**
     * Not final: placeOrder clears it once locking has succeeded, so a retry pass does not lock
     * the table again.
     */
    public ServerOrder tableBill;
    public final FoodPageView orderLock;
    public final boolean printReceipt;
    public ServerBillArg billArg;
    /**
     * Filled by placeOrder on the newer quick-order path; run() hands it to the bill view and
     * doTask logs from it.
     */
    public CustomerRecord customerRecord;

    public final Runnable afterOrder;

    public OrderFoodTask2(ServerOrder order, Canvas2 orderService, ServerOrder prevBill, ServerOrder tableBill,
                          FoodPageView orderLockView, boolean printReceipt, ServerBillArg billArg)
    {
        this(order, orderService, prevBill, tableBill, orderLockView, printReceipt);
        this.billArg = billArg;
    }

    public OrderFoodTask2(ServerOrder order, Canvas2 orderService, ServerOrder prevBill, ServerOrder tableBill,
                          FoodPageView orderLockView, boolean printReceipt)
    {

        this.order = order;
        this.orderService = orderService;
        this.prevBill = prevBill;
        this.tableBill = tableBill;
        this.orderLock = orderLockView;
        this.printReceipt = printReceipt;

        // doTask generates the id again on every call, so each submission carries a fresh one.
        order.setBillId(UUID.randomUUID().toString());
        afterOrder = orderService.getApp().getMainView()
                .showLoadingDialog(null, "下单中...");
    }


    @Override
    public int doTask(ElementFactory factory, int loginAttempt) {
        int result = 0;
        // A second call while one is running returns 0 at once without placing anything.
        if (orderLock.isPaused()) {
            AppLog.debug(TAG, "下单中，防止请求重复发送");
            return 0;
        } else {
            orderLock.setPaused(true);
            try {
                order.setBillId(UUID.randomUUID().toString());
                // A people count of zero is sent as 1.
                if(order.getPeople() == 0){
                    order.setPeople(1);
                }
                result = placeOrder(factory, printReceipt);
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
            // The catch above takes every Throwable, so after any failure in placeOrder the flag
            // is still cleared here and the dialog callback still runs.
            orderLock.setPaused(false);
            afterOrder.run();
        }
        // Only logs: on login attempt 1, with a customer record and at least one payment, it
        // decodes the first payment's trade serial number for the log line.
        if(loginAttempt == 1 && customerRecord != null && billArg != null
                && billArg.getPays() != null && billArg.getPays().length > 0){
            String tradeSerialNo = KickbackPayResult.instance.readBase64(billArg.getPays()[0].getTradeSerialNo(), 24100).getTradeSerialNo();
            AppLog.debugFormat(TAG,
                    "Fast cashier barcode scanner payment record，billId = %s，tradeSerialNo = %s",
                    customerRecord.getOrder() != null ? customerRecord.getOrder().getBillId() : "null",
                    tradeSerialNo);
        }
        return result;
    }

    @Override
    public void onCancelUpgradePermission(int result) {
        orderLock.setPaused(false);
    }

    public static Canvas2 orderViewOf(OrderFoodTask2 instance) {
        return instance.orderService;
    }

    @Override
    public void run() {
        if (orderService == null) {
            AppLog.error(TAG, "run orderView is null!");
            throw new NullPointerException("run orderView is null!");
        }
        ModuleRegistry2 registry = orderService.getApp();
        // With no bill argument, the next screen depends on the mode. In quick mode, a multi-table
        // group goes back to the table view while any table in it has state below 2, otherwise to
        // the product view; a single table opens its bill view with the customer record. Normal
        // mode goes back to the table view. The early return in the group case skips the state
        // clearing below.
        if (billArg == null) {
            // 快速收银模式
            if (isQuickOrderMode() && orderService != null) {
                if (orderService.isMultiTable()) {
                    TableOrderInfo[] bills = registry.getTable().getItemsByGroup(orderService.getTableData().getId());
                    for (int i = 0; i < bills.length; i++) {
                        if (bills[i].getState() < 2) {
                            orderService.getApp().getTableView().show();
                            return;
                        }
                    }

                    registry.getBillOrderView().showProduct(orderService.getTableData());
                } else {
                    registry.getBillOrderView().showTableWithCustomer(orderService.getTableOrder(), customerRecord);
                }

            } else {
                // 普通收银模式
                if (orderService != null) {
                    orderService.getApp().getTableView().show();
                } else {
                    AppLog.error(TAG, "run orderView  position2 is null!");
                    throw new NullPointerException("run orderView position2 is null!");
                }

            }
        }


        // Runs whenever run() did not return early. Outside snack mode, the orderLockScreenType
        // setting also leaves the order view for the login screen.
        orderService.clearOrderState();
        if (!registry.getSet().getShopConfig().getSnack()) {
            boolean orderLockType = registry.getSet().getSettingsStore().getBoolean("orderLockScreenType", false);
            if (orderLockType) {
                leaveOrderView();
            }
        }
    }

    /**
     * True only for result 10080 in snack mode on the first attempt: it calls collectNames and
     * tells placeOrder to loop again.
     */
    public final boolean handleRetry(ElementFactory factory, int resultCode, int attempt) {
        if (resultCode != 10080) {
            return false;
        }
        ModuleRegistry2 registry = orderService.getApp();
        boolean isSnack = registry.getSet().getShopConfig().getSnack();
        if (!isSnack) {
            return false;
        }
        if (attempt < 2) {
            factory.getFileIndex().collectNames(factory.getFileIndex(), true);
            return true;
        }
        return false;
    }

    public final boolean isQuickOrderMode() {
        ModuleRegistry2 registry = orderService.getApp();
        Settings2 shopSettings = registry.getSet().getShopConfig();
        // Quick mode means snack or auto-switch is enabled and auto-bill is disabled.
        boolean enabled = shopSettings.getSnack() || shopSettings.getAutoSwitch();
        return enabled && !shopSettings.getAutoBill();
    }

    public int placeOrder(ElementFactory factory, boolean printReceipt) {
        int resultCode = 0;
        int attempt = 0;
        String[] failFood = null;
        // continue is reached only after handleRetry returned true, which happens only when
        // attempt is 1; every other path reaches the break, so the body runs once or twice.
        do {
            attempt++;
            failFood = null;
            // Adding to a previous bill sends the order under that bill's id; the result code is
            // then read from factory.getCount().
            if (prevBill != null) {
                failFood = factory.getItemQueryService().queryNames(prevBill.getBillId(), order, printReceipt);
                resultCode = factory.getCount();
                if (handleRetry(factory, resultCode, attempt)) {
                    continue;
                }
            } else {
                // The table is locked only for a table bill on servers at row version 71 or lower.
                // A code accepted by isSupportedCode is returned at once, skipping the success and
                // failure handling below.
                if (tableBill != null && factory.getRow().getVersion() <= 71) {
                    resultCode = factory.getReaderDevice().lockOrder(tableBill.getTableName());
                    if (factory.isSupportedCode(resultCode)) {
                        return resultCode;
                    }
                    if (handleRetry(factory, resultCode, attempt)) {
                        continue;
                    }
                } else {
                    resultCode = 0;
                }
                if (resultCode == 0) {
                    // The bill argument is encoded for the server's version after its zero
                    // payments are dropped.
                    if (billArg != null) {
                        int version = factory.getRow().getVersion();
                        order.setBillArgVersion(version);
                        dropZeroPays(billArg);
                        order.setBillArg(billArg.toBase64(version));
                    }
                    // add food
                    tableBill = null;
                    orderService.getApp().getClientTask().canProcess(factory);
                    // In quick mode, servers above version 71 return a customer record whose names
                    // become failFood; otherwise the server returns the names directly.
                    // Multi-table orders go to the printer data store keyed by table id, single
                    // tables to the reader device.
                    if (factory.getRow().getVersion() > 71 && isQuickOrderMode()) {
                        if(orderService.isMultiTable()){
                            customerRecord = factory.getPrinterDataStore().getRecord(orderService.getTableData().getId(),order, printReceipt);
                        }else {
                            customerRecord = factory.getReaderDevice().loadOrder(order, printReceipt);
                        }
                        if (customerRecord != null) {
                            failFood = customerRecord.getNames();
                        }
                    } else {
                        if(orderService.isMultiTable()){
                            failFood = factory.getPrinterDataStore().getRecordIds(orderService.getTableData().getId(),order, printReceipt);
                        }else {
                            failFood = factory.getReaderDevice()
                                    .listServerItems(order, printReceipt);
                        }
                    }
                    resultCode = factory.getCount();
                    if (handleRetry(factory, resultCode, attempt)) {
                        continue;
                    }
                    if (resultCode == 0) {
                        if (factory.getRow().getVersion() <= 71) {
                            ModuleRegistry2 registry = orderService.getApp();
                            if (registry.getSet().getShopConfig().getSnack()) {
                                TableRepository infonal = factory.getOrderStore();
                                infonal.countOf(String.valueOf(order.getSerialId()));
                            }
                        }
                    }
                }
            }
            break;
        } while (true);

        // Codes accepted by isSupportedCode are returned to the caller; every other outcome is
        // handled here and returns 0.
        if (factory.isSupportedCode(resultCode)) {
            return resultCode;
        }

        if (resultCode == 0) {// 下单成功了
            orderService.onFoodOrdered();
            ModuleRegistry2 registry = orderService.getApp();
            QuickPayMethod vu = registry.getPay().getQuickPay();
            // The completion dialog appears only when quick pay is active and this order carried a
            // bill argument, and it is shown on the host thread.
            boolean showCloudSuccessView = vu != null && vu.getState() && billArg != null;
            if (showCloudSuccessView) {
                registry.getHost().post(new Runnable() {
                    @Override
                    public void run() {
                        ImageTipsDialog dlg = new ImageTipsDialog(orderViewOf(OrderFoodTask2.this)
                                .getApp(), "/img/order/finish.png", "结账完成");
                        dlg.show();
                        orderViewOf(OrderFoodTask2.this).clearOrderState();
                    }
                });
            }

            // On servers at version 71 or lower, per-food discounts and subtitles are applied by
            // recalculating the bill found through the first returned name, or else through the
            // customer record's bill id.
            if (factory.getRow().getVersion() <= 71 && hasFoods(order)) {
                registry.getClientTask().canProcess(factory);
                String billId = failFood != null && failFood.length > 0 ? failFood[0] :
                        customerRecord != null && customerRecord.getOrder() != null
                                ? customerRecord.getOrder().getBillId() : null;
                ServerOrder record = billId != null ? factory.getOrderStore().findOrder(billId) : null;
                if (record != null) {
                    OrderParams billArgP = record.getCalcBillArg();
                    if (billArgP == null) {
                        billArgP = new OrderParams();
                    }
                    billArgP.setSingleDiscounts(buildFoodArray(record));
                    factory.getReaderDevice().calculateBill(record.getBillId(), billArgP, 1, false);
                }
            }
            // run() then switches screens on the host thread.
            orderService.getApp().getHost().post(this);
            return 0;
        } else {// 下单失败
            DebugTool.printStrings("failFood", failFood);
            AppLog.debugFormat(TAG, "orderFoodFail %s", ErrorMessages.getErrorMessage(resultCode));
            orderService.onOrderFailed(resultCode, failFood);
            return 0;
        }
    }

    /**
     * 过滤一下billArg.pays中的0.00的支付项
     *
     */
    public final void dropZeroPays(ServerBillArg bill) {
        PayOrderItem[] pays = bill.getPays();
        List<PayOrderItem> tempPays = new ArrayList<>();
        if (pays != null) {
            for (PayOrderItem pay : pays) {
                double n = pay.getMoney();
                // Payments below 0.01 are removed: amounts 0.00 and 12.50 leave only 12.50. A null
                // array becomes an empty one.
                if (n >= 0.01f) {
                    tempPays.add(pay);
                }
            }
        }
        pays = new PayOrderItem[tempPays.size()];
        tempPays.toArray(pays);
        bill.setPays(pays);
    }

    public void leaveOrderView() {
        orderService.getApp().getSet().setEnabledFlag(false);
        orderService.getApp().getMainView().setPage(null);
        orderService.getApp().getLoginView().onResume();
        orderService.getApp().getMainView().setKeyboardVisible(false);
    }


    public final boolean hasFoods(ServerOrder order) {
        // True when any plain food or combo sub-food has a discount other than 100 or a non-empty
        // subtitle; these are the same foods addFoods copies.
        if (hasValidFood(order.getFoods())) {
            return true;
        }
        ComboFood[] cfs = order.getComboFoods();
        if (cfs != null) {
            for (int i = 0; i < cfs.length; i++) {
                if (hasValidFood(cfs[i].getSubFoods())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasValidFood(OrderDetail2[] foods) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 food = foods[i];
                if (food != null && (food.getOrderSingleDiscount() != 100 || TextUtils2.isNotEmpty(food.getSubtitle()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void addFoods(ArrayList<DiscountDetail> list, OrderDetail2[] foods) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                OrderDetail2 food = foods[i];
                if (food != null && (food.getOrderSingleDiscount() != 100 || TextUtils2.isNotEmpty(food.getSubtitle()))) {
                    list.add(new DiscountDetail(food.getDetailId(),
                            food.getOrderSingleDiscount(),
                            food.getSubtitle()));
                }
            }
        }
    }

    /**
     * Plain foods come first, then the sub-foods of each combo in order.
     */
    public final DiscountDetail[] buildFoodArray(ServerOrder order) {
        ArrayList<DiscountDetail> list = new ArrayList<>();
        addFoods(list, order.getFoods());
        ComboFood[] cfs = order.getComboFoods();
        if (cfs != null) {
            for (int i = 0; i < cfs.length; i++) {
                addFoods(list, cfs[i].getSubFoods());
            }
        }
        DiscountDetail[] array = new DiscountDetail[list.size()];
        list.toArray(array);
        return array;
    }
}

/*
 * Receives scan-to-order messages from the cloud (table orders, snack pre-orders, cancellations,
 * pay-first orders and paying notices) and checks them against duty, table, disk and sold-out
 * stock. Each accepted or refused order is stored as a WebOrder record through webOrderDao, while
 * pre-orders are kept separately in preOrderDao. Messages arrive through onCommand or onResult,
 * are turned into an OrderBundle by buildOrderContext and filtered by shouldProcessPhoneOrder.
 * After validation they are placed automatically, placed as a pre-order, or left pending for a
 * till to confirm or remove. State changes go through updateOrderStateWithMsg or
 * saveWebOrderAndNotify, which persist the record before posting the new status; init must run
 * first because it creates both stores and sets appContext.
 */
package unnamed;

import com.px.db.WebOrderErrEnum;
import com.px.exception.report.ExceptionReportAction;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class WebOrderModuleImpl implements FileModuleApi, CommandListener, ResultCallback6 {

    /**
     * Store of WebOrder records; created in init, so it is null until init has run.
     */
    public WebOrderManager webOrderDao;
    /**
     * Separate store for pre-orders, backed by preWebOrder.db; saveServerOrder adds entries, and
     * confirming or cancelling a pre-order removes them.
     */
    public OrderManager preOrderDao;

    /**
     * Sold-out quantities already claimed by the order being checked, keyed by food id as a
     * string; checkOrderFoods replaces it with a fresh map for each order and checkFood adds to
     * it.
     */
    public HashMap<String, Float> foodNumMap = null;
    /**
     * Same running total as foodNumMap, but for side items (materials), keyed by name and filled
     * by checkCombos.
     */
    public HashMap<String, Float> practiceNumMap = null;
    /**
     * Order numbers already seen by shouldProcessPhoneOrder; putIfAbsent lets only the first of
     * two messages with the same number through, even across threads, and nothing in this class
     * removes an entry.
     */
    public ConcurrentHashMap<String, String> pendingOrderNos = new ConcurrentHashMap<>();
    /**
     * Cache of the last day's orders for findCachedOrder; it is held softly, so the collector may
     * drop it, in which case listRecentOrders reloads it.
     */
    public SoftReference<WebOrder[]> cachedOrders = new SoftReference<>(null);
    /**
     * Module start time, against which listRecentOrders measures its one-day limit.
     */
    public final long createTime = Clock.currentTimeMillis();
    public ModuleRegistry appContext;

    @Override
    public int getOrderCount() {
        return webOrderDao.countOrders();
    }

    /**
     * Returns orders from the last 24 hours (86400000 ms), loaded once and then served from the
     * soft cache. Once the module has run for more than a day, every call clears the cache and
     * returns null, so findCachedOrder finds nothing; with createTime at T, a call at T+25h gives
     * null.
     */
    public final WebOrder[] listRecentOrders() {
        if(Clock.currentTimeMillis() - createTime > 86400000L) {
            cachedOrders.clear();
            return null;
        }

        WebOrder[] is = cachedOrders.get();

        // Null here means either first use or a soft reference the collector has cleared; the
        // reload uses a window ending at the current time.
        if(is == null) {
            long now = Clock.currentTimeMillis();
            is = webOrderDao.listBetween(now - 86400000L, now);
            cachedOrders = new SoftReference<>(is);
        }

        return is;
    }

    /**
     * Marks a pre-order as placed: removes it from the pre-order store, copies its serial id to
     * the matching web order and moves that web order to state 2. When no web order matches,
     * updateOrderState receives null and does nothing, but the pre-order is still removed.
     */
    @Override
    public void updateServerOrder(ServerOrder order) {
        if(order == null) {
            return;
        }

        preOrderDao.removeOrder(order, true);
        WebOrder i = webOrderDao.findByWebId(order.getWebOrderId());
        if( i != null) {
            i.setSerialId(order.getSerialId());
        }
        AppLog.error("WebOrderModuleImpl", "webOrder=%s", i);
        updateOrderState(i, 2);
    }

    /**
     * Persists and reports a state change with a money limit of 0; order_flag becomes the
     * exception type passed to notifyTableFailure when the state is not 2.
     */
    public final void notifyOrderState(WebOrder i, int order_flag) {
        saveWebOrderAndNotify(i, order_flag, 0L);
    }

    /**
     * Snack orders take the shared phone-order path with snackOrder true, which selects the
     * pre-order branch and the one-day age limit.
     */
    public final void onH5SnackOrder(H5Order mq)  {
        onPhoneOrder(mq, true);
    }

    /**
     * Cancels a snack pre-order: returns the stock its foods reserved, deletes the pre-order and
     * moves the web order to state 4. Begin and commit use the same label, and the commit sits in
     * finally, so the transaction is closed even when a step throws.
     */
    public final void onH5SnackCancel(H5Order mq) {
        if(mq == null) {
            return;
        }

        ServerOrder order = preOrderDao.findByWebOrderId(mq.getOrderNo());
        if(order != null) {
            DataDirectory dataDirectory = appContext.getDataDirectory();
            try {
                dataDirectory.beginTransaction("清空预下单菜品");
                OrderDetail2[] foods = order.getAllFoods();
                if(foods != null) {
                    StorageModule foodManager = appContext.getFoodModule();
                    // Foods are walked from last to first, and the negated quantity passed to
                    // advanceItem gives back the stock taken when the order was placed.
                    // Print-detail lines are skipped, as handleOrderWithBuilders also takes no
                    // stock for them.
                    for (int i = foods.length - 1; i >= 0; --i) {
                        OrderDetail2 food = foods[i];
                        if(food != null && ! food.isPrintDetail()) {
                            Dish item = foodManager.getItemByName(food.getFoodId());
                            foodManager.advanceItem(item, -food.getNum(), food);
                        }
                    }
                }

                AppLog.error("WebOrderModuleImpl", "H5SnackCancel del preOrder OK order=%s", mq);
                preOrderDao.removeOrder(order, true);
                WebOrder i = webOrderDao.findByWebId(mq.getOrderNo());

                // State 4 is the same end state set by handleOrder and rejectOrder;
                // updateOrderState ignores a null web order.
                updateOrderState(i, 4);
            } finally {
                dataDirectory.commitTransaction("清空预下单菜品");
            }
        }else {
            AppLog.error("WebOrderModuleImpl", "H5SnackCancel not found preOrder order=%s", mq);
        }
    }

    /**
     * Null orders are ignored; any other order goes into the pre-order store that findServerOrder
     * and onH5SnackCancel read.
     */
    @Override
    public void saveServerOrder(ServerOrder order) {
        if(order == null) {
            return;
        }

        preOrderDao.addOrder(order);
    }

    /**
     * Must be the first call, since it stores the registry and creates both stores. The context is
     * cast to ModuleRegistry, so any other ModuleContext type fails here with ClassCastException;
     * otherwise it returns 0.
     */
    @Override
    public int init(ModuleContext gm) {
        appContext = (ModuleRegistry)gm;
        webOrderDao = new WebOrderManager(appContext, "webOrder");
        preOrderDao = new OrderManager(appContext, appContext.getDataDirectory().resolvePath("preWebOrder.db"),
                "preWebOrder", null, true, 100000000);
        return 0;
    }

    /**
     * Hooks this module into cloud events once all modules exist. The registered names are the
     * types onResult handles, and 30001, 30003, 30004 and 30100 are the cases in onCommand; 30030
     * goes to a separate RecipesMessageHandler.
     */
    @Override
    public void onAllModuleAdded() {
        appContext.getServerModule().setChannel(new WebOrderHandler(appContext));
        appContext.getCloudEventModule().register("H5", this);
        appContext.getCloudEventModule().register("H5Snack", this);
        appContext.getCloudEventModule().register("H5SnackCancel", this);
        appContext.getCloudEventModule().register("H5_ORDER_PAY_FIRST", this);
        appContext.getCloudEventModule().register("wct_paying", this);
        appContext.getCloudEventModule().register(30001, this);
        appContext.getCloudEventModule().register(30003, this);
        appContext.getCloudEventModule().register(30004, this);
        appContext.getCloudEventModule().register(30030, new RecipesMessageHandler(appContext));
        appContext.getCloudEventModule().register(30100, this);
    }

    /**
     * Closes phone orders for a table that has been billed at the POS. Only orders still in state
     * 1 change: each moves to state 4 with the POS_BILL error code and message, and a type-1
     * receipt is published for it. Orders in any other state are left as they are.
     */
    @Override
    public void cancelBilledTablePhoneOrder(String table_name) {
        List<WebOrder> list = webOrderDao.listByWebIdAsList(table_name);
        AppLog.warnFormat("WebOrderModuleImpl", "cancelBilledTablePhoneOrder %s", table_name);

        if(list == null || list.isEmpty()) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            WebOrder order = list.get(i);
            if (order.getState() == 1) {
                updateOrderStateWithMsg(order, 4,
                        WebOrderErrEnum.POS_BILL.getMessage(), WebOrderErrEnum.POS_BILL.getCode());

                WebOrderInfo record = buildPayRecord(order, 1);
                appContext.getEventModule().setReceipt(record);
            }
        }
    }

    /**
     * Publishes table event 331 with the table name and order total and no exception type;
     * saveWebOrderAndNotify uses it for the success case, state 2.
     */
    public final void notifyTableOrder(WebOrder item) {
        TableCreditRule rule = new TableCreditRule();
        rule.setTableName(item.getTableNo());
        rule.setOrderMoney(item.getTotalAmt());
        appContext.getEventModule().onItemUpdated(331, rule);
    }

    /**
     * Looks an order up in the one-day cache by web order id; a null id, or a null cache once the
     * first day has passed, always gives null.
     */
    public final WebOrder findCachedOrder(String web_order_id) {
        WebOrder[] infos = listRecentOrders();
        if(infos != null) {
            for (WebOrder info : infos) {
                final boolean match = web_order_id != null && TextUtils2.equalsNullSafe(info.getWebOrderId(), web_order_id);
                if(match) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Validates pay-first orders in a fixed order: disk full, blank table name, duty not started,
     * unknown table, table holding a reopened bill, and finally the food check. Only the disk-full
     * case skips rejectOrder and stores no web order; every other failure stores one in state 4.
     */
    public final boolean checkTableAndFoodSold(H5Order mq, OrderBundle creator) {
        if(mq == null) {
            return false;
        }

        if(appContext.getRuntimeModule().isActive()) {
            AppLog.error("WebOrderModuleImpl", "checkTableAndFoodSold DB full 磁盘已满");
            WebOrderStatusUtil.changeOrderStatusWithError(appContext, mq, 5, WebOrderErrEnum.DB_FULL);
            return false;
        }

        if(TextUtils2.isNullOrBlank(mq.getTableName())) {
            AppLog.error("WebOrderModuleImpl", "checkTableAndFoodSold table not found");
            rejectOrder(mq, creator, WebOrderErrEnum.TABLE_NOT_FOUND);
            return false;
        }

        if(!checkDutyStarted()) {
            rejectOrder(mq, creator, WebOrderErrEnum.DUTY_NOT_STARTED);
            return false;
        }

        // lookup is tried first and getItemByName is the fallback, so a name that lookup misses
        // can still resolve.
        OrderInfo6 item = appContext.getTableModule().lookup(mq.getTableName());
        if(null == item) {
            item = appContext.getTableModule().getItemByName(mq.getTableName());
        }

        if(null == item) {
            AppLog.infoFormat("WebOrderModuleImpl", "checkTableAndFoodSold table not found tableName = %s", mq.getTableName());
            rejectOrder(mq, creator, WebOrderErrEnum.TABLE_NOT_FOUND);
            return false;
        }

        ServerOrder order = item.getTable();
        // A reopened bill blocks the order only when the table is outside the reverse area and its
        // state is not 4.
        if (order != null && !item.isReverseArea() && order.isReopt() && item.getState() != 4) {
            AppLog.infoFormat("WebOrderModuleImpl", "FirstH5 %s table %s check fail", mq.getOrderNo(), item.getName() + "该桌台有反结账单");
            rejectOrder(mq, creator, WebOrderErrEnum.TABLE_REOPT);
            return false;
        }

        return checkOrderFoods(mq, creator);
    }

    /**
     * Finds a pre-order whose web order id matches by containment and accepts it only if its web
     * time equals order_time exactly; any other time returns null.
     */
    @Override
    public ServerOrder findServerOrder(long order_time, String web_order_id) {
        ServerOrder order = preOrderDao.findByWebOrderIdContained(web_order_id);
        if(order != null && order.getWebTime() == order_time) {
            return order;
        }
        return null;
    }

    /**
     * Confirms a pending phone order from a till. The table write lock is held from the table
     * lookup until the bill is opened, and every early return is inside the try, so finally always
     * releases it. Returns the table lookup's code, 10221 when no web order has this main id,
     * 10199 when it is no longer pending (state 1), and otherwise 0 after the web order is set to
     * state 2 and a type-1 receipt is published.
     */
    @Override
    public int handleOrderWithBuilders(PrintContext2 creator,
        String table, String oid, StringBuilder invalidStr, StringBuilder outofStockStr) {
        User op = creator.getRootNode();
        AppLog.warnFormat("WebOrderModuleImpl", "%s confirmPhoneOrder %s %s", op.getName(), table, oid);
        appContext.getOpModule().recordFullDetail(creator, 35, "确认手机点餐", table, oid);
        IntValueHolder cursor = new IntValueHolder();
        TableManager tableManager = appContext.getTableModule();
        tableManager.lockWrite();

        WebOrder webOrder;
        try {
            OrderInfo6 tableInfo2 = OrderFoodTool.findOrderTable(appContext, table, cursor, creator, true);
            // A nonzero cursor value is the error code set by findOrderTable and is returned
            // unchanged.
            if(cursor.value != 0) {
                return cursor.value;
            }

            webOrder = webOrderDao.findByMainWebId(oid);
            if(null == webOrder) {
                return 10221;
            }

            if(webOrder.getState() != 1) {
                return 10199;
            }

            ArrayList<OrderDetail2> foods = new ArrayList<OrderDetail2>();
            OrderDetail2[] foodsArray = webOrder.getFoods();

            OrderRequest builder = new OrderRequest(Clock.currentTimeMillis(), tableInfo2, foods, webOrder.getEatPeople());
            // Only orders that keep the same web order carry its time and id onto the new bill.
            if(webOrder.isSameWebOrder()) {
                builder.setWebTime(webOrder.getOrderTime());
                builder.setWebOrderId(webOrder.getWebOrderId());
            }

            builder.setInvoiceTitle(webOrder.getInvoiceTitle());
            builder.setMemo(webOrder.getMemo());

            long now = builder.getOrderTime();
            if(foodsArray != null) {
                StorageModule foodManager = appContext.getFoodModule();
                ItemStore store = appContext.getEventFilter();
                for (int i = 0; i < foodsArray.length; ++i) {
                    OrderDetail2 mj = foodsArray[i];
                    if(mj.isPrintDetail()) {
                        continue;
                    }

                    // unknown foods go to invalidStr, sold-out foods to outofStockStr
                    StringBuilder target;
                    // A food reserves stock only when advanceItem succeeds, and only then is it
                    // priced and put on the bill. Both lists join ids with commas; for example ids
                    // 11 then 12 give "11,12".
                    Dish item = foodManager.getItemByName(mj.getFoodId());
                    if(item != null) {
                        if(!foodManager.advanceItem(item, mj.getNum(), mj)) {
                            target = outofStockStr;
                        } else {
                            OrderFoodTool.resetFoodPricing(appContext, mj, item, op, store, now, false);
                            // The amount due is quantity times real price divided by 100; for
                            // example 2 of a dish priced 1500 gives 30.0.
                            mj.setNeed(mj.getNum() * mj.getRealPrice() / 100.0f);
                            foods.add(mj);
                            target = null;
                        }
                    } else {
                        target = invalidStr;
                    }

                    if(target != null) {
                        if (target.length() > 0) {
                            target.append(',');
                        }
                        target.append(mj.getFoodId());
                    }
                }
            }

            OrderServiceContract orderModule = appContext.getOrderServiceModule();
            // The cloud-pay record links the web order to the new bill only when openOrder returns
            // a bill.
            ServerOrder order = orderModule.openOrder(creator, builder, true);
            if(order != null) {
                appContext.getCloudPayModule().saveRecord(webOrder.getWebOrderId(), webOrder.getOrderTime(), order.getBillId(),
                    order.getOpenTime(), order.getTableName());
            }
        } finally {
            tableManager.unLockWrite();
        }

        // These steps run after the lock is released, and the web order moves to state 2 even if
        // openOrder returned null.
        updateOrderState(webOrder, 2);
        WebOrderInfo record = buildPayRecord(webOrder, 1);
        appContext.getEventModule().setReceipt(record);
        return 0;
    }

    /**
     * Places a web order without waiting for a till. checkAutoOrder applies the limits, the order
     * is turned into a bill with bit 0x2000000 set in its options, and the bill is placed as the
     * operator from getAutoOperator. handleOrderResult then turns the return code into a state and
     * a notice.
     */
    public final void autoOrder(WebOrder webOrder) {
        if(webOrder == null) {
            AppLog.error("WebOrderModuleImpl", "autoOrder webOrder is null");
            return;
        }

        if(!checkAutoOrder(webOrder)) {
            AppLog.error("WebOrderModuleImpl", "checkAutoOrder fail");
            return;
        }

        ServerOrder order = WebOrder.toOrderInfo(webOrder);
        FakeSession creator = new FakeSession(getAutoOperator(), "自动下单");
        StringList builder = new StringList();
        order.setOption(order.getOption() | 0x2000000);
        int ret = appContext.getOrderServiceModule().placeClientOrder(creator, builder,
                order, 28, true);

        AppLog.verboseFormat("WebOrderModuleImpl", "autoOrder webOrder = %s err = %s", webOrder, ret);
        handleOrderResult(webOrder, ret);
    }

    /**
     * Returns the orders for this number that are pending (state 1) and have the option flag set;
     * a missing or empty result gives an empty list, never null.
     */
    @Override
    public List<WebOrder> listOrdersForPhone(String table) {
        List<WebOrder> list = new ArrayList<>();

        WebOrder[] all_orders = webOrderDao.findAllByWebId(table);
        if(!ArrayUtils3.isNotEmptyArray(all_orders)) {
            return list;
        }

        for (WebOrder info : all_orders) {
            if(info.hasOptionFlag()) {
                if(info.getState() == 1) {
                    list.add(info);
                }
            }
        }

        return list;
    }

    /**
     * Maps a placement result to a state. Code 0 gives state 2 and a success notice; every other
     * code keeps state 1 and sends failure type 1. Codes 10080, 10087, 10094 and 10237 each set a
     * matching error code, and any other code leaves the error code unchanged.
     */
    public final void handleOrderResult(WebOrder webOrder, int ret) {
        int state = 1;
        webOrder.setState(state);

        switch (ret){
            case 0:
                state = 2;
                webOrder.setState(state);
                notifyOrderState(webOrder, 0);
                break;
            case 10080:
                webOrder.setErrCode(WebOrderErrEnum.TABLE_NOT_FOUND_3.getCode());
                notifyOrderState(webOrder, 1);
                break;
            case 10087:
                webOrder.setErrCode(WebOrderErrEnum.FOOD_DIFF.getCode());
                notifyOrderState(webOrder, 1);
                break;
            case 10094:
                webOrder.setErrCode(WebOrderErrEnum.DUTY_NOT_STARTED_3.getCode());
                notifyOrderState(webOrder, 1);
                break;
            case 10237:
                webOrder.setErrCode(WebOrderErrEnum.DB_FULL.getCode());
                notifyOrderState(webOrder, 1);
                break;
            default:
                notifyOrderState(webOrder, 1);
                break;
        }
    }

    /**
     * Pay-first orders go to handleSnackOrder, which stores the order as pending (state 1) instead
     * of placing it.
     */
    public final void handlePayFirst(H5Order order) {
        handleSnackOrder(order);
    }

    @Override
    public WebOrder[] listOrdersByOpenId(String web_id) {
        return webOrderDao.listByMainWebId(web_id);
    }

    /**
     * Checks every plain food and every combo line against the menu and sold-out stock. It is
     * synchronized because it replaces and fills the shared foodNumMap and practiceNumMap. These
     * maps keep running totals across the whole order, so a dish ordered both alone and inside a
     * combo counts once against its stock; with 300 remaining, a plain line of 2 (200) passes,
     * then a combo line of 2 brings the total to 400 and fails.
     */
    public final synchronized boolean checkOrderFoods(H5Order order, OrderBundle creator) {

        OrderItem2[] foods = order.getDetailList();
        ComboInfo[] combos = order.getComboFoods();

        // An order needs at least one food or combo; with both empty it is rejected with
        // FOOD_DIFF.
        if(!ArrayUtils3.isNotEmptyArray(foods) && !ArrayUtils3.isNotEmptyArray(combos)) {
            AppLog.infoFormat("WebOrderModuleImpl", "phoneOrder %s foods and combos is null", order.getOrderNo());
            rejectOrder(order, creator, WebOrderErrEnum.FOOD_DIFF);
            return false;
        }

        List<OrderDetail2> items = creator.getItems();
        List<ComboFood> comboItems = creator.getComboItems();

        // These lists come from buildOrderContext and rejectOrder also reads them, so a null list
        // is rejected before any entry is checked.
        if(items == null || comboItems == null) {
            AppLog.infoFormat("WebOrderModuleImpl", "PhoneOrderFoodArg %s foods and combos is null", order.getOrderNo());
            rejectOrder(order, creator, WebOrderErrEnum.FOOD_DIFF);
            return false;
        }

        foodNumMap = new HashMap<>();
        practiceNumMap = new HashMap<>();
        if(ArrayUtils3.isNotEmptyArray(foods)) {
            for (int i = 0; i < foods.length; ++i) {
                // Null entries in the plain list are skipped.
                if(foods[i] != null && !checkFood(foods[i])) {
                    AppLog.infoFormat("WebOrderModuleImpl", "FirstH5 %s Food check fail", order.getOrderNo());
                    rejectOrder(order, creator, WebOrderErrEnum.FOOD_DIFF);
                    return false;
                }
            }
        }

        if(ArrayUtils3.isNotEmptyArray(combos)) {
            for (int i = 0; i < combos.length; ++i) {
                ComboInfo detail = combos[i];
                if (detail != null) {
                    // A combo quantity below 0.001 counts as zero and rejects the whole order.
                    if (detail.getNum() < 0.001f) {
                        AppLog.infoFormat("WebOrderModuleImpl", "FirstH5 %s combos check fail", order.getOrderNo());
                        rejectOrder(order, creator, WebOrderErrEnum.FOOD_DIFF);
                        return false;
                    }
                    OrderItem2[] comboFoods = detail.getDetails();
                    int f_num = ArrayUtils3.sizeOfObjects(comboFoods);
                    if (f_num > 0) {
                        for (int j = 0; j < f_num; ++j) {
                            // Unlike in the plain list, a null combo entry is not skipped:
                            // checkFood returns false for it, which rejects the order.
                            if(!checkFood(comboFoods[j])) {
                                AppLog.infoFormat("WebOrderModuleImpl", "FirstH5 %s ComboFood check fail", order.getOrderNo());
                                rejectOrder(order, creator, WebOrderErrEnum.FOOD_DIFF);
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Decides whether an incoming order is new and recent enough. A non-blank order number is
     * claimed in pendingOrderNos first, so a repeated message is dropped before isDuplicateOrder
     * runs; orders already cached from the last day are dropped as well. Only the age check calls
     * rejectOrder, and duplicates are dropped without a stored record.
     */
    public final boolean shouldProcessPhoneOrder(H5Order order, boolean snackOrder, OrderBundle creator) {
        if(TextUtils2.isNotBlank(order.getOrderNo())) {
            String web_id = order.getOrderNo();
            if(TextUtils2.isNotBlank(pendingOrderNos.putIfAbsent(web_id, web_id))) {
                AppLog.error("WebOrderModuleImpl", "丢弃重复消息单 %s", order);
                return false;
            }
        }

        if(isDuplicateOrder(order)) {
            AppLog.error("WebOrderModuleImpl", "丢弃重复单 %s", order);
            return false;
        }

        WebOrder webOrder = findCachedOrder(order.getOrderNo());
        if(webOrder != null) {
            AppLog.error("WebOrderModuleImpl", "丢弃已处理完成的订单 %s", order);
            return false;
        }

        // Age limit: table orders older than one hour (3600000 ms) and snack orders older than one
        // day are rejected as ORDER_TIMEOUT. An order placed 90 minutes ago passes as a snack
        // order but fails as a table order.
        long order_time = Clock.parseTime(order.getOrderTime());
        long time_diff = Clock.currentTimeMillis() - order_time;
        if(!snackOrder) {
            if(time_diff > 3600000L) {
                AppLog.error("WebOrderModuleImpl", "下单时间超过1小时,丢弃过时数据,时差%s, %s", Clock.formatDuration(time_diff), order);
                rejectOrder(order, creator, WebOrderErrEnum.ORDER_TIMEOUT);
                return false;
            }
        }else {
            if(time_diff > 86400000L) {
                AppLog.error("WebOrderModuleImpl", "预下单时间超过1天,丢弃过时数据,时差%s, %s", Clock.formatDuration(time_diff), order);
                rejectOrder(order, creator, WebOrderErrEnum.ORDER_TIMEOUT);
                return false;
            }
        }

        return true;
    }

    /**
     * Table orders take the shared path with snackOrder false: the one-hour age limit applies and,
     * when auto order is enabled, the order is placed at once.
     */
    public final void handleH5Order(H5Order order) {
        onPhoneOrder(order, false);
    }

    @Override
    public WebOrder[] listOrdersByNo(String web_id) {
        return webOrderDao.findAllByWebId(web_id);
    }

    @Override
    public void deleteOrdersBetween(long min_order_time, long max_order_time) {
        webOrderDao.clearData(min_order_time, max_order_time);
    }

    /**
     * Treats an order as a duplicate when the cloud event module reports the same number and text
     * as a repeated message, or when a web order with this number is already stored. A null order,
     * or an empty number with no repeated message, is not a duplicate.
     */
    public final synchronized boolean isDuplicateOrder(H5Order order) {
        if(order == null) {
            return false;
        }

        String order_id = order.getOrderNo();
        if(appContext.getCloudEventModule().isDuplicateMessage(order_id, order.toString())) {
            return true;
        }

        if(TextUtils2.isNotEmpty(order_id)) {
            return webOrderDao.findByWebId(order_id) != null;
        }

        return false;
    }

    /**
     * Main path for table and snack orders. After the duplicate, disk and food checks, the order
     * is stored as a web order with order type 0 before the branch. With auto order enabled, a
     * table order is placed at once; a snack order becomes a pre-order; otherwise a type-0 receipt
     * announces the pending order. The cloud status is then set to 11 on pre-order success, 5 on
     * failure, and 1 for a pending table order.
     */
    public final void onPhoneOrder(H5Order order, boolean snackOrder) {

        if(order == null) {
            return;
        }

        // The context is built before the duplicate checks because rejectOrder, which handles
        // orders that are too old, needs its food lists.
        OrderBundle creator = buildOrderContext(order, snackOrder);

        if(!shouldProcessPhoneOrder(order, snackOrder, creator)) {
            return;
        }

        if(!checkDiskAndFood(order, creator)) {
            AppLog.infoFormat("WebOrderModuleImpl", "onPhoneOrder checkDiskAndFood fail phoneOrder = %s", order);
            return;
        }

        int phone_order_state = 1;
        String error_msg = "";

        WebOrder webOrder = createWebOrder(order, creator);

        // Auto order applies only to table orders and returns early, because autoOrder reports the
        // status itself through saveWebOrderAndNotify.
        if(appContext.getSetModule().getSet().getAutoOrder() && !snackOrder) {
            AppLog.verboseFormat("WebOrderModuleImpl", "onPhoneOrder autoOrder webOrder = %s", webOrder);
            autoOrder(webOrder);
            return;
        }

        if(snackOrder) { // 预下单
            ServerOrder order2 = WebOrder.toOrderInfo(webOrder);
            order2.addOrderCount();
            FakeSession source = new FakeSession(getAutoOperator(), "自动下单");

            PreOrder preOrder = new PreOrder();
            preOrder.setState(9999);
            preOrder.copyPreOrdain(order.getPreordain());
            int ret = appContext.getOrderServiceModule().placePreOrder(source, order2.copy(), new StringList(), preOrder);
            // A failed pre-order saves a record built from order2 with phone state 5, and
            // ErrorMessages supplies the text sent with the status.
            if(ret != 0) {
                error_msg = ErrorMessages.getErrorMessage(ret);
                AppLog.infoFormat("WebOrderModuleImpl", "pre Order %s faill err=%s", order2.getWebOrderId(), error_msg);
                order2.setPhoneOrderState(5);
                webOrderDao.save(WebOrder.fromOrderInfo(order2));
                phone_order_state = 5;
            }else {
                phone_order_state = 11;
            }

        }else {
            WebOrderInfo record = buildPayRecord(webOrder, 0);
            appContext.getEventModule().setReceipt(record);
        }

        WebOrderStatusUtil.changeOrderStatusByOrder(appContext, order, phone_order_state, error_msg);
    }

    /**
     * Runs the same disk-full test as checkTableAndFoodSold but skips the table and duty checks,
     * so once the disk check passes only the food check decides.
     */
    public final boolean checkDiskAndFood(H5Order order, OrderBundle creator) {

        if(appContext.getRuntimeModule().isActive()) {
            AppLog.error("WebOrderModuleImpl", "checkTableAndFoodSold DB full 磁盘已满");
            WebOrderStatusUtil.changeOrderStatusWithError(appContext, order, 5, WebOrderErrEnum.DB_FULL);
            return false;
        }

        return checkOrderFoods(order, creator);
    }

    /**
     * Pre-checks for auto order; each failure saves the web order in state 1 and sends a
     * table-credit failure whose exception type names the case. Type 1 covers duty, a missing
     * table or a reopened bill; type 2 means the phone order alone exceeds the auto-order money
     * limit; type 3 means it would push the table's bill over that limit.
     */
    public final boolean checkAutoOrder(WebOrder webOrder) {
        int state = 1;
        webOrder.setState(state);
        long money_limit = appContext.getSetModule().getSet().getAutoOrderRestrictMoney();

        if(!checkDutyStarted()) {
            webOrder.setErrCode(WebOrderErrEnum.DUTY_NOT_STARTED_3.getCode());
            saveWebOrderAndNotify(webOrder, 1, money_limit);
            return false;
        }

        OrderInfo6 tableInfo2 = appContext.getTableModule().getItemByName(webOrder.getTableNo());
        if(tableInfo2 == null) {
            webOrder.setErrCode(WebOrderErrEnum.TABLE_NOT_FOUND_3.getCode());
            saveWebOrderAndNotify(webOrder, 1, money_limit);
            return false;
        }

        ServerOrder order = tableInfo2.getTable();
        if(order != null && order.isReopt()) {
            webOrder.setErrCode(WebOrderErrEnum.POS_BILL_REOPT.getCode());
            saveWebOrderAndNotify(webOrder, 1, money_limit);
            return false;
        }

        long phoneOrderMoney = webOrder.getTotalAmt();
        if(phoneOrderMoney > money_limit) {
            webOrder.setErrCode(WebOrderErrEnum.WEB_ORDER_MONEY_OVER.getCode());
            saveWebOrderAndNotify(webOrder, 2, money_limit);
            return false;
        }

        // The open bill's amount due is scaled by 100 before being added to the phone order total;
        // a bill at 12.5 gives 1250, and with a phone order of 800 and a limit of 2000 the total
        // 2050 fails with type 3.
        float order_total = (order != null ? order.getNeedMony() * 100f : 0);
        if(order_total + phoneOrderMoney > money_limit) {
            webOrder.setErrCode(WebOrderErrEnum.ORDER_TOTAL_MONEY_OVER.getCode());
            saveWebOrderAndNotify(webOrder, 3, money_limit);
            return false;
        }

        return true;
    }

    /**
     * Duty is required only when a main device user exists, so with none the check passes; it
     * fails when no duty entry is keyed by that user's token.
     */
    public final boolean checkDutyStarted() {
        DevUser devUser = appContext.getDevUserModule().getMainUser();
        if(devUser != null) {
            if(appContext.getDutyModule().findEntryByKey(devUser.getToken()) == null) {
                AppLog.infoFormat("WebOrderModuleImpl", "checkDutyStart duty not started mainDevUser = %s", devUser);
                return false;
            }
        }
        return true;
    }

    /**
     * Persists the web order, posts the state the caller set to the cloud, then raises table event
     * 331. State 2 sends the plain success form; any other state sends the failure form with
     * money_limit and exceptionType.
     */
    public final void saveWebOrderAndNotify(WebOrder webOrder, int exceptionType, long money_limit) {
        final int state = webOrder.getState();
        webOrderDao.save(webOrder);
        WebOrderStatusUtil.changeOrderStatus(appContext, webOrder.getWebOrderId(), state);

        if(state == 2) {
            notifyTableOrder(webOrder);
        }else {
            notifyTableFailure(webOrder, money_limit, exceptionType);
        }

        AppLog.verboseFormat("WebOrderModuleImpl", "saveWebOrderAndNotify webOrder = %s, exceptionType = %s",
                webOrder, exceptionType);
    }

    /**
     * Raises the same event as notifyTableOrder, adding the restrict money and the exception type.
     */
    public final void notifyTableFailure(WebOrder webOrder, long money_limit, int exceptionType) {
        TableCreditRule rule = new TableCreditRule();
        rule.setTableName(webOrder.getTableNo());
        rule.setOrderMoney(webOrder.getTotalAmt());
        rule.setRestrictMoney(money_limit);
        rule.setExceptionType(exceptionType);
        appContext.getEventModule().onItemUpdated(331, rule);
    }

    /**
     * Uses the registered user "998" when one exists; otherwise it builds a new User with that
     * number id and the payment settings' user as display name, and that user is not stored here.
     */
    public final User getAutoOperator() {
        User op = appContext.getEventFilter().findByKey("998");
        if(op == null) {
            op = new User();
            op.setNumberId("998");
            op.setDisplayName(appContext.getSetModule().getPayment().getUser());
        }
        return op;
    }


    /**
     * Handles pay-first orders: builds the context as a table order, runs the full table and food
     * checks, and stores the web order with order type 1 in the pending state without placing it.
     * When any food or combo has an activity attached, a scan-order print is sent for a bill built
     * from it with option 2097152.
     */
    public final void handleSnackOrder(H5Order order) {
        if(order == null) {
            return;
        }

        OrderBundle creator = buildOrderContext(order, false);

        if(!shouldProcessPhoneOrder(order, false, creator)) {
            return;
        }

        if(!checkTableAndFoodSold(order, creator)) {
            return;
        }

        WebOrder info = createWebOrderWithState(order, creator, 1);
        if(hasAnyAttachment(info.getFoods(), info.getComboFoods())) {
            ServerOrder order2 = WebOrder.toOrderInfo(info);
            order2.setOption(2097152);
            WebOrderTool.sendScanOrderPrint(appContext, order2);
        }

        WebOrderStatusUtil.changeOrderStatus(appContext, info.getWebOrderId(), 1);
    }

    /**
     * Returns true as soon as any food or combo has a food activity, and false when both arrays
     * are empty or null.
     */
    public final boolean hasAnyAttachment(OrderDetail2[] foods, ComboFood[] comboFoods) {
        if(!ArrayUtils3.isNotEmptyArray(foods) && !ArrayUtils3.isNotEmptyArray(comboFoods)) {
            return false;
        }

        for (OrderDetail2 food : foods) {
            if(food.getFoodActivity() != null) {
                return true;
            }
        }

        for (ComboFood comboFood : comboFoods) {
            if(comboFood.getFoodActivity() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores a refused order and reports it. The web order is saved in state 4 with the error code
     * and whatever foods the context resolved, and the cloud status is set to 5. Table event 331
     * carries exception type 4, and an exception report is filed with the error message.
     */
    public final void rejectOrder(H5Order order, OrderBundle creator, WebOrderErrEnum error) {
        final List<OrderDetail2> foods = creator.getItems();
        final List<ComboFood> combo_foods = creator.getComboItems();
        final OrderDetail2[] foodsArray = foods != null ? foods.toArray(new OrderDetail2[foods.size()]) : null;
        final ComboFood[] comboFoodArray = combo_foods != null ? combo_foods.toArray(new ComboFood[combo_foods.size()]) : null;

        WebOrder webOrder = WebOrder.fromPhoneOrder(order);
        webOrder.setFoods(foodsArray);
        webOrder.setComboFoods(comboFoodArray);
        webOrder.setErrCode(error.getCode());
        webOrder.setState(4);

        webOrderDao.addOrder(webOrder);
        WebOrderStatusUtil.changeOrderStatusWithError(appContext, order, 5, error);

        TableCreditRule rule = new TableCreditRule();
        rule.setTableName(webOrder.getTableNo());
        rule.setExceptionType(4);
        appContext.getEventModule().onItemUpdated(331, rule);

        ExceptionReport.Builder builder = ExceptionReport.Builder.create();
        builder.withAction(ExceptionReportAction.SCAN_ORDER_QUICK_BILL.getAction());
        builder.withCostTime(System.currentTimeMillis());
        builder.withOrderId(webOrder.getWebOrderId());
        builder.withErrMsg(error.getMessage());
        ExceptionReporterHolder.report(builder.build());
    }

    /**
     * Turns an incoming H5 order into the OrderBundle used by the checks and by storage. Dishes
     * and combos are resolved through WebOrderTool, and an unknown table yields a new OrderInfo6
     * named and sorted by the table number. The whole order is also serialized, gzip-compressed
     * and Base64-encoded into the bundle text, and a snack bundle gets status 11 and the open id.
     */
    public final OrderBundle buildOrderContext(H5Order order, boolean snackOrder) {
        StringBuilder need_printer_foods_builder = new StringBuilder();
        List<OrderDetail2> items = WebOrderTool.buildH5DishList(appContext, order, false, need_printer_foods_builder);
        List<ComboFood> comboItems = WebOrderTool.buildH5ComboList(appContext, order, need_printer_foods_builder);
        OrderInfo6 tableItem = appContext.getTableModule().findItem(order.getTableNo());
        if(tableItem == null) {
            tableItem = new OrderInfo6();
            tableItem.setName(order.getTableNo());
            tableItem.setSortId(order.getTableNo());
        }

        ByteBuffer2 data = order.toAoWithVersion(24300);
        String text = Base642.encodeBytes(Gzip.gzipCompressRange(data.getBytes(), 0, data.getLength()));
        OrderBundle service = new OrderBundle(User.DEFAULT, tableItem,
                items, comboItems, order.getOrderNo(), Clock.currentTimeMillis());
        service.onText(text);
        service.onTitle(order.getTelephone());
        // The serial number is stored as the number parsed from its leading characters.
        service.onAmount(NumericUtils.parseLeadingLong(order.getSerialNumber()));
        if(snackOrder) {
            service.setStatus(11);
            service.onFooter(order.getOpenId());
        }else {
            // an H5 order carries no state of its own: a table order starts pending (1), the
            // state that cancelBilledTablePhoneOrder and the wx-paying list look for
            service.setStatus(1);
        }
        service.onCount(order.getNumber());
        service.onFlag(snackOrder);
        service.onRemark(order.getMemo());
        return service;
    }

    /**
     * Accepts one ordered line only when its quantity is at least 0.001, the dish exists by id, is
     * not a commodity group and has state 0, and, if sold out, still has enough stock left. For a
     * sold-out dish the quantity is scaled by 100 and added to the order's running total in
     * foodNumMap; quantity 1.5 with 50 already counted gives 200, which must not exceed
     * getSoldOutRemain.
     */
    public final boolean checkFood(OrderItem2 arg) {
        if(arg == null) {
            return false;
        }

        String food_id = Long.toString(arg.getFoodId());
        if(arg.getQty() < 0.001f) {
            return false;
        }

        Dish item = appContext.getFoodModule().getItemById(arg.getFoodId());
        if(item == null) {
            return false;
        }

        if(item.isCommodityGroupOn()) {
            return false;
        }
        MenuItem3[] materials = arg.getMaterials();

        if(item.getState() != 0) {
            return false;
        }

        if(item.isSoldOut()) {
            Float num = foodNumMap.get(food_id);
            float nums = arg.getQty() * 100 + (num == null ? 0 : num.floatValue());
            if(item.getSoldOutRemain() < nums) {
                AppLog.error("WebOrderModuleImpl", "%s %s remain=%d num=%f", item.getCommodityCode(), item.getName(),
                        item.getSoldOutRemain(), nums);
                return false;
            }

            foodNumMap.put(food_id, nums);

            // Side items are checked once either way: a sold-out dish returns here, and any other
            // dish reaches the same check below.
            if( ArrayUtils3.sizeOfObjects(materials) > 0) { // 检查配菜
                return checkCombos(materials, arg, item);
            }
        }

        if( ArrayUtils3.sizeOfObjects(materials) > 0) { // 检查配菜
            return checkCombos(materials, arg, item);
        }

        return true;
    }

    /**
     * Checks side items that are themselves sold out. Each one needs its ordered amount times the
     * line quantity, or times 1 for weighed dishes, rounded to two places and added to the running
     * total in practiceNumMap. For example, 2 per portion on a line of 3 portions needs 6 and
     * fails when only 5 remain; items not found or not sold out are not counted.
     */
    public boolean checkCombos(MenuItem3[] materials, OrderItem2 arg, Dish item) {
        for (MenuItem3 material : materials) {
            String pname = material.getName();
            SoldOutFood practiceItem = appContext.getFoodModule().lookupEntry(pname);
            if(practiceItem != null && practiceItem.isSoldOut()) {
                Float num = practiceNumMap.get(pname);
                float x = item.isCommodityWeighed() ? 1 : arg.getQty();
                float nums = NumericUtils.roundFloatTwo(material.getOrdered() * x)
                        + (num == null ? 0 : num.floatValue());
                if(practiceItem.getSoldOutRemain() < nums) {
                    AppLog.error("WebOrderModuleImpl", "%s remain=%d num=%f isWeight=%d", pname,
                            practiceItem.getSoldOutRemain(), arg.getQty(), (item.isCommodityWeighed())?1:0);
                    return false;
                }

                practiceNumMap.put(pname, nums);
            }
        }
        return true;
    }

    /**
     * Only argument values of type 7 are read, each cast to JsonObject2 before parsing; other
     * types and unlisted command numbers are ignored.
     */
    @Override
    public void onCommand(int cmd, JsonValue args) {
        if(args.getType() == 7) {
            switch (cmd){
                case 30001:
                    handleH5Order(H5Order.INSTANCE.readObject((JsonObject2)args));
                    break;
                case 30003:
                    onH5SnackOrder(H5Order.INSTANCE.readObject((JsonObject2)args));
                    break;
                case 30004:
                    onH5SnackCancel(H5Order.INSTANCE.readObject((JsonObject2)args));
                    break;
                case 30100:
                    handlePayFirst(H5Order.INSTANCE.readObject((JsonObject2)args));
                    break;
            }
        }
    }

    /**
     * Sets the option flag on each web order listed under wxIds, or on the one under mainWxId when
     * that array is absent, and saves it; ids with no stored order are only logged.
     */
    public final void markWxPaying(JsonObject2 obj) {
        JsonArray2 ids = obj.getArray("wxIds");
        if(ids == null) {
            JsonValue elem = obj.getValue("mainWxId");
            if(elem == null) {
                return;
            }
            ids = new JsonArray2();
            ids.add(elem);
        }


        for (int i = 0; i < ids.size(); ++i) {
            String id = ids.get(i).getAsString();
            WebOrder info = webOrderDao.findByWebId(id);
            if(info != null) {
                info.markOptionFlag();
                webOrderDao.save(info);
            } else {
                AppLog.infoFormat("WebOrderModuleImpl", "扫码点餐正在支付消息未处理, webOrderId=%s, webOrder=%s", id, info);
            }
        }
    }

    /**
     * Dispatches cloud messages by type name. wct_paying is read from the top-level JSON, while
     * every other type needs an object at message.data and is dropped with a log line when that is
     * missing. Types not listed are parsed and then ignored.
     */
    @Override
    public void onResult(H5Message request) {
        if(request == null) {
            return;
        }

        final String type = request.getType();
        final String data = request.getData();
        final JsonObject2 obj = JsonObject2.parse(data);

        if(type.equals("wct_paying")) {
            markWxPaying(obj);
            return;
        }

        JsonObject2 msg_obj = obj != null ? obj.getObject("message") : null;
        JsonObject2 json_obj = msg_obj != null ? msg_obj.getObject("data") : null;
        if(json_obj == null) {
            AppLog.error("WebOrderModuleImpl", "%s parseData fail,data=%s", type, data);
            return;
        }

        H5Order order = H5Order.INSTANCE.readObject(json_obj);
        if(type.equals("H5")) {
            handleH5Order(order);
        }else if(type.equals("H5Snack")) {
            onH5SnackOrder(order);
        }else if(type.equals("H5SnackCancel")) {
            onH5SnackCancel(order);
        }else if(type.equals("H5_ORDER_PAY_FIRST")) {
            handlePayFirst(order);
        }
    }

    /**
     * Removes a phone order at a till: it records the operation, moves the web order to state 4
     * and publishes a type-1 receipt. Returns 10097 when no web order has this id; unlike
     * handleOrderWithBuilders, it does not check the current state.
     */
    @Override
    public int handleOrder(PrintContext2 creator, String table_name, String web_id) {
        AppLog.warnFormat("WebOrderModuleImpl", "%s removePhoneOrder %s %s", creator.getRootNode().getName(), table_name, web_id);
        appContext.getOpModule().recordFullDetail(creator, 36, "删除手机点餐", table_name, web_id);

        WebOrder info = webOrderDao.findByWebId(web_id);
        if(info == null) {
            return 10097;
        }
        updateOrderState(info, 4);
        WebOrderInfo record = buildPayRecord(info, 1);
        appContext.getEventModule().setReceipt(record);

        return 0;
    }

    @Override
    public WebOrder[] listOrdersByTable(String web_id) {
        return webOrderDao.listByWebId(web_id);
    }

    @Override
    public void saveWebOrder(WebOrder info) {
        webOrderDao.save(info);
    }

    /**
     * Deletes straight from the store's db, bypassing the save-and-notify path, so no status is
     * posted; null is ignored.
     */
    @Override
    public void removeOrder(WebOrder order) {
        if(order != null) {
            webOrderDao.db.remove(order);
        }
    }

    @Override
    public void deleteOrder(String orderId) {
        removeOrder(webOrderDao.findByWebId(orderId));
    }

    /**
     * Uses error code 0 and an empty message, so any earlier error code on the record is cleared.
     */
    @Override
    public void updateOrderState(WebOrder webOrder, int state) {
        updateOrderStateWithMsg(webOrder, state, "", 0);
    }

    /**
     * Sets the error code and state and saves them before posting, so the stored record matches
     * what the cloud is told; a null web order is ignored.
     */
    public void updateOrderStateWithMsg(WebOrder webOrder, int state, String ext,
                                        int webOrderErrCode) {
        if(webOrder != null) {
            webOrder.setErrCode(webOrderErrCode);
            webOrder.setState(state);
            webOrderDao.save(webOrder);
            String main_web_id = webOrder.getWebOrderId();

            // The merge-print notice is used only for state 2 when merge printing is enabled;
            // every other case sends the plain status change.
            // The merge-print switch is the config store's user_set_merge_print, as the order
            // module stores it when a till sets it.
            if(appContext.getSetModule().getConfig().getBoolean("user_set_merge_print", false) && state == 2) {
                WebOrderStatusUtil.postChangeOrderStatus(appContext, webOrder, 7, ext, webOrder.getSerialId());
            }else {
                WebOrderStatusUtil.postChangePhoneOrderStatus(appContext, main_web_id, state, ext, webOrderErrCode);
            }
        }
    }

    /**
     * Builds the receipt published to the event module. In this class, type 0 announces a new
     * pending order and type 1 an order that has left that state. The bill count is the number of
     * stored web orders for the table number.
     */
    @Override
    public WebOrderInfo buildPayRecord(WebOrder order, int type) {
        WebOrderInfo record = new WebOrderInfo();
        record.setTable(order.getTableName());
        record.setId(order.getWebOrderId());
        record.setTime(order.getOrderTime());
        record.setType(type);
        record.setBillCount(webOrderDao.countByWebId(order.getTableNo()));
        return record;
    }

    /**
     * Asks the selected cloud client for a table QR URL and returns "" when none is selected;
     * finally re-selects the same client after the call, even when it throws.
     */
    @Override
    public String getTableQrUrl(TableQrInfo arg) {
        CardService client = appContext.getCloudModule().getSelected();
        if(client == null) {
            return "";
        }

        try {
            return client.getTakeoutApi().getText(arg);
        }finally {
            appContext.getCloudModule().setSelected(client);
        }
    }

    /**
     * Queries table QR entries through the selected cloud client, returning an empty array when
     * none is selected and re-selecting the client afterwards.
     */
    @Override
    public TableQrInfo[] listTableQr(TableQrInfo arg) {
        CardService client = appContext.getCloudModule().getSelected();
        if(client == null) {
            return new TableQrInfo[0];
        }

        try {
            return client.getTakeoutApi().query(arg);
        }finally {
            appContext.getCloudModule().setSelected(client);
        }
    }

    /**
     * Places a bill for a pending web order from a till or the cloud. A missing web order returns
     * 10221 and a non-pending one 10199; each code is also added to builder and, when a bill was
     * given, reported as cloud status 5. With no bill given, one is built from the web order.
     * Otherwise the web id and time are copied when the web order is kept and cleared unless the
     * bill is a first-pay phone order, and people below 1 take the web order's count.
     */
    @Override
    public int saveOrderWithList(PrintContext2 creator, String main_web_id, ServerOrder order, StringList builder,
                                      boolean check_diff_food) {
        WebOrder webOrder = webOrderDao.findByWebId(main_web_id);
        if(webOrder == null) {
            if(order != null) {
                WebOrderStatusUtil.changeOrderStatusWithError(appContext, order.getPhoneOrder(), 5, WebOrderErrEnum.ORDER_NOT_FOUND);
            }
            builder.add(10221);
            return 10221;
        }

        if(webOrder.getState() != 1) {
            if(order != null) {
                WebOrderStatusUtil.changeOrderStatusWithError(appContext, order.getPhoneOrder(), 5, WebOrderErrEnum.ORDER_CANCEL_OR_CONFIRM);
            }
            builder.add(10199);
            return 10199;
        }

        if(order == null) {
            order = WebOrder.toOrderInfo(webOrder);
            order.setMemo(webOrder.getMemo());
        }else {
            if( webOrder.isSameWebOrder()) {
                order.setWebTime(webOrder.getOrderTime());
                order.setWebOrderId(webOrder.getWebOrderId());
            } else if( ! order.isFirstPayPhoneOrder()) {
                order.setWebTime(0);
                order.setWebOrderId("");
            }
            if( order.getPeople() < 1) {
                order.setPeople(webOrder.getEatPeople());
            }

        }
        order.setInvoiceTitle(webOrder.getInvoiceTitle());
        // builder is cleared so that after placement it holds only placeClientOrder's output; on
        // success its second entry is looked up as a bill id to record the cloud-pay link.
        builder.clear();

        int ret = appContext.getOrderServiceModule().placeClientOrder(creator, builder, order, 28, check_diff_food);
        AppLog.verboseFormat("WebOrderModuleImpl", "扫码点餐下单结果 ret = %s order = %s", ret, order);
        // Only success changes the web order: it gets a type-1 receipt, state 2 and the pay
        // record. Any other code is returned with the web order still pending.
        if(ret == 0) {
            WebOrderInfo record = buildPayRecord(webOrder, 1);
            appContext.getEventModule().setReceipt(record);
            updateOrderState(webOrder, 2);
            int count = builder.size();
            if(count > 1) {
                String order_id = builder.get(1);
                ServerOrder order2 = appContext.getOrderModule().findByBillId(order_id);
                if(order2 != null) {
                    appContext.getCloudPayModule().saveRecord(webOrder.getWebOrderId(), webOrder.getOrderTime(), order2.getBillId(),
                            order2.getOpenTime(), order2.getTableName());
                }
            }
        }
        return ret;
    }

    /**
     * Places a bill directly with the same order type 28, with no web order lookup and no state
     * change.
     */
    @Override
    public int saveOrderList(PrintContext2 creator, ServerOrder order, StringList builder, boolean check_diff_food) {
        return appContext.getOrderServiceModule().placeClientOrder(creator, builder, order, 28, check_diff_food);
    }

    @Override
    public WebOrder[] listOrdersPaged(long start_time, long end_time, int batchId, int num) {
        return webOrderDao.listActiveInRange(start_time, end_time, batchId, num);
    }

    @Override
    public WebOrder[] listOrders(int batch_id, int count) {
        return webOrderDao.listActive(batch_id, count);
    }

    /**
     * Phone orders from onPhoneOrder are stored with order type 0.
     */
    public final WebOrder createWebOrder(H5Order order, OrderBundle creator) {
        return createWebOrderWithState(order, creator, 0);
    }

    /**
     * Stores a new web order from the bundle. The H5 order's table name is overwritten with the
     * table's display name, and the foods and combos are copied into arrays. The state comes from
     * the bundle status, 1 or 11 as buildOrderContext sets it, and the state argument becomes the
     * order type. Both lists must be non-null, since their sizes are logged first.
     */
    public final WebOrder createWebOrderWithState(H5Order order, OrderBundle creator, int state) {
        User header = creator.getHeader();
        List<OrderDetail2> items = creator.getItems();
        List<ComboFood> comboItems = creator.getComboItems();
        String web_id = creator.getLabel();
        final String table_name = creator.getInfo().getName();
        final String display_name = creator.getInfo().getDisplayName();
        AppLog.warnFormat("WebOrderModuleImpl", "%s webOrder2 %s %s %d %d %s",
                header.getName(), table_name, display_name, items.size(), comboItems.size(), web_id);

        order.setTableName(display_name);
        final OrderDetail2[] foodsArray = (OrderDetail2[])items.toArray(new OrderDetail2[items.size()]);
        final ComboFood[] comboFoodArray = (ComboFood[]) comboItems.toArray(new ComboFood[comboItems.size()]);

        WebOrder webOrder = WebOrder.fromPhoneOrder(order);
        webOrder.setFoods(foodsArray);
        webOrder.setComboFoods(comboFoodArray);
        webOrder.setState(creator.getStatus());
        webOrder.setOrderType(state);
        webOrderDao.addOrder(webOrder);

        AppLog.error("WebOrderModuleImpl", "webOrder保存 webId=%s webOrder=%s", web_id, webOrder);

        return webOrder;
    }

    @Override
    public WebOrder findOrder(String web_order_id) {
        return webOrderDao.findByWebId(web_order_id);
    }

    @Override
    public int countOrdersBetween(long begin_time, long end_time) {
        return webOrderDao.countBetween(begin_time, end_time);
    }

    @Override
    public void destroy(ModuleContext gm) {

    }

    @Override
    public String getName() {
        return "扫码点餐订单模块";
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public String getType() {
        return "PhoneOrder";
    }
}

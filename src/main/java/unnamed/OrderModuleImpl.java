/*
 * Serves the order module (type "Order") by forwarding nearly every call to one OrderManager whose
 * data lives in order.db and openTable.db under the database manager's directory. init must run
 * first: it creates the store, registers a DbTable over it as a database observer and attaches
 * order, history-order and report handlers to the server's network session; until then orderStore
 * and server are null. Once all modules are added, onAllModuleAdded raises the next bill number
 * above the history maximum, syncs finished orders and recalculates open bills' money on a
 * background thread, then does so again whenever the settings module calls back. destroy closes
 * and unregisters the DbTable.
 */
package unnamed;

public class OrderModuleImpl implements FileTableModule {

    /**
     * Created in init over the store's DB and added as an observer of the database manager;
     * destroy closes it and removes it again, and does nothing when init never set it.
     */
    public DbTable orderDbHolder = null;
    /**
     * Null until init; the forwarding methods dereference it directly, so any of them called
     * before init throws NullPointerException.
     */
    public OrderManager orderStore = null;
    /**
     * The context cast to ModuleRegistry in init; onAllModuleAdded does nothing while it is still
     * null.
     */
    public ModuleRegistry server = null;
    /**
     * OrderListener2 built in init on the cloud upload module; getCallback returns it, or null
     * before init.
     */
    public ItemCallback logger;

    public OrderModuleImpl() {
    }

    @Override
    public void flushFile() {
        orderStore.bindOrdersToTables(server.getTableModule());
    }

    @Override
    public ServerOrder[] listOrdersPage(int beginIndex, int endIndex) {
        return orderStore.list(beginIndex, endIndex);
    }

    @Override
    public void addDetail(OrderDetail2 newB) {
        orderStore.assignFoodId(newB);
    }

    @Override
    public ServerOrder findByTable(String bizzType) {
        return orderStore.findByJoinTableName(bizzType);
    }

    @Override
    public void destroy(ModuleContext context) {
        if (orderDbHolder != null) {
            orderDbHolder.close();
            context.getDbManager().removeObserver(orderDbHolder);
        }
    }

    @Override
    public ServerOrder findByName(String no) {
        return orderStore.findByBillIdWithJoin(no);
    }

    @Override
    public ServerOrder findByBillId(String no) {
        return orderStore.findByBillId(no);
    }

    @Override
    public int countByTable(String orderNo) {
        return orderStore.countPendingOrders(orderNo);
    }

    @Override
    public ServerOrder findByOpenId(String key) {
        return orderStore.findByOpenId(key);
    }

    @Override
    public ServerOrder findByCustomer(String billId) {
        return orderStore.findByJoinTableId(billId);
    }

    /**
     * The context must also be an ModuleRegistry, or the cast throws before anything is built.
     */
    @Override
    public int init(ModuleContext context) {
        this.server = (ModuleRegistry) context;
        this.logger = new OrderListener2("OrderLoger", server.getCloudUploadModule());
        SqliteDbManager dbManager = context.getDbManager();
        int pageSize = 1000000000;
        this.orderStore = new OrderManager(server, dbManager.resolvePath("order.db"), "serverOrder",
                dbManager.resolvePath("openTable.db"), false, pageSize);
        // The DbTable wraps the same DB object that getStore returns, and the observer added here
        // is the one destroy removes.
        orderDbHolder = new DbTable("Order", this.orderStore.getDB());
        dbManager.addObserver(orderDbHolder);
        NetworkSession session = server.getServerModule();
        session.setChannel(new OrderHandler(server));
        session.setChannel(new HistoryOrderHandler(server));
        session.setChannel(new ReportHandler(server));
        return 0;
    }

    @Override
    public RecordStore3<ServerOrder> getStore() {
        return orderStore.getDB();
    }

    @Override
    public ServerOrder findBySerial(String no) {
        return orderStore.findByBillIdLocked(no);
    }

    @Override
    public ServerOrder findByCode(String no) {
        return orderStore.findByOldTableId(no);
    }

    @Override
    public void lockWrite() {
        AppLog.info("OrderModuleImpl", "账单锁获取 lockWrite");
        orderStore.lockWrite();
    }

    @Override
    public void setReadOnly(boolean output) {
        orderStore.saveMergePrintSetting(output);
    }

    @Override
    public void onAllModuleAdded() {
        // The next bill number becomes one more than the larger of the store's maximum and the
        // history module's maximum: with 57 in the store and 60 in history it becomes 61, so new
        // bills start past both.
        if (server != null) {
            int nextOrderNo = OrderModuleImpl.this.getNextOrderNo();
            int dbOrderNo = server.getHistoryDataModule().getMaxHistoryBillId();
            OrderModuleImpl.this.setNextOrderNo(
                    Math.max(nextOrderNo, dbOrderNo) + 1);
            orderStore.syncFinishedOrders();
            // This first recalculation passes showLog false, so changes found at startup raise no
            // event; the settings callback below passes true.
            recalcOrderMoney(server, orderStore.getAllOrdersLocked(), false);
            // 监听系统数据更新，然后重新计算账单金额
            RestaurantInfo2 setModule = server.getSetModule();
            // Each settings change takes a fresh snapshot of the orders and recalculates them with
            // showLog true, so bills whose real money changes raise the pay event for their table.
            setModule.setCallback(new Refreshable() {
                @Override
                public void refresh() {
                    AppLog.debug("OrderModuleImpl", "setChanged updateOrderMoney");
                    recalcOrderMoney(OrderModuleImpl.this.server,
                            orderStore.getAllOrdersLocked(), true);
                }
            });
        }
    }

    @Override
    public int nextId() {
        return orderStore.nextMergeId();
    }

    @Override
    public void unLockWrite() {
        AppLog.info("OrderModuleImpl", "账单锁释放 unLockWrite");
        orderStore.unLockWrite();
    }

    @Override
    public int getSize() {
        return orderStore.countOrdered();
    }

    @Override
    public int countInRange(long start, long end) {
        return orderStore.countOrdersBetween(start, end);
    }

    @Override
    public int getOrderIndex(ServerOrder bill) {
        return orderStore.addJoinTableOrder(bill);
    }

    @Override
    public void closeOrder(ServerOrder order) {
        orderStore.assignBillId(order);
    }

    @Override
    public int countById(long time) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int countByKey(String no) {
        return orderStore.countReoptOrders(no);
    }

    @Override
    public ServerOrder findByAlias(String id) {
        return orderStore.findByOpenIdNoLock(id);
    }

    @Override
    public void saveOrder(ServerOrder bill) {
        orderStore.save(bill);
    }

    @Override
    public void reopenOrder(ServerOrder bill) {
        orderStore.refreshJoinTableOrder(bill);
    }

    @Override
    public ServerOrder findByPhone(String billNo) {
        return orderStore.findMergedByWebOrderId(billNo);
    }

    @Override
    public void setOrderFlag(ServerOrder bill, boolean outer) {
        orderStore.addOrderInternal(bill, outer);
    }

    /**
     * Scans the locked snapshot from its last element back to its first and returns the first
     * order whose web order id occurs anywhere inside billId: for billId "WX88-01" an order with
     * id "WX88" matches. Orders for which TextUtils2.isNotEmpty is false are skipped; if none
     * matches, the miss is logged and null returned. A null billId throws NullPointerException
     * once an order with a non-empty id is reached.
     */
    @Override
    public ServerOrder findByTag(String billId) {
        ServerOrder[] list = orderStore.getAllOrdersLocked();
        for (int i = list.length - 1; i >= 0; i--) {
            ServerOrder order = list[i];
            if (TextUtils2.isNotEmpty(order.getWebOrderId()) && billId.contains(order.getWebOrderId())) {
                return order;
            }
        }
        AppLog.infoFormat("OrderModuleImpl", "扫码点餐BillId模糊查询未结账单为空：wctBillId = %s", billId);
        return null;
    }

    @Override
    public ItemCallback getCallback() {
        return logger;
    }

    @Override
    public ServerOrder[] getAllOrders() {
        return orderStore.getAllOrders();
    }

    @Override
    public ServerOrder[] listOrders(long start, long end) {
        return orderStore.listOrdersByOpenTime(start, end);
    }

    @Override
    public int removeOrder(ServerOrder order) {
        return orderStore.addOrder(order);
    }

    @Override
    public ServerOrder[] queryOrders(long start, long end, int pageIndex, int pageSize) {
        return orderStore.listOrdersBetween(start, end, pageIndex, pageSize);
    }

    @Override
    public ServerOrder findById(long id) {
        return orderStore.findByJoinTableIdValue(id);
    }

    @Override
    public void forEachOrder(long start, long end, OrderListener<ServerOrder> act) {
        orderStore.forEachOrderBetween(start, end, act);
    }

    @Override
    public int saveWithItems(long orderId, OrderInfo6[] lines, String operator) {
        return orderStore.addTablesToJoin(orderId, lines, operator);
    }

    @Override
    public double sumByName(String id) {
        return orderStore.sumUnfinishedMoney(id);
    }

    @Override
    public void removeDetail(OrderDetail2 newB) {
        orderStore.resetFoodName(newB);
    }

    @Override
    public ServerOrder[] getActiveOrders() {
        return orderStore.getAllOrdersLocked();
    }

    @Override
    public ServerOrder findByOrderNo(String orderNo) {
        return orderStore.findMergedByBillId(orderNo);
    }

    @Override
    public void deleteById(long orderId) {
        orderStore.checkDayReset(orderId);
    }

    @Override
    public void addDetails(OrderDetail2[] newBs) {
        orderStore.assignFoodIds(newBs);
    }

    @Override
    public void setOrderLock(ServerOrder bill, boolean update) {
        orderStore.removeOrder(bill, update);
    }

    public int getNextOrderNo() {
        return orderStore.maxBillId();
    }

    public void setNextOrderNo(int newNo) {
        orderStore.updateBillId(newNo);
    }

    @Override
    public ProductInfo2[] getProductInfos(int start, int limit) {
        return orderStore.listJoinTableInfos(start, limit);
    }

    @Override
    public int countWithItems(long orderId, OrderInfo6[] lines, String operator) {
        return orderStore.removeTablesFromJoin(orderId, lines, operator);
    }

    @Override
    public int insertInfo(OrderInfo6 line) {
        return orderStore.removeTableFromJoins(line);
    }

    @Override
    public void updateDetail(OrderDetail2 newB) {
        orderStore.assignMergeId(newB);
    }

    @Override
    public int bindOrderInfo(ServerOrder order, OrderInfo6 line) {
        return orderStore.appendTableToJoin(order, line);
    }

    @Override
    public ServerOrder findByNumber(long index) {
        return orderStore.findJoinTableOrder(index);
    }

    @Override
    public CallNumberResult getCallNumber(ModuleRegistry context, int type) {
        return WebOrderTool.notifyOrderById(context, type);
    }

    @Override
    public String getName() {
        return "账单";
    }

    @Override
    public String getType() {
        return "Order";
    }

    /**
     * Empty: this module takes no wrapper, and ModuleRegistry2's map holds no entry for its type
     * "Order".
     */
    @Override
    public void setWrapModule(PluginModule module) {
    }

    /**
     * Starts a background task only when ArrayUtils3.sizeOfObjects reports at least one element,
     * and returns before the work is done. The array is a snapshot, so orders added later are not
     * seen, and each order is changed in place by BillCalculator.calculateBill.
     */
    public final void recalcOrderMoney(final ModuleRegistry context, final ServerOrder[] dan, final boolean showLog) {
        if (ArrayUtils3.sizeOfObjects(dan) > 0) {
            AppModule runtime = context.getRuntimeModule();
            runtime.newThread(new BaseRunTask() {
                @Override
                public void execute() {
                    for (int i = 0; i < dan.length; i++) {
                        ServerOrder order = dan[i];
                        // Null entries, orders marked out and orders with a non-zero finish time
                        // are skipped, so only open, non-out bills are recalculated.
                        if (order != null) {
                            if (order.isOut()) {
                                continue;
                            }
                            if (order.getFinishTime() != 0) {
                                continue;
                            }
                            // Each order has its own try block, so an error while recalculating
                            // one bill is logged and the loop goes on with the next.
                            try {
                                float before = order.getRealMoney();
                                OrderServiceContract service = context.getOrderServiceModule();
                                BillCalculator.calculateBill(service.getCatalog(), order);

                                // The real money read before calculateBill is compared with the
                                // value after it through MoneyUtils.isSameCent; only when showLog
                                // is true and they differ does the event module get setPayData
                                // with 11 and the order's table.
                                if (showLog && !MoneyUtils.isSameCent(before, order.getRealMoney())) {
                                    OrderModule2 eventModule = context.getEventModule();
                                    eventModule.setPayData(11, order.getTable());
                                }
                            } catch (Throwable ex) {
                                AppLog.error("OrderModuleImpl", ex);
                            }
                        }
                    }
                }

                @Override
                public String getTaskName() {
                    return "账单金额重新计算线程";
                }
            });
        }
    }

}

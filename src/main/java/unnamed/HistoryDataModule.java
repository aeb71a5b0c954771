/*
 * Builds the stores for settled orders, reversed-settlement orders, table-code payments and member
 * orders, plus a store of orders kept when a table is freed. Each BillStore call is then forwarded
 * to one of these stores. init must run first, because until it does every store field is null and
 * the forwarding methods would throw NullPointerException. Each database-backed store has its
 * database registered with the context's database manager under its own table name. The table-free
 * store is not registered.
 */
package unnamed;

public class HistoryDataModule implements BillStore {
    public VipOrderManager vipOrderDb;
    public HistoryOrderManager historyDb;
    public HistoryOrderManager reoptDb;
    public KitchenOrderStore historyRecords;

    public BillTable tableCodePayDb;

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public int init(ModuleContext context) {
        // The cast assumes the context is also a ModuleRegistry; any other context throws
        // ClassCastException here, before any store exists.
        ModuleRegistry app = (ModuleRegistry) context;
        SqliteDbManager dbManager = context.getDbManager();

        // 历史订单
        historyDb = new HistoryOrderManager(app, true, new HistoryOrderLogger("HistoryOrderLoger"), "historyOrder");
        // Registration needs the store's database, so each store is built before its addObserver
        // call.
        dbManager.addObserver(new DbTable("HistoryOrder", historyDb.getDB()));

        // 已反结订单
        reoptDb = new HistoryOrderManager(app, true, null, "reoptOrder");
        dbManager.addObserver(new DbTable("reoptOrder", reoptDb.getDB()));

        // 餐台码支付
        this.tableCodePayDb = new BillTable(app, true, "tableCodePay");
        dbManager.addObserver(new DbTable("tableCodePay", this.tableCodePayDb.getDB()));

        // 会员订单
        vipOrderDb = new VipOrderManager(app, dbManager.resolvePath("vipOrder.db"), "vipOrder");
        // Unlike the other three stores, the member store is given a file path resolved through
        // the database manager rather than a name only.
        dbManager.addObserver(new DbTable("VipOrder", vipOrderDb.getDB()));

        // 订单记录
        historyRecords = new KitchenOrderStore(app);

        // Always returns 0; no step above reports a failure through the return value.
        return 0;
    }

    @Override
    public String getName() {
        return "历史数据";
    }

    @Override
    public String getType() {
        return "HistoryData";
    }

    @Override
    public void destroy(ModuleContext context) {

    }

    @Override
    public int getMaxHistoryBillId() {
        return this.historyDb.countOrders();
    }

    @Override
    public void addHistoryOrderWithTableFree(String billId, ServerOrder order) {
        // The true flag is passed through to the save; loadOrders and loadOrder read back from
        // this same store.
        this.historyRecords.save(billId, order, true);
    }

    @Override
    public HistoryOrderManager getReoptOrderManager() {
        return reoptDb;
    }

    @Override
    public ServerOrder[] getHistoryOrdersWithTableFree() {
        return this.historyRecords.loadOrders();
    }

    @Override
    public void updateHistoryOrder(ServerOrder order) {
        this.historyDb.updateOrder("清台", order);

    }

    @Override
    public int delSameHistoryOrder() {
        return this.historyDb.clearOrders();
    }

    @Override
    public void delHistoryOrder(String billId) {
        historyDb.deleteOrder("反结", billId);
    }

    @Override
    public void addHistoryOrder(ServerOrder order) {
        // Each write passes a fixed operation label first: settling here, clearing in
        // updateHistoryOrder, reversing in delHistoryOrder and addReoptOrder.
        historyDb.addOrder("结账", order, true);
    }

    @Override
    public HistoryOrderManager getHistoryOrderManager() {
        return historyDb;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public int delHistoryOrder(int code, String tableName) {
        return historyDb.setBillState(code, tableName);
    }

    @Override
    public ServerOrder getHistoryOrderWithTableFreeByTableName(String billId) {
        return this.historyRecords.loadOrder(billId);
    }

    @Override
    public boolean delHistoryOrderByBillId(String billId) {
        return this.historyDb.existsBill(billId);
    }

    @Override
    public BillTable getTableCodePayManager() {
        return tableCodePayDb;
    }

    @Override
    public void addReoptOrder(ServerOrder order) {
        reoptDb.reoptOrder("反结", order);
    }

    @Override
    public ServerOrder findByBillId(String billId) {
        return historyDb.findByBillId(billId);
    }

    @Override
    public VipOrderManager getVipOrderStore() {
        return vipOrderDb;
    }

    @Override
    public CallNumberResult callSnackPhoneOrder(ModuleRegistry app, ServerOrder order) {
        // Uses the registry given by the caller, since init keeps no reference to its own.
        return WebOrderTool.notifyWctOrder(app, order);
    }
}

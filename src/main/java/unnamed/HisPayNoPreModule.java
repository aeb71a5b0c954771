/*
 * Module that keeps pay records in a SQLite-backed WaitPayManager. init opens the store's
 * database, wraps it in a DbTable and registers that table with the database manager.
 * onAllModuleAdded purges expired records and, if any remain, fills pay URLs on the current
 * orders. add and create save and look up records, and destroy closes and unregisters the table.
 * init must run first, because every other method uses fields that it sets.
 */
package unnamed;

public class HisPayNoPreModule implements DelegatingModule7 {
    public WaitPayManager store;
    public DbTable hisPayDb;
    public ModuleRegistry host;

    @Override
    public void destroy(ModuleContext moduleContext) {
        // 关闭数据表
        detachDb(moduleContext.getDbManager(), hisPayDb);
    }

    @Override
    public int init(ModuleContext moduleContext) {
        // The context must be a ModuleRegistry, because it is cast here.
        host = (ModuleRegistry) moduleContext;

        // 注册数据表
        SqliteDbManager dm = moduleContext.getDbManager();
        store = new WaitPayManager(host, dm.resolvePath("hisPayNoPre.db"), "hisPayNoPre");

        hisPayDb = new DbTable("HisPay", store.getDB());
        dm.addObserver(hisPayDb);

        return 0;
    }

    @Override
    public void setWrapModule(PluginModule module) {

    }

    @Override
    public void onAllModuleAdded() {
        // A null host means init has not run, so there is no store to use.
        if (host == null) {
            return;
        }

        store.removeExpired();

        // Orders are fetched only when stored records exist; null and empty order arrays are
        // skipped, as are null entries.
        if (store.size() > 0) {
            ServerOrder[] tables = host.getOrderModule().getAllOrders();
            if (tables != null && tables.length > 0) {
                for (ServerOrder table : tables) {
                    if (table != null) {
                        store.fillPayUrl(table);
                    }
                }
            }
        }
    }

    @Override
    public void add(PayRecord order) {
        store.save2(order);
    }

    @Override
    public PayRecord create(long tableID, String orderID, int paymentNo) {
        return store.findRecord(tableID, orderID, paymentNo);
    }

    @Override
    public String getName() {
        return "云支付";
    }

    @Override
    public String getType() {
        return "CloudPayNoPre";
    }

    /**
     * A null table is ignored; otherwise the table is closed before it is detached from the
     * manager.
     */
    public final void detachDb(SqliteDbManager dm, DbTable db) {
        if (db != null) {
            db.close();
            dm.removeObserver(db);
        }
    }

}

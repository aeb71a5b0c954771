/*
 * Stores server orders in the default SQLite database when it is open. Orders go in one at a time
 * or as a batch inside one transaction, optionally under the manager's write lock.
 */
package unnamed;

public class OrderHistoryManager extends BaseDataManager<ServerOrder> {
    public OrderHistoryManager(ModuleRegistry app, String businessUnitId, String tradeDay, float amount, String storeName) {
        // When the default database is not open, db stays null and no SqlLiteOrderManager is
        // made.
        SqliteDbManager defDatabaseManager = app.getDbManager();
        setSql(defDatabaseManager.isOpened());
        if (isSql()) {
            this.db = new SqlLiteOrderManager(defDatabaseManager.getDb(), storeName);
        } else {
            this.db = null;
        }
    }

    @Override
    public int getVersion() {
        return 24301;
    }

    @Override
    public long getId(ServerOrder order) {
        // A null order maps to id 0.
        return order == null ? 0 : order.getId();
    }

    public void addOrder(String ext, ServerOrder order, boolean lockWrite) {
        if (lockWrite) {
            lockWrite();
        }
        try {
            // The order's own id is set aside and restored after the insert. The stored row takes
            // a fresh database id, while the caller's object keeps its original id even if the
            // insert fails.
            long id = order.getId();
            try {
                order.setId(this.db.nextId());
                this.db.add(order);
            } catch (Throwable tr) {
                AppLog.error("UploaDHistoryOrderManager", tr);
            }
            order.setId(id);
        } finally {
            if (lockWrite) {
                unLockWrite();
            }
        }
    }

    public void addOrders(String ext, Saveable2[] orders, boolean lockWrite) {
        if (lockWrite) {
            lockWrite();
        }
        try {
            this.db.beginTransaction();
            for (int i = 0; i < orders.length; i++) {
                ServerOrder order = (ServerOrder) orders[i];
                if (order != null) {
                    long id = order.getId();
                    try {
                        order.setId(this.db.nextId());
                        this.db.add(order);
                    } catch (Throwable tr) {
                        // A failing order is logged and skipped, and the loop goes on with the
                        // next one.
                        AppLog.error("UploaDHistoryOrderManager", tr);
                    }
                    order.setId(id);
                }
            }
        } finally {
            // The commit runs in finally, so orders added before a failure are still committed.
            this.db.commitTransaction();
            if (lockWrite) {
                unLockWrite();
            }
        }
    }
}

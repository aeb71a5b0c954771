/*
 * Keeps unfinished server orders in a local unFinishOrder store, which serves as the upload store
 * for type 6. handle takes each saved order and skips it if isOut or isReopt is set. It replaces a
 * stored order that has the same table name and open time, or adds the order if there is none.
 * Stored orders for the same table but a different open time are queued and removed. handle is
 * synchronized because oldedOrders is scratch state shared across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UnFinishOrderUploadTask extends BaseHandler {

    public final ServerOrder[] EMPTY = new ServerOrder[0];
    public final List<ServerOrder> oldedOrders = new ArrayList<ServerOrder>();

    public final BaseDataManager<ServerOrder> unFinishOrderDB = new BaseDataManager<ServerOrder>() {
        @Override
        public long getId(ServerOrder data) {
            return data == null ? 0 : data.getId();
        }

        @Override
        public int getVersion() {
            // Reported as the store version; the number is used as given.
            return 24301;
        }
    };

    public UnFinishOrderUploadTask(ModuleRegistry context) {
        super(context);
        final SqliteDbManager dbManager = context.getDbManager();
        unFinishOrderDB.init(context, dbManager.resolvePath("unFinishOrder.db"), "unFinishOrder",
                ServerOrder.READER);
        AppLog.debugFormat("UnFinishOrderUploadTask", "unFinishOrder size = %d", unFinishOrderDB.size());
        // Registers the table with the database manager so it is observed along with the other
        // tables.
        dbManager.addObserver(new DbTable("unFinishOrder", unFinishOrderDB.getDB()));
    }

    @Override
    public RecordStore3<?> getStore() {
        return unFinishOrderDB.getDB();
    }

    @Override
    public synchronized void handle(Saveable2 data) {
        if (data == null)
            return;
        try {
            final ServerOrder order = (ServerOrder) data;
            if (order.isOut() || order.isReopt())
                return;
            final RecordStore3<ServerOrder> orderDb = unFinishOrderDB.getDB();
            final List<ServerOrder> orders = orderDb.getDatas();
            final int size = orders.size();
            final long openTime = order.getOpenTime();
            final String tableName = order.getTableName();
            boolean needAdd = true;
            // With stored entries T1 opened at 5 and T1 opened at 9, an incoming T1 opened at 9
            // queues the first for removal and replaces the second in place.
            for (int i = 0; i < size; i++) {
                ServerOrder o = orders.get(i);
                boolean equals = o.getTableName().equals(tableName);
                if (o.getOpenTime() != openTime || !equals) {
                    if (equals)
                        oldedOrders.add(o);
                    continue;
                }
                needAdd = false;
                // The replacement happens even when the ids differ; in that case the old entry is
                // also queued for removal.
                if (o.getId() != order.getId()) {
                    AppLog.error("UnFinishOrderUploadTask", "id miss Match");
                    oldedOrders.add(o);
                }
                order.addChangeVersion();
                orders.set(i, order);
                unFinishOrderDB.save(order);
                // The loop stops at the first match, so stale entries for this table that come
                // after it are not collected in this call.
                break;
            }

            if (!oldedOrders.isEmpty()) {
                unFinishOrderDB.getDB().removeAll(oldedOrders.toArray(EMPTY));
                // The list is cleared so the next call starts from an empty list.
                oldedOrders.clear();
            }
            if (needAdd) {
                orderDb.add(order);
            }
        } catch (Throwable ex) {
            // Any failure is logged and swallowed, including a ClassCastException when data is not
            // a ServerOrder.
            AppLog.error("UnFinishOrderUploadTask", ex);
        }
    }

    @Override
    public int getUploadType() {
        return 6;
    }
}

/*
 * Caches each table's server order as a versioned Base64 string in a SQL-backed preference table,
 * keyed by table name. save writes one table's entry under the instance lock and then applies it.
 * loadOrders scans every table from the table module and decodes the caches of tables in state 0.
 * It skips tables with no cache and caches that decode to null. loadOrder decodes the entry for a
 * single table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KitchenOrderStore {
    public final ModuleRegistry app;
    public final PreferenceStore store;

    public KitchenOrderStore(ModuleRegistry app) {
        this.app = app;
        final DataDirectory directory = app.getDataDirectory();
        store = new SqlTableCache(directory.getDb(), "kitchenOrder", null);
    }

    public synchronized void save(String tableNo, ServerOrder order, boolean closeBill) {
        if (order != null) {
            // The version from getVersion is encoded into the cached string together with the
            // order.
            final String cache = order.toBase64WithVersion(getVersion());
            store.putString(tableNo, cache);

        } else {
            store.getString(tableNo);
        }
        // apply runs on both branches.
        store.apply();
    }

    public ServerOrder[] loadOrders() {
        final List<ServerOrder> orderList = new ArrayList<>();
        // Asks for the range from 0 to count, which covers every table the module holds.
        final List<OrderInfo6> tables = app.getTableModule().getRange(0, app.getTableModule().count());
        if (tables != null && tables.size() > 0) {
            for (OrderInfo6 table : tables) {
                if (table == null) continue;
                if (table.getState() != 0) continue;
                final String tableCache = store.getString(table.getName(), "");
                if ("".equals(tableCache)) continue;
                final ServerOrder order = ServerOrder.READER.readObjectWithVersion(tableCache);
                if (order != null) {
                    orderList.add(order);
                }
            }
        }
        return orderList.toArray(new ServerOrder[orderList.size()]);
    }

    public ServerOrder loadOrder(String tableNo) {
        // A table with no entry yields an empty string, which is passed to the reader as it is.
        final String tableCache = store.getString(tableNo, "");
        return ServerOrder.READER.readObjectWithVersion(tableCache);
    }

    public int getVersion() {
        return 24301;
    }
}

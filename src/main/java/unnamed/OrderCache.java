/*
 * Caches recent outbound orders in memory over an order database store. The constructor opens a
 * SqlOutOrderManager for the month key and uses it both as the store for counts and paged queries
 * and as the base class's db, then reload fills a list and an id map with orders from the last 48
 * hours. Adding and removing update the list, the map and the database together, optionally under
 * the base class's write lock. Counts and filtered queries go straight to the store, while
 * findById checks the map first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderCache extends BaseDataManager<OutOrderInfo> {
    public final PrinterService4 store;
    public final List<OutOrderInfo> orders;
    /**
     * Keyed by order id; a second order with the same id replaces the map entry while both stay in
     * the list.
     */
    public final HashMap<String, OutOrderInfo> ordersById;

    public OrderCache(ModuleRegistry context, String uuid, float seq, String monthKey) {
        this.orders = new ArrayList<>(1024);
        this.ordersById = new HashMap<>(1024);
        SqliteDbManager dbm = context.getDbManager();
        setSql(dbm.isOpened());
        if (isSql()) {
            SqlOutOrderManager sdb = new SqlOutOrderManager(dbm.getDb(), monthKey);
            this.store = sdb;
            this.db = sdb;
        } else {
            SqlOutOrderManager sdb = new SqlOutOrderManager(dbm.getDb(), monthKey);
            this.store = sdb;
            this.db = sdb;
        }
        reload();
    }

    public final void reload() {
        // Clearing both collections first keeps list and map in step when reload is called again.
        this.orders.clear();
        this.ordersById.clear();
        long now = Clock.now();
        // Only the last two days are kept in memory
        OutOrderInfo[] items = this.db.list(now - 172800000L, Long.MAX_VALUE);
        // A null result leaves both collections empty, and null entries in the array are skipped.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                OutOrderInfo item = items[i];
                if (item != null) {
                    this.orders.add(item);
                    this.ordersById.put(item.getOrderId(), item);
                }
            }
        }
    }

    public int addOrder(OutOrderInfo order, boolean bNeedLock) {
        // Callers already holding the write lock pass false; the finally block releases only a
        // lock taken here, even when the database add throws.
        if (bNeedLock) {
            lockWrite();
        }
        try {
            this.orders.add(order);
            this.ordersById.put(order.getOrderId(), order);
            // The order is cached before the database add, and the add's result is returned
            // without touching the cache.
            return this.db.add(order);
        } finally {
            if (bNeedLock) {
                unLockWrite();
            }
        }
    }

    public long nextId() {
        return this.db.nextId();
    }

    public int countOrders(long start, long end, int state) {
        return this.store.countByStatus(start, end, state);
    }

    public int countOrdersFiltered(long start, long end, int state, int keywordType, String keyword) {
        return this.store.countByKeyword(start, end, state, keywordType, keyword);
    }

    public OutOrderInfo[] queryOrders(PageListArg pager) {
        return this.store.queryPage(pager);
    }

    public OutOrderInfo[] queryByFilter(TimeRange2 pager) {
        int state = pager.getOption();
        // Start 0, size Integer.MAX_VALUE and option -1 together mean every order in the range,
        // read unpaged from db; anything else goes to the paged, state-filtered query.
        if (pager.getStart() == 0 && pager.getSize() == Integer.MAX_VALUE && state == -1) {
            return this.db.list(pager.getStartTime(), pager.getEndTime());
        }
        return this.store.listPage(pager.getStartTime(), pager.getEndTime(), pager.getStart(), pager.getSize(), state);
    }

    public OutOrderInfo[] queryByStatus(OrderInfo4 filter) {
        int state = filter.getOrderState();
        // State 0 queries all five statuses; state n from 1 to 5 queries statuses[n-1], so 3
        // queries only status 6. Any other state throws ArrayIndexOutOfBoundsException.
        int[] statuses = new int[]{2, 3, 6, 7, 4};
        return state == 0 ? this.store.queryByFilter(filter, statuses) : this.store.queryByFilter(filter, new int[]{statuses[state - 1]});
    }

    public OutOrderInfo findById(String orderId) {
        if (TextUtils2.isNotEmpty(orderId)) {
            OutOrderInfo order = this.ordersById.get(orderId);
            // Orders older than the cached window are looked up in the store; an empty or null id
            // returns null without a lookup.
            return order != null ? order : this.store.findByOrderId(orderId);
        }
        return null;
    }

    @Override
    public boolean isCheckTime(OutOrderInfo r, long start, long end) {
        long orderTime = r.getOrderTime();
        // Both ends of the range are inclusive.
        return orderTime >= start && orderTime <= end;
    }

    @Override
    public long getId(OutOrderInfo order) {
        // A null order gives id 0.
        return order != null ? order.getPid() : 0;
    }

    @Override
    public int getVersion() {
        return 24307;
    }

    public List<OutOrderInfo> getOrders() {
        return this.orders;
    }

    public void removeOrder(OutOrderInfo order, boolean needLock) {
        if (order != null) {
            if (needLock) {
                lockWrite();
            }
            try {
                // The cached instance is removed from the list when present, so a different object
                // with the same id still clears the cached copy.
                OutOrderInfo cached = this.ordersById.remove(order.getOrderId());
                this.orders.remove(cached != null ? cached : order);
                this.db.remove(order);
            } finally {
                if (needLock) {
                    unLockWrite();
                }
            }
        }
    }
}

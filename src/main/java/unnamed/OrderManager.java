/*
 * Manages the live set of ServerOrder records in the inherited db. It offers lookups by bill,
 * open, web-order, serial and join-table ids, counts and time-range listings, and the creation of
 * new orders. Numeric sequences for open, bill, day, detail, merge and join-table ids, plus the
 * last reset time, live in fields and are persisted to a PreferenceStore under namespace-prefixed
 * keys: loadSequences reads them at construction and the save methods write each back after it
 * changes. Join-table orders combine several tables: buildJoinTableOrder and refreshJoinTableOrder
 * sum the member tables' orders into one, and the add and remove methods keep the member name and
 * open id arrays in step. Writes take the inherited write lock and most scans the read lock, while
 * the NoLock methods and several other finders take none and leave locking to the caller.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Specialises BaseDataManager for ServerOrder; the inherited db holds the order list and the
 * inherited lockRead, lockWrite and unlock methods guard it.
 */
public class OrderManager extends BaseDataManager<ServerOrder> {
    /**
     * Next open id, post-incremented by addOrder and addJoinTableOrder so the stored value is the
     * one the next order receives.
     */
    public int openIdSeq;
    /**
     * Next join-table number; checkDayReset and endDBclear set it back to 1, and addJoinTableOrder
     * steps past it once when an order already carries that number.
     */
    public long joinTableIdSeq;
    /**
     * Next bill id handed out by assignBillId; updateBillId only ever raises it.
     */
    public int billIdSeq;
    /**
     * Time of the last day reset as returned by Clock.now; checkDayReset compares the current time
     * against it.
     */
    public long lastSaveTime;
    public int foodIdSeq;
    /**
     * Day-scoped order number given by addOrder to orders that have none; reset to 1 on each day
     * reset.
     */
    public int dayIdSeq;
    /**
     * Merge id counter, pre-incremented before use, so the first value handed out after the
     * default of 1 is 2.
     */
    public int mergeIdSeq;
    /**
     * When true, initMap does nothing, so orders are neither bound to tables nor is the bill
     * sequence raised at construction.
     */
    public final boolean hasLocal;
    public final ModuleRegistry context;
    /**
     * Bill id used when the store holds no saved bill sequence.
     */
    public final int defaultBillId;
    /**
     * Store shared with the set module's menu info; every sequence and the merge-print flag are
     * written here.
     */
    public final PreferenceStore preferenceStore;
    /**
     * Each key is the namespace plus a fixed suffix, so managers built with different namespaces
     * keep separate sequences in the same store.
     */
    public final String detailIdKey;
    public final String dayIdKey;
    public final String openIdKey;
    public final String billIdKey;
    public final String timeKey;
    public final String joinTableIdKey;
    public final String mergeIdKey;

    /**
     * super.init runs before initMap, which reads db. The keys are built before loadSequences
     * reads them, and initMap runs after loading, so the bill id it computes can only raise the
     * loaded value.
     */
    public OrderManager(ModuleRegistry context, String name, String namespace, String label, boolean hasLocal, int defaultBillId) {
        super.init(context, name, namespace, ServerOrder.READER);
        this.hasLocal = hasLocal;
        this.context = context;
        this.defaultBillId = defaultBillId;
        this.preferenceStore = context.getSetModule().getMenuInfo();
        this.detailIdKey = namespace + "_detailIdKey";
        this.dayIdKey = namespace + "_dayIdKey";
        this.openIdKey = namespace + "_openIdKey";
        this.billIdKey = namespace + "_billIdKey";
        this.timeKey = namespace + "_timeKey";
        this.joinTableIdKey = namespace + "_joinTableIdKey";
        this.mergeIdKey = namespace + "_mergeIdKey";
        this.loadSequences();
        this.initMap();
    }

    /**
     * Reads an order, falling back to the older serialized formats and converting them.
     */
    @Override
    public ServerOrder readObject(ServerOrder order, String data) {
        // Falls back from the current format to an order that carries its own data version, and
        // then to Order. A fallback object is converted by writing it to a 4096-byte buffer and
        // reading that as a ServerOrder.
        // Returns null when no format parses.
        ServerOrder result = super.readObject(order, data);
        if (result == null) {
            ServerOrder legacyV1 = ServerOrder.READER.readObjectWithVersion(data);
            if (legacyV1 == null) {
                Order legacyOrder = Order.PROTOTYPE.readObjectWithVersion(data);
                if (legacyOrder == null) {
                    return result;
                }
                ByteBuffer2 buffer = new ByteBuffer2(4096);
                legacyOrder.writeLegacy(buffer);
                ServerOrder converted = new ServerOrder();
                converted.read(buffer);
                return converted;
            }
            ByteBuffer2 buffer = new ByteBuffer2(4096);
            legacyV1.write(buffer);
            result = new ServerOrder();
            result.read(buffer);
        }
        return result;
    }

    /**
     * The lock flag lets a caller that already holds the write lock skip taking it again; a null
     * order returns at once without locking.
     */
    public void removeOrder(ServerOrder order, boolean lock) {
        if (order != null) {
            if (lock) {
                this.lockWrite();
            }
            try {
                this.db.remove(order);
            } finally {
                if (lock) {
                    this.unLockWrite();
                }
            }
        }
    }

    @Override
    public ServerOrder findByIdNoLock(String billId) {
        if (billId != null && !billId.isEmpty()) {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (billId.equals(datas.get(i).getBillId())) {
                    return datas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Same backward scan on open ids, but under the read lock; the return inside the try still
     * releases the lock through finally.
     */
    public ServerOrder findByOpenId(String openId) {
        if (TextUtils2.isNotEmpty(openId)) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (openId.equals(datas.get(i).getOpenId())) {
                        return datas.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Backward scan on the old table id under the read lock; returns the stored order, not a
     * merged copy.
     */
    public ServerOrder findByOldTableId(String oldTableId) {
        if (oldTableId != null && !oldTableId.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (oldTableId.equals(datas.get(i).getOldTableId())) {
                        return datas.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    @Override
    public void endDBclear() {
        this.foodIdSeq = 1;
        this.joinTableIdSeq = 1L;
        this.dayIdSeq = 1;
    }

    /**
     * Backward scan on the web order id under the read lock; returns the stored order even for a
     * join-table order.
     */
    public ServerOrder findByWebOrderId(String webOrderId) {
        if (webOrderId != null && !webOrderId.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (webOrderId.equals(datas.get(i).getWebOrderId())) {
                        return datas.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * For a join-table order returns the merged copy from buildJoinTableOrder, which is null when
     * the main table is missing; otherwise returns the stored order itself, so only the non-join
     * result is the live object.
     */
    public ServerOrder findMergedByWebOrderId(String webOrderId) {
        if (webOrderId != null && !webOrderId.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (webOrderId.equals(datas.get(i).getWebOrderId())) {
                        ServerOrder order = datas.get(i);
                        return order.getJoinTableInfo() != null ? this.buildJoinTableOrder(order) : order;
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Matches the other way round: the order's web order id must be a substring of text, so a text
     * of "AB-123-X" finds an order whose id is "123". An order with an empty web order id matches
     * any non-empty text.
     */
    public ServerOrder findByWebOrderIdContained(String text) {
        if (text != null && !text.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (text.contains(datas.get(i).getWebOrderId())) {
                        return datas.get(i);
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Lock-free counterpart of findByBillIdWithJoin: the last order with the bill id, merged
     * through buildJoinTableOrder when it is a join-table order.
     */
    public ServerOrder findMergedByBillId(String billId) {
        if (billId != null && !billId.isEmpty()) {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (billId.equals(datas.get(i).getBillId())) {
                    ServerOrder order = datas.get(i);
                    return order.getJoinTableInfo() != null ? this.buildJoinTableOrder(order) : order;
                }
            }
        }
        return null;
    }

    @Override
    public final void initMap() {
        if (!this.hasLocal) {
            this.bindOrdersToTables(this.context.getTableModule());
            this.context.getTableModule().flush();
            this.updateBillId(Math.max(this.maxBillId(), this.context.getHistoryDataModule().getMaxHistoryBillId()) + 1);
        }
    }

    /**
     * Takes no lock; returns the last stored join-table order whose member names contain the exact
     * table name, unmerged.
     */
    public ServerOrder findByJoinTableName(String tableName) {
        if (tableName != null && !tableName.isEmpty()) {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                ServerOrder order = datas.get(i);
                if (order.getJoinTableInfo() != null) {
                    String[] tableNames = order.getJoinTableInfo().getTableNames();
                    for (String name : tableNames) {
                        if (name.equals(tableName)) {
                            return order;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Backward bill-id scan under the read lock; unlike findByBillId and findByIdNoLock it locks,
     * and it returns the stored order unmerged.
     */
    public ServerOrder findByBillIdLocked(String billId) {
        if (billId != null && !billId.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (billId.equals(datas.get(i).getBillId())) {
                        return datas.get(i);
                    }
                }
                return null;
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Lock-free twin of findByOpenId.
     */
    public ServerOrder findByOpenIdNoLock(String openId) {
        if (openId != null && !openId.isEmpty()) {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (openId.equals(datas.get(i).getOpenId())) {
                    return datas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Finds the join-table order whose member open ids contain the given open id.
     */
    public ServerOrder findByJoinTableId(String openId) {
        if (TextUtils2.isNullOrEmpty(openId)) {
            AppLog.info("OrderManager", "openId is empty ");
            return null;
        }
        try {
            this.lockRead();
            List<ServerOrder> datas = this.db.getDatas();
            if (datas == null) {
                AppLog.info("OrderManager", "serverOrder list is empty ");
                return null;
            }
            // Walks from the end, so the last join whose open ids include the given one wins;
            // entries that are null or lack join info or open ids are skipped.
            for (int size = datas.size(); size > 0; size--) {
                ServerOrder order = datas.get(size - 1);
                if (order != null && order.getJoinTableInfo() != null && order.getJoinTableInfo().getOpenIds() != null
                        && ArrayUtils3.indexOfObject(order.getJoinTableInfo().getOpenIds(), openId) != -1) {
                    return order;
                }
            }
            return null;
        } finally {
            this.unLockRead();
        }
    }

    /**
     * Copies the list into a new array without locking; getAllOrdersLocked makes the same copy
     * under the read lock.
     */
    public ServerOrder[] getAllOrders() {
        List<ServerOrder> datas = this.db.getDatas();
        return datas.toArray(new ServerOrder[datas.size()]);
    }

    public ServerOrder findByBillId(String billId) {
        if (billId != null && !billId.isEmpty()) {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (billId.equals(datas.get(i).getBillId())) {
                    return datas.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Sorts both arrays in place by their natural ordering, so the element types must be
     * Comparable; a null array is left as it is.
     */
    public final void sortFoods(ServerOrder order) {
        OrderDetail2[] foods = order.getFoods();
        if (foods != null) {
            Arrays.sort(foods);
        }
        ComboFood[] combos = order.getComboFoods();
        if (combos != null) {
            Arrays.sort(combos);
        }
    }

    /**
     * Each save method writes one in-memory sequence under its namespaced key right after it
     * changes, so loadSequences resumes from the same value after a restart.
     */
    public final void saveBillId() {
        this.preferenceStore.putInt(this.billIdKey, this.billIdSeq);
    }

    public void saveDayId() {
        this.preferenceStore.putInt(this.dayIdKey, this.dayIdSeq);
    }

    public final void saveDetailId() {
        this.preferenceStore.putInt(this.detailIdKey, this.foodIdSeq);
    }

    public final void saveMergeId() {
        this.preferenceStore.putInt(this.mergeIdKey, this.mergeIdSeq);
    }

    public final void saveOpenId() {
        this.preferenceStore.putInt(this.openIdKey, this.openIdSeq);
    }

    /**
     * Stored as a decimal string; loadSequences reads it back with NumericUtils.parseLeadingLong.
     */
    public void saveTime() {
        this.preferenceStore.putString(this.timeKey, String.valueOf(this.lastSaveTime));
    }

    /**
     * Only calls markSave on the db; when the data is actually written is up to the db.
     */
    public void saveDB() {
        this.db.markSave();
    }

    /**
     * The only sequence written with putLong, since joinTableIdSeq is a long.
     */
    public final void saveJoinTableId() {
        this.preferenceStore.putLong(this.joinTableIdKey, this.joinTableIdSeq);
    }

    /**
     * Counts orders that are ordered, have a finish time of exactly 0, and are neither join-table
     * nor out orders; sumUnfinishedMoney uses the same filter.
     */
    public int countPendingOrders(String dutyId) {
        this.lockRead();
        int count;
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            count = 0;
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                if (order.isOrdered() && order.getFinishTime() == 0L && !order.isJoinTable() && !order.isOut()) {
                    count++;
                }
            }
        } finally {
            this.unLockRead();
        }
        return count;
    }

    /**
     * Before the remark is overwritten with the new merge id it is moved into printName when
     * printName is blank, so resetFoodName can restore it later. Example: with the default
     * sequence of 1 the first detail gets remark "2". The new value is saved while the write lock
     * is still held.
     */
    public void assignMergeId(OrderDetail2 detail) {
        this.lockWrite();
        try {
            ++this.mergeIdSeq;
            if (TextUtils2.isNullOrBlank(detail.getPrintName())) {
                detail.setPrintName(detail.getRemark());
            }
            detail.setRemark(String.valueOf(this.mergeIdSeq));
            this.saveMergeId();
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Gives the order the next open id, a day id if it has none, a db id and a detail id per food,
     * then adds it. On success, mapped code 0, the day and open sequences are saved. On failure
     * the open, day and food sequences are restored and db.setCurrentID gets the order's id.
     * Example: openIdSeq 1000000000 and dayIdSeq 5 give open id "1000000000" and day id 5; a
     * failed add puts both counters back.
     */
    public int addOrder(ServerOrder order) {
        this.lockWrite();
        int result;
        try {
            // Snapshots are taken before any increment so a failed insert can restore them.
            int savedFoodId = this.foodIdSeq;
            int savedDayId = this.dayIdSeq;
            order.setOpenId(String.valueOf(this.openIdSeq++));
            // A day id already on the order (non-zero) is kept and dayIdSeq does not advance.
            if (order.getDayID() == 0) {
                order.setDayID(this.dayIdSeq++);
            }
            order.setId(this.db.nextId());
            OrderDetail2[] foods = order.getFoods();
            if (foods != null) {
                for (OrderDetail2 food : foods) {
                    food.setDetailId(String.valueOf(this.foodIdSeq++));
                }
                this.saveDetailId();
            }
            // The raw result of db.add goes through ErrorMapper.mapErrorCode, and only 0 counts as
            // success.
            result = ErrorMapper.mapErrorCode(this.db.add(order));
            if (result == 0) {
                this.saveDayId();
                this.saveOpenId();
                return 0;
            }
            // roll back the sequences consumed by the failed insert
            this.openIdSeq--;
            this.dayIdSeq = savedDayId;
            this.db.setCurrentID(order.getId());
            this.foodIdSeq = savedFoodId;
        } finally {
            this.unLockWrite();
        }
        return result;
    }

    /**
     * Parses each bill id with NumericUtils.parseLeadingInt and keeps the largest; with no orders,
     * or none above 0, the result is 0.
     */
    public int maxBillId() {
        this.lockRead();
        int max;
        try {
            List<ServerOrder> datas = this.db.getDatas();
            max = 0;
            for (int i = 0; i < datas.size(); i++) {
                int billId = NumericUtils.parseLeadingInt(datas.get(i).getBillId());
                if (billId > max) {
                    max = billId;
                }
            }
        } finally {
            this.unLockRead();
        }
        return max;
    }

    /**
     * Same increment-then-save as assignMergeId but without the write lock; returns the new value.
     */
    public int nextMergeId() {
        ++this.mergeIdSeq;
        int mergeId = this.mergeIdSeq;
        this.saveMergeId();
        return mergeId;
    }

    /**
     * Keys never written fall back to fixed defaults: open ids start at 1000000000, bill ids at
     * defaultBillId, the rest at 1. With no stored time lastSaveTime becomes now, so checkDayReset
     * does not fire at once after a first start.
     */
    public final void loadSequences() {
        this.openIdSeq = this.preferenceStore.getInt(this.openIdKey, 1000000000);
        this.billIdSeq = this.preferenceStore.getInt(this.billIdKey, this.defaultBillId);
        this.joinTableIdSeq = this.preferenceStore.getInt(this.joinTableIdKey, 1);
        this.foodIdSeq = this.preferenceStore.getInt(this.detailIdKey, 1);
        this.mergeIdSeq = this.preferenceStore.getInt(this.mergeIdKey, 1);
        this.dayIdSeq = this.preferenceStore.getInt(this.dayIdKey, 1);
        String savedTime = this.preferenceStore.getString(this.timeKey, (String) null);
        this.lastSaveTime = savedTime == null ? Clock.now() : NumericUtils.parseLeadingLong(savedTime);
    }

    /**
     * Never lowers the sequence: a billIdSeq of 100 stays 100 for billId 57 and becomes 151 for
     * 151. The max is taken in long and then cast to int.
     */
    public void updateBillId(long billId) {
        this.billIdSeq = (int) Math.max((long) this.billIdSeq, billId);
    }

    /**
     * Assigns db id and open id, lets checkDayReset reset the numbering, then numbers the join. If
     * an order already holds the current number, the number is bumped once, without looping.
     * Example: with seq 3 free the join gets 3 and seq becomes 4; with 3 taken it gets 4 and seq
     * becomes 5. Returns the raw db.add result, not passed through ErrorMapper.
     */
    public int addJoinTableOrder(ServerOrder order) {
        this.lockWrite();
        try {
            order.setId(this.db.nextId());
            order.setOpenId(String.valueOf(this.openIdSeq++));
            checkDayReset(Clock.now());
            if (this.findJoinTableOrder(this.joinTableIdSeq) != null) {
                this.joinTableIdSeq += 1L;
            }
            order.getJoinTableInfo().setId(this.joinTableIdSeq);
            order.getJoinTableInfo().setName("\u8054" + this.joinTableIdSeq);
            this.joinTableIdSeq += 1L;
            // Each name is preceded by a separator and substring(1) drops the first one, so the
            // display name reads as the join name followed by the member names in parentheses. The
            // join needs at least one table name, since substring(1) on an empty builder throws.
            StringBuilder names = new StringBuilder();
            for (String name : order.getJoinTableInfo().getTableNames()) {
                names.append("\u3001");
                names.append(name);
            }
            order.getTableInfo().setDisplayName(order.getJoinTableInfo().getName() + "(" + names.substring(1) + ")");
            this.saveJoinTableId();
            return this.db.add(order);
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Assigns only the db id; open, day and detail ids stay as the caller set them, and the result
     * of db.add is dropped.
     */
    public void addOrderInternal(ServerOrder order, boolean lock) {
        if (lock) {
            this.lockWrite();
        }
        try {
            order.setId(this.db.nextId());
            this.db.add(order);
        } finally {
            if (lock) {
                this.unLockWrite();
            }
        }
    }

    /**
     * Numbers the details consecutively from foodIdSeq and saves once at the end; a null array
     * returns without locking.
     */
    public void assignFoodIds(OrderDetail2[] details) {
        if (details != null) {
            this.lockWrite();
            try {
                for (OrderDetail2 detail : details) {
                    detail.setDetailId(String.valueOf(this.foodIdSeq++));
                }
                this.saveDetailId();
            } finally {
                this.unLockWrite();
            }
        }
    }

    /**
     * Both bounds are inclusive and only ordered orders count, the same filter listOrdersBetween
     * pages over.
     */
    public int countOrdersBetween(long from, long to) {
        this.lockRead();
        int count;
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            count = 0;
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                long openTime = order.getOpenTime();
                if (openTime >= from && openTime <= to && order.isOrdered()) {
                    count++;
                }
            }
        } finally {
            this.unLockRead();
        }
        return count;
    }

    /**
     * offset counts matching orders only, not list positions. Example: matches m0 to m5 with
     * offset 2 and limit 3 give m2, m3 and m4.
     */
    public ServerOrder[] listOrdersBetween(long from, long to, int offset, int limit) {
        List<ServerOrder> result = new ArrayList<>(16);
        this.lockRead();
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                long openTime = order.getOpenTime();
                if (openTime >= from && openTime <= to && order.isOrdered()) {
                    if (index >= offset) {
                        result.add(order);
                        if (result.size() >= limit) {
                            break;
                        }
                    }
                    index++;
                }
            }
        } finally {
            this.unLockRead();
        }
        return result.toArray(new ServerOrder[result.size()]);
    }

    /**
     * Returns the merged copy and leaves the stored order as it is, unlike findJoinTableOrder;
     * takes no lock, and any Throwable is logged and yields null.
     */
    public ServerOrder findByJoinTableIdValue(long joinTableId) {
        try {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                ProductInfo2 joinTableInfo = datas.get(i).getJoinTableInfo();
                if (joinTableInfo != null && joinTableInfo.getId() == joinTableId) {
                    return this.buildJoinTableOrder(datas.get(i));
                }
            }
        } catch (Throwable e) {
            AppLog.error("OrderManager", e);
        }
        return null;
    }

    /**
     * Rebuilds the given join-table order in place from the orders of its member tables.
     */
    public void refreshJoinTableOrder(ServerOrder order) {
        // buildJoinTableOrder supplies the identity and head fields copied back onto the order:
        // bill id, opener, order count, open id, db id and bill arg. Its merged foods are not
        // used, because the loop below merges again from the live table orders.
        ServerOrder joinOrder = this.buildJoinTableOrder(order);
        order.setFoods(null);
        order.setComboFoods(null);
        order.setJoinTableInfo(joinOrder.getJoinTableInfo());
        String[] tableNames = joinOrder.getJoinTableInfo().getTableNames();
        OrderInfo6 mainTable = this.context.getTableModule().getItemByName(joinOrder.getJoinTableInfo().getMainTableName());
        ServerOrder mainOrder = mainTable.getTable();
        order.setBillId(joinOrder.getBillId());
        OrderRecord6 baseOrder = order.getBaseOrder();
        baseOrder.setOpenerId(joinOrder.getBaseOrder().getOpenerId());
        baseOrder.setOpenerName(joinOrder.getBaseOrder().getOpenerName());
        baseOrder.setOrderCount(joinOrder.getBaseOrder().getOrderCount());
        order.setOpenId(joinOrder.getOpenId());
        order.setId(joinOrder.getId());
        order.setBillArg(joinOrder.getBillArg());
        order.setBillArgVersion(joinOrder.getBillArgVersion());
        // params starts with the join's own single discounts, and each member table's single
        // discounts are appended to the same list below.
        OrderParams params = OrderParams.DEFAULT.readBase64(order.getBillArg(), order.getBillArgVersion());
        List<DiscountDetail> singleDiscounts = new ArrayList<>();
        if (params != null && params.getSingleDiscounts() != null) {
            Collections.addAll(singleDiscounts, params.getSingleDiscounts());
        }
        order.getTableInfo().setAreaName(mainTable.getArea().getName());
        order.setFirstBillTime(mainOrder == null ? 0L : mainOrder.getFirstBillTime());
        StringBuilder memoBuilder = new StringBuilder();
        Deposit deposit = new Deposit();
        StringBuilder depositMemoBuilder = new StringBuilder();
        // Every member's service charge accumulates into this one type 1 rule.
        DiscountRule serviceCharge = new DiscountRule();
        serviceCharge.setType(1);
        String displayName = "\u8054" + order.getJoinTableInfo().getId() + "(";
        PayModule payModule = this.context.getPayModule();
        List<ServiceCharge> minChargeRules = new ArrayList<>();
        long now = Clock.now();
        List<PayOrder3> prePayList = new ArrayList<>();
        // Money totals are summed only over members that have an order, while members without one
        // still add their id, display name and name to the lists.
        String tableNameList = "";
        String tableIdList = "";
        float needMoney = 0.0F;
        int minMoney = 0;
        float discountMoney = 0.0F;
        int preferentialDiscount = 0;
        int timeCharge = 0;
        float giftMoney = 0.0F;
        float receiveMoney = 0.0F;
        ByteBuffer2 billArgBuffer = null;
        int people = 0;
        // For each member, its id, display name and name are appended, each followed by a
        // separator; a fixed text is removed from the name with replaceAll.
        for (String tableName : tableNames) {
            OrderInfo6 table = this.context.getTableModule().getItemByName(tableName);
            ServiceCharge rule = payModule.findServiceCharge(table.getServiceChargeId());
            tableIdList = tableIdList + table.getId() + "\u3001";
            displayName = displayName + table.getDisplayName() + "\u3001";
            tableNameList = tableNameList + table.getName().replaceAll("-\u53cd\u7ed3", "") + "\u3001";
            ServerOrder tableOrder = table.getTable();
            if (tableOrder != null) {
                people += tableOrder.getPeople();
                preferentialDiscount += tableOrder.getPreferentialDiscount();
                minMoney += tableOrder.getMinMoney();
                // Unlike buildJoinTableOrder this works on the table's live order rather than a
                // copy, so BillCalculator.calculate runs on the table's own order before its
                // totals are read.
                OrderParams tableParams = OrderParams.DEFAULT.readBase64(tableOrder.getBillArg(), tableOrder.getBillArgVersion());
                try {
                    billArgBuffer = IoUtils.decodeGzip(tableOrder.getBillArg());
                    ServerBillArg billArg = new ServerBillArg();
                    billArg.read(billArgBuffer, tableOrder.getBillArgVersion());
                    // For a type 2 rule the rule's minimum money is put into the bill arg as its
                    // service charge info before calculating.
                    if (rule != null && rule.getType() == 2) {
                        DiscountRule minCharge = new DiscountRule();
                        minCharge.setType(rule.getType());
                        minCharge.setValue(rule.getMinMoney());
                        billArg.setScInfo(minCharge);
                    }
                    BillCalculator.calculate(tableOrder, billArg, this.context.getOrderServiceModule().getCatalog());
                } finally {
                    // The buffer is closed in finally so a failed decode or calculation does not
                    // leave it open.
                    IoUtils.closeQuietly((Closeable) billArgBuffer);
                }
                // Split by rule type: other types add the table's computed service charge; type 2
                // is kept for the minimum-charge shortfall after the loop; type 3 bills time; no
                // rule adds the table's own service charge.
                if (rule != null && rule.getType() != 2 && rule.getType() != 3) {
                    if (tableOrder.getServiceCharge() != null) {
                        serviceCharge.setValue(serviceCharge.getValue() + tableOrder.getServiceCharge().getValue());
                    }
                } else if (rule != null && rule.getType() == 2) {
                    // minimum charge, settled against the total below
                    minChargeRules.add(rule);
                } else if (rule != null && rule.getType() == 3) {
                    // charge per started time unit since the table was opened
                    long elapsed = now - tableOrder.getBaseOrder().getFirstStartTime();
                    long duration;
                    // A clock behind the start time counts as 1 ms, so one unit is still charged;
                    // longer gaps are capped at 59940000.
                    if (elapsed < 0L) {
                        duration = 1L;
                    } else {
                        duration = Math.min(elapsed, 59940000L);
                    }
                    // The rule's value is the divisor for the millisecond duration. A value of
                    // 0 or below falls back to 60000, one minute in milliseconds.
                    long unit = rule.getValue();
                    if (unit <= 0L) {
                        unit = 60000L;
                    }
                    // Ceiling division, then the rule value times the unit count. Example: value
                    // 30000 and 70000 elapsed give 2 remainder 10000, so 3 units and 90000 added.
                    // A value of 0 divides by 60000 but adds 0.
                    long units = duration / unit;
                    if (duration % unit > 0L) {
                        units += 1L;
                    }
                    timeCharge += (int) (rule.getValue() * units);
                } else if (rule == null && tableOrder.getServiceCharge() != null) {
                    serviceCharge.setValue(serviceCharge.getValue() + tableOrder.getServiceCharge().getValue());
                }
                needMoney += tableOrder.getNeedMony();
                discountMoney += tableOrder.getDiscountMony();
                giftMoney += tableOrder.getGiftMony();
                // Receive money is added in double and narrowed back to float on each step.
                receiveMoney = (float) ((double) receiveMoney + tableOrder.getRecieveMony());
                if (tableParams != null) {
                    DiscountDetail[] discounts = tableParams.getSingleDiscounts();
                    if (tableParams.getSingleDiscounts() != null) {
                        for (DiscountDetail discount : discounts) {
                            OrderDetail2[] foods = tableOrder.getFoods();
                            if (foods != null) {
                                for (OrderDetail2 food : foods) {
                                    // Each single discount is tagged with the remark of the food
                                    // whose detail id it names; assignMergeId stores merge ids in
                                    // that remark.
                                    if (food.getDetailId().equals(discount.getDetailId())) {
                                        discount.setMergerId(food.getRemark());
                                        break;
                                    }
                                }
                            }
                        }
                        Collections.addAll(singleDiscounts, discounts);
                    }
                }
                PayOrder3[] prePays = tableOrder.getPrePays();
                if (prePays != null) {
                    Collections.addAll(prePayList, prePays);
                }
                // Deposit money sums across members; each non-blank deposit memo is recorded as
                // display name, separator, memo and a trailing separator that is trimmed after the
                // loop.
                deposit.setMoney(deposit.getMoney() + tableOrder.getDepositMoney());
                if (!TextUtils2.isNullOrBlank(tableOrder.getDepositMemo())) {
                    depositMemoBuilder.append(table.getDisplayName());
                    depositMemoBuilder.append("\uff1a");
                    depositMemoBuilder.append(tableOrder.getDepositMemo());
                    depositMemoBuilder.append("\uff0c");
                }
                // Each memo part starts with a separator, which is dropped when the parts are
                // wrapped in parentheses.
                if (tableOrder.getMemo() != null && !tableOrder.getMemo().isEmpty()) {
                    memoBuilder.append("\uff1b");
                    memoBuilder.append(table.getDisplayName());
                    memoBuilder.append(":");
                    memoBuilder.append(tableOrder.getMemo());
                }
                // The foods and combo arrays are made empty on the first member with an order so
                // the merge calls have a target; if no member has an order they stay null.
                if (order.getFoods() == null) {
                    order.setFoods(new OrderDetail2[0]);
                }
                if (tableOrder.getFoods() != null) {
                    order.addMergeFoods(tableOrder.getFoods());
                }
                if (order.getComboFoods() == null) {
                    order.setComboFoods(new ComboFood[0]);
                }
                if (tableOrder.getComboFoods() != null) {
                    order.addMergeCombos(tableOrder.getComboFoods());
                }
            }
        }
        // A merged order with foods but no order count gets one addOrderCount call.
        if (order.getAllFoods() != null && order.getAllFoods().length > 0 && order.getOrderCount() <= 0) {
            order.addOrderCount();
        }
        order.setMinMoney(minMoney);
        ProductInfo tableInfo = order.getTableInfo();
        String recordId;
        // Each list loses its trailing separator. displayName always holds at least the prefix,
        // join id and "(", so with no members the trim removes the "(" and ")" is appended.
        // Example: join 7 over A and B gives the prefix, then "7(A", a separator and "B)".
        if (!TextUtils2.isNullOrEmpty(tableIdList)) {
            recordId = tableIdList.substring(0, tableIdList.length() - 1);
        } else {
            recordId = "";
        }
        tableInfo.setRecordId(recordId);
        order.getTableInfo().setName(!TextUtils2.isNullOrEmpty(tableNameList) ? tableNameList.substring(0, tableNameList.length() - 1) : "");
        ProductInfo displayInfo = order.getTableInfo();
        String fullDisplayName;
        if (!TextUtils2.isNullOrEmpty(displayName)) {
            fullDisplayName = displayName.substring(0, displayName.length() - 1) + ")";
        } else {
            fullDisplayName = "";
        }
        displayInfo.setDisplayName(fullDisplayName);
        order.setPeople(people);
        // params is created only when there are single discounts to store.
        if (!singleDiscounts.isEmpty()) {
            if (params == null) {
                params = new OrderParams();
            }
            params.setSingleDiscounts(singleDiscounts.toArray(new DiscountDetail[0]));
        }
        // Type 2 minimums are totalled and only their shortfall against needMoney, converted by
        // NumericUtils.scaleFloatToInt, is added, never a negative amount; timeCharge is added on
        // top.
        int minChargeTotal = 0;
        for (ServiceCharge rule : minChargeRules) {
            minChargeTotal += rule.getMinMoney();
        }
        serviceCharge.setValue(serviceCharge.getValue() + Math.max(0, minChargeTotal - NumericUtils.scaleFloatToInt(needMoney)) + timeCharge);
        // The combined charge is set on the order only when params exists and is not free.
        if (params != null && !params.isFree()) {
            order.setServiceCharge(serviceCharge);
        }
        // finalParams is a new OrderParams when there were no params but a charge to record; the
        // charge goes into it and, unless free, the bill arg is encoded again with the order's
        // bill arg version.
        OrderParams finalParams = params == null && serviceCharge.getValue() != 0 ? new OrderParams() : params;
        if (serviceCharge.getValue() != 0) {
            finalParams.setScInfo(serviceCharge);
        }
        if (finalParams != null && !finalParams.isFree()) {
            order.setBillArg(finalParams.toBase64(order.getBillArgVersion()));
        }
        String depositMemo = depositMemoBuilder.toString();
        deposit.setMemo(TextUtils2.isNotBlank(depositMemo) ? depositMemo.substring(0, depositMemo.length() - 1) : "");
        order.setDeposit(deposit);
        // The memo is the join order's memo followed by the member memos in parentheses.
        order.setMemo(new StringBuilder().append(joinOrder.getMemo())
                .append(memoBuilder.length() > 0 ? "(" + memoBuilder.substring(1) + ")" : "").toString());
        this.sortFoods(order);
        order.setNeedMony(needMoney);
        order.setDiscountMony(discountMoney);
        order.setGiftMony(giftMoney);
        order.setRecieveMony(receiveMoney);
        order.setPreferentialDiscount(preferentialDiscount);
        // Join-level pre-payments come first and member pre-payments are added only when
        // mergePrePays finds them new; with no join-level ones the member list is copied as it is.
        PayOrder3[] joinPrePays = joinOrder.getPrePays();
        if (joinPrePays != null && joinPrePays.length != 0) {
            order.setPrePays(this.mergePrePays(prePayList, joinPrePays));
        } else {
            order.setPrePays(new ArrayList<>(prePayList).toArray(new PayOrder3[0]));
        }
    }

    /**
     * Same inclusive, ordered-only filter as countOrdersBetween, without paging.
     */
    public ServerOrder[] listOrdersByOpenTime(long from, long to) {
        List<ServerOrder> result = new ArrayList<>(16);
        this.lockRead();
        try {
            List<ServerOrder> datas = this.db.getDatas();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                ServerOrder order = datas.get(i);
                long openTime = order.getOpenTime();
                if (openTime >= from && openTime <= to && order.isOrdered()) {
                    result.add(order);
                }
            }
        } finally {
            this.unLockRead();
        }
        return result.toArray(new ServerOrder[0]);
    }

    /**
     * Array copy of the whole list taken under the read lock.
     */
    public ServerOrder[] getAllOrdersLocked() {
        this.lockRead();
        try {
            List<ServerOrder> datas = this.db.getDatas();
            return datas.toArray(new ServerOrder[datas.size()]);
        } finally {
            this.unLockRead();
        }
    }

    /**
     * Locked counterpart of findMergedByBillId: a join-table order comes back as a merged copy,
     * any other as the stored order.
     */
    public ServerOrder findByBillIdWithJoin(String billId) {
        if (billId != null && !billId.isEmpty()) {
            this.lockRead();
            try {
                List<ServerOrder> datas = this.db.getDatas();
                for (int i = datas.size() - 1; i >= 0; i--) {
                    if (billId.equals(datas.get(i).getBillId())) {
                        ServerOrder order = datas.get(i);
                        return order.getJoinTableInfo() != null ? this.buildJoinTableOrder(order) : order;
                    }
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Backward scan under the read lock; the first match from the end is returned.
     */
    public ServerOrder findBySerialId(int serialId) {
        this.lockRead();
        try {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                if (serialId == datas.get(i).getSerialId()) {
                    return datas.get(i);
                }
            }
            return null;
        } finally {
            this.unLockRead();
        }
    }

    /**
     * Passes every order opened within the range to the listener until it returns false.
     */
    public void forEachOrderBetween(long from, long to, OrderListener<ServerOrder> listener) {
        // listener.end is called exactly once: inside the read lock when processOrder returns
        // false, otherwise after the lock is released. Unlike the other range methods, isOrdered
        // is not checked.
        this.lockRead();
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                long openTime = order.getOpenTime();
                if (openTime <= to && openTime >= from && !listener.processOrder(order)) {
                    listener.end();
                    return;
                }
            }
        } finally {
            this.unLockRead();
        }
        listener.end();
    }

    /**
     * Same filter as countPendingOrders; money is summed in double.
     */
    public double sumUnfinishedMoney(String dutyId) {
        this.lockRead();
        try {
            double total = 0.0;
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                if (order.isOrdered() && order.getFinishTime() == 0L && !order.isJoinTable() && !order.isOut()) {
                    total += order.getMoney();
                }
            }
            return total;
        } finally {
            this.unLockRead();
        }
    }

    /**
     * Resolves each order's table by table id first, and by table name when no table has that id.
     * When the id finds a table with another name, a name match wins only if its sortId equals the
     * order's table id. Scanning backward means that when two orders resolve to one table, the one
     * nearer the front is set last and stays bound. Orders with no table get a warning and stay
     * unbound.
     */
    public final void bindOrdersToTables(TableManager tableStore) {
        List<ServerOrder> datas = this.db.getDatas();
        for (int i = datas.size() - 1; i >= 0; i--) {
            ServerOrder order = datas.get(i);
            if (order != null) {
                String tableId = order.getTableId();
                OrderInfo6 table = tableStore.getItem(tableId);
                if (table == null) {
                    table = tableStore.findItem(order.getTableName());
                } else if (!TextUtils2.equalsNullSafe(table.getName(), order.getTableName())) {
                    OrderInfo6 byName = tableStore.findItem(order.getTableName());
                    if (byName != null && TextUtils2.equalsNullSafe(tableId, byName.getSortId())) {
                        table = byName;
                    }
                }
                AppLog.infoFormat("OrderManager", "billId=%s,tableId=%s,tableName=%s,tableDisplayName=%s,order=%s,table=%s",
                        order.getBillId(), tableId, order.getTableName(), order.getTableDisplayName(), order, table);
                if (table != null) {
                    table.setTable(order);
                } else {
                    AppLog.warnFormat("OrderManager", "order table %s == null, billId=%s, tableName=%s, order=%s", tableId,
                            order.getBillId(), order.getTableName(), order);
                }
            }
        }
    }

    /**
     * Resets the day and join-table sequences when a new business day has started.
     */
    public void checkDayReset(long time) {
        long resetTime = this.context.getSetModule().getSet().getDayResetTime();
        // In this class lastSaveTime moves only on a reset or on load. A reset therefore happens
        // when the day index, offset by the reset time, rises above that of the last reset, or
        // when the clock is at least 86400000 ms (24 hours) from the last reset in either
        // direction.
        if (Clock.toDays(time - resetTime) > Clock.toDays(this.lastSaveTime - resetTime)
                || Math.abs(time - this.lastSaveTime) >= 86400000L) {
            // The check runs without the lock; the write lock covers only resetting the day and
            // join sequences, stamping lastSaveTime with Clock.now rather than the time argument,
            // and saving all three.
            this.lockWrite();
            try {
                this.dayIdSeq = 1;
                this.joinTableIdSeq = 1L;
                this.saveJoinTableId();
                this.lastSaveTime = Clock.now();
                this.saveTime();
                this.saveDayId();
            } finally {
                this.unLockWrite();
            }
        }
    }

    /**
     * Hands out the current value, then advances and saves it; a billIdSeq of 151 gives bill "151"
     * and leaves 152.
     */
    public void assignBillId(ServerOrder order) {
        this.lockWrite();
        try {
            order.setBillId(String.valueOf(this.billIdSeq));
            ++this.billIdSeq;
            this.saveBillId();
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Counts ordered orders regardless of finish time, join or out state.
     */
    public int countOrdered() {
        this.lockRead();
        int count;
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            count = 0;
            while (iterator.hasNext()) {
                if (iterator.next().isOrdered()) {
                    count++;
                }
            }
        } finally {
            this.unLockRead();
        }
        return count;
    }

    @Override
    public ServerOrder[] list(int index, int size) {
        List<ServerOrder> datas = this.db.getDatas();
        if (index < datas.size() && size > 0) {
            this.lockRead();
            try {
                if (index < datas.size() && size > 0) {
                    List<ServerOrder> result = new ArrayList<>(32);
                    int position = 0;
                    for (ServerOrder order : datas) {
                        if (!order.isOrdered() || position++ < index) {
                            continue;
                        }
                        result.add(order);
                        if (result.size() >= size) {
                            break;
                        }
                    }
                    return result.toArray(new ServerOrder[result.size()]);
                }
            } finally {
                this.unLockRead();
            }
        }
        return null;
    }

    /**
     * Numbers one detail and saves the sequence; a null detail returns without locking.
     */
    public void assignFoodId(OrderDetail2 detail) {
        if (detail != null) {
            this.lockWrite();
            try {
                detail.setDetailId(String.valueOf(this.foodIdSeq++));
                this.saveDetailId();
            } finally {
                this.unLockWrite();
            }
        }
    }

    /**
     * Orders with a negative finish time are looked up in history by bill id and open time. A
     * match overwrites the order's data, saves it, and binds the table read before copyData back
     * to the order with state 4. Nothing happens without a history manager, and no lock is taken.
     */
    public void syncFinishedOrders() {
        List<ServerOrder> datas = this.db.getDatas();
        HistoryOrderManager historyOrderManager = this.context.getHistoryDataModule().getHistoryOrderManager();
        if (historyOrderManager != null) {
            for (int i = datas.size() - 1; i >= 0; i--) {
                ServerOrder order = datas.get(i);
                if (order.getFinishTime() < 0L) {
                    ServerOrder finished = historyOrderManager.findOrderByBillAndTime(order.getBillId(), order.getOpenTime());
                    if (finished != null) {
                        OrderInfo6 table = order.getTable();
                        order.copyData(finished);
                        this.db.save(order);
                        if (table != null) {
                            table.setTable(order);
                            table.setState(4);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isCheckTime(ServerOrder order, long from, long to) {
        long openTime = order.getOpenTime();
        return openTime >= from && openTime <= to;
    }

    @Override
    public long getId(ServerOrder order) {
        return order == null ? 0L : order.getId();
    }

    /**
     * Uses a fixed key that is not namespaced, so every manager sharing the store reads the same
     * flag; unlike the sequence savers it calls apply right after the put.
     */
    public void saveMergePrintSetting(boolean mergePrint) {
        this.preferenceStore.putBoolean("user_set_merge_print", mergePrint);
        this.preferenceStore.apply();
        AppLog.debugFormat("OrderManager", "saveIsMergePrintToDB user_set_merge_print=%s", Boolean.valueOf(mergePrint));
    }

    /**
     * Returns the stored order but replaces its foods and combo foods with those of the merged
     * copy, so the live order is changed. When the main table is missing the merged copy is null
     * and both arrays become null. Takes no lock, and any Exception is logged and yields null.
     */
    public ServerOrder findJoinTableOrder(long joinTableId) {
        try {
            List<ServerOrder> datas = this.db.getDatas();
            for (int i = datas.size() - 1; i >= 0; i--) {
                ProductInfo2 joinTableInfo = datas.get(i).getJoinTableInfo();
                if (joinTableInfo != null && joinTableInfo.getId() == joinTableId) {
                    ServerOrder order = datas.get(i);
                    ServerOrder merged = this.buildJoinTableOrder(datas.get(i));
                    order.setFoods(merged == null ? null : merged.getFoods());
                    order.setComboFoods(merged == null ? null : merged.getComboFoods());
                    return order;
                }
            }
        } catch (Exception e) {
            AppLog.error("OrderManager", e);
        }
        return null;
    }

    /**
     * Builds a merged copy of a join-table order from the orders of its member tables.
     */
    public final ServerOrder buildJoinTableOrder(ServerOrder order) {
        AppLog.debugFormat("OrderManager", "initJoinTableOrder %s %s", order.getBillId(), order);
        // Works on a copy of the order and on copies of each member's order, so the bill
        // calculations below change neither the stored join order nor the table orders. Returns
        // null when the main table name does not resolve.
        ServerOrder joinOrder = order.copy();
        joinOrder.setFoods(null);
        joinOrder.setComboFoods(null);
        joinOrder.setJoinTableInfo(order.getJoinTableInfo());
        String[] tableNames = order.getJoinTableInfo().getTableNames();
        OrderInfo6 mainTable = this.context.getTableModule().getItemByName(order.getJoinTableInfo().getMainTableName());
        if (mainTable == null) {
            return null;
        }
        ServerOrder mainOrder = mainTable.getTable();
        joinOrder.setBillId(order.getBillId());
        OrderRecord6 baseOrder = joinOrder.getBaseOrder();
        baseOrder.setOpenerId(order.getBaseOrder().getOpenerId());
        baseOrder.setOpenerName(order.getBaseOrder().getOpenerName());
        baseOrder.setOrderCount(order.getBaseOrder().getOrderCount());
        joinOrder.setOpenId(order.getOpenId());
        joinOrder.setId(order.getId());
        joinOrder.setBillArg(order.getBillArg());
        joinOrder.setBillArgVersion(order.getBillArgVersion());
        // Set from the order here, but overwritten with the member total at the end.
        joinOrder.setPeople(order.getPeople());
        OrderParams params = OrderParams.DEFAULT.readBase64(joinOrder.getBillArg(), joinOrder.getBillArgVersion());
        List<DiscountDetail> singleDiscounts = new ArrayList<>();
        if (params != null && params.getSingleDiscounts() != null) {
            Collections.addAll(singleDiscounts, params.getSingleDiscounts());
        }
        joinOrder.getTableInfo().setAreaName(mainTable.getArea().getName());
        joinOrder.setFirstBillTime(mainOrder == null ? 0L : mainOrder.getFirstBillTime());
        StringBuilder memoBuilder = new StringBuilder();
        Deposit deposit = new Deposit();
        StringBuilder depositMemoBuilder = new StringBuilder();
        DiscountRule serviceCharge = new DiscountRule();
        serviceCharge.setType(1);
        String displayName = "\u8054" + joinOrder.getJoinTableInfo().getId() + "(";
        // Collects the member copies; they are stored on the join info only when at least one
        // member has an order.
        ArrayList<ServerOrder> tableOrders = new ArrayList<>();
        PayModule payModule = this.context.getPayModule();
        List<ServiceCharge> minChargeRules = new ArrayList<>();
        long now = Clock.now();
        List<PayOrder3> prePayList = new ArrayList<>();
        String memoFallback = "";
        String tableNameList = "";
        float needMoney = 0.0F;
        int preferentialDiscount = 0;
        int minMoney = 0;
        int people = 0;
        int timeCharge = 0;
        float discountMoney = 0.0F;
        float giftMoney = 0.0F;
        float receiveMoney = 0.0F;
        ByteBuffer2 billArgBuffer = null;
        String tableIdList = "";
        for (String tableName : tableNames) {
            OrderInfo6 table = this.context.getTableModule().getItemByName(tableName);
            AppLog.debugFormat("OrderManager", "initJoinTableOrder table %s %s", tableName, table);
            AppLog.debugFormat("OrderManager", "initJoinTableOrder order %s", table.getTable());
            ServiceCharge rule = payModule.findServiceCharge(table.getServiceChargeId());
            tableIdList = tableIdList + table.getId() + "\u3001";
            displayName = displayName + table.getDisplayName() + "\u3001";
            tableNameList = tableNameList + table.getName() + "\u3001";
            if (table.getTable() != null) {
                ServerOrder tableOrder = table.getTable().copy();
                people += tableOrder.getPeople();
                tableOrders.add(tableOrder);
                preferentialDiscount += tableOrder.getPreferentialDiscount();
                minMoney += tableOrder.getMinMoney();
                try {
                    billArgBuffer = IoUtils.decodeGzip(tableOrder.getBillArg());
                    ServerBillArg billArg = new ServerBillArg();
                    billArg.read(billArgBuffer, tableOrder.getBillArgVersion());
                    if (rule != null) {
                        // rules of type 0 and 1 are not applied when coupon payments exist
                        boolean skipRule = billArg.getCouponPays() != null
                                && (rule.getType() == 0 || rule.getType() == 1);
                        if (!skipRule) {
                            // The rule goes into the bill arg with its amount as value and its
                            // discount divided by 100 before BillCalculator.calculate works on the
                            // copy.
                            DiscountRule tableRule = new DiscountRule();
                            tableRule.setType(rule.getType());
                            tableRule.setValue(rule.getAmount());
                            tableRule.setDiscount(rule.getDiscount() / 100);
                            billArg.setScInfo(tableRule);
                        }
                    }
                    BillCalculator.calculate(tableOrder, billArg, this.context.getOrderServiceModule().getCatalog());
                } finally {
                    IoUtils.closeQuietly((Closeable) billArgBuffer);
                }
                // Same rule-type split as refreshJoinTableOrder, except that type 2 rules are
                // copied before they are kept.
                if (rule != null && rule.getType() != 2 && rule.getType() != 3) {
                    if (tableOrder.getServiceCharge() != null) {
                        serviceCharge.setValue(serviceCharge.getValue() + tableOrder.getServiceCharge().getValue());
                    }
                } else if (rule != null && rule.getType() == 2) {
                    // minimum charge, settled against the total below
                    minChargeRules.add((ServiceCharge) rule.copy());
                } else if (rule != null && rule.getType() == 3) {
                    // charge per started time unit since the table was opened
                    long elapsed = now - tableOrder.getBaseOrder().getFirstStartTime();
                    long duration;
                    // Same ceiling arithmetic as refreshJoinTableOrder: a negative gap counts as 1
                    // ms and the gap is capped at 59940000 before dividing by the rule value.
                    if (elapsed < 0L) {
                        duration = 1L;
                    } else {
                        duration = Math.min(elapsed, 59940000L);
                    }
                    long unit = rule.getValue();
                    if (unit <= 0L) {
                        unit = 60000L;
                    }
                    long units = duration / unit;
                    if (duration % unit > 0L) {
                        units += 1L;
                    }
                    timeCharge += (int) (rule.getValue() * units);
                } else if (rule == null && tableOrder.getServiceCharge() != null) {
                    serviceCharge.setValue(serviceCharge.getValue() + tableOrder.getServiceCharge().getValue());
                }
                needMoney += tableOrder.getNeedMony();
                discountMoney += tableOrder.getDiscountMony();
                giftMoney += tableOrder.getGiftMony();
                receiveMoney = (float) ((double) receiveMoney + tableOrder.getRecieveMony());
                PayOrder3[] prePays = tableOrder.getPrePays();
                if (prePays != null) {
                    Collections.addAll(prePayList, prePays);
                }
                deposit.setMoney(deposit.getMoney() + tableOrder.getDepositMoney());
                if (!TextUtils2.isNullOrBlank(tableOrder.getDepositMemo())) {
                    depositMemoBuilder.append(table.getDisplayName());
                    depositMemoBuilder.append("\uff1a");
                    depositMemoBuilder.append(tableOrder.getDepositMemo());
                    depositMemoBuilder.append("\uff0c");
                }
                if (tableOrder.getMemo() != null && !tableOrder.getMemo().isEmpty()) {
                    memoBuilder.append("\uff1b");
                    memoBuilder.append(table.getDisplayName());
                    memoBuilder.append("\uff1a");
                    memoBuilder.append(tableOrder.getMemo());
                }
                if (joinOrder.getFoods() == null) {
                    joinOrder.setFoods(new OrderDetail2[0]);
                }
                if (tableOrder.getFoods() != null) {
                    joinOrder.addMergeFoods(tableOrder.getFoods());
                }
                if (joinOrder.getComboFoods() == null) {
                    joinOrder.setComboFoods(new ComboFood[0]);
                }
                if (tableOrder.getComboFoods() != null) {
                    joinOrder.addMergeCombos(tableOrder.getComboFoods());
                }
            }
        }
        joinOrder.setMinMoney(minMoney);
        ProductInfo tableInfo = joinOrder.getTableInfo();
        String recordId;
        if (!TextUtils2.isNullOrEmpty(tableIdList)) {
            recordId = tableIdList.substring(0, tableIdList.length() - 1);
        } else {
            recordId = "";
        }
        tableInfo.setRecordId(recordId);
        joinOrder.getTableInfo().setName(!TextUtils2.isNullOrEmpty(tableNameList) ? tableNameList.substring(0, tableNameList.length() - 1) : "");
        // The display name keeps its prefix and join id, the members in parentheses, and loses the
        // trailing separator.
        joinOrder.getTableInfo().setDisplayName(!TextUtils2.isNullOrEmpty(displayName) ? displayName.substring(0, displayName.length() - 1) + ")" : "");
        if (singleDiscounts.size() > 0) {
            if (params == null) {
                params = new OrderParams();
            }
            params.setSingleDiscounts(singleDiscounts.toArray(new DiscountDetail[0]));
        }
        int minChargeTotal = 0;
        for (ServiceCharge rule : minChargeRules) {
            minChargeTotal += rule.getMinMoney();
        }
        // Only the shortfall of the summed type 2 minimums against the converted needMoney is
        // added, clamped at 0, plus the time charge.
        serviceCharge.setValue(serviceCharge.getValue() + Math.max(0, minChargeTotal - NumericUtils.scaleFloatToInt(needMoney)) + timeCharge);
        if (params != null && !params.isFree()) {
            joinOrder.setServiceCharge(serviceCharge);
        }
        OrderParams finalParams = params == null && serviceCharge.getValue() != 0 ? new OrderParams() : params;
        if (serviceCharge.getValue() != 0) {
            finalParams.setScInfo(serviceCharge);
        }
        if (finalParams != null && !finalParams.isFree()) {
            joinOrder.setBillArg(finalParams.toBase64(joinOrder.getBillArgVersion()));
        }
        String depositMemo = depositMemoBuilder.toString();
        deposit.setMemo(TextUtils2.isNotBlank(depositMemo) ? depositMemo.substring(0, depositMemo.length() - 1) : "");
        joinOrder.setDeposit(deposit);
        // memoFallback is empty, so with no member memos the join memo stays unchanged.
        joinOrder.setMemo(new StringBuilder().append(order.getMemo())
                .append(memoBuilder.length() > 0 ? "(" + memoBuilder.substring(1) + ")" : memoFallback).toString());
        this.sortFoods(joinOrder);
        joinOrder.setNeedMony(needMoney);
        joinOrder.setDiscountMony(discountMoney);
        joinOrder.setGiftMony(giftMoney);
        joinOrder.setRecieveMony(receiveMoney);
        // Pre-payments already on the join order stay first, and member pre-payments join only
        // when new to them.
        PayOrder3[] orderPrePays = order.getPrePays();
        if (orderPrePays != null && orderPrePays.length != 0) {
            joinOrder.setPrePays(this.mergePrePays(prePayList, orderPrePays));
        } else {
            joinOrder.setPrePays(new ArrayList<>(prePayList).toArray(new PayOrder3[0]));
        }
        if (!tableOrders.isEmpty()) {
            joinOrder.getJoinTableInfo().setOrders(tableOrders);
        }
        // The member totals of people and preferential discount replace the values copied from the
        // order.
        joinOrder.setPeople(people);
        joinOrder.setPreferentialDiscount(preferentialDiscount);
        return joinOrder;
    }

    /**
     * The kept arrays are sized by subtraction, so every given table must be a member and be
     * listed once; otherwise an index runs out of range and, like a missing join order, ends in
     * the Throwable handler that returns 1. Open ids stay at the same index as their names. The
     * join order is fetched before the write lock is taken.
     */
    public int removeTablesFromJoin(long joinTableId, OrderInfo6[] tables, String operatorId) {
        ServerOrder joinOrder = this.findJoinTableOrder(joinTableId);
        try {
            this.lockWrite();
            String[] tableNames = joinOrder.getJoinTableInfo().getTableNames();
            String[] openIds = joinOrder.getJoinTableInfo().getOpenIds();
            String[] keptNames = new String[tableNames.length - tables.length];
            String[] keptOpenIds = new String[tableNames.length - tables.length];
            int kept = 0;
            int index = 0;
            for (String tableName : tableNames) {
                boolean removed = false;
                for (OrderInfo6 table : tables) {
                    if (tableName.equals(table.getName())) {
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    keptNames[kept] = tableNames[index];
                    keptOpenIds[kept] = openIds[index];
                    kept++;
                }
                index++;
            }
            joinOrder.getJoinTableInfo().setOpenIds(keptOpenIds);
            joinOrder.getJoinTableInfo().setTableNames(keptNames);
            // A non-empty operatorId is parsed as a number to look up the user whose number id and
            // name become the commission fields.
            if (TextUtils2.isNotEmpty(operatorId)) {
                User user = this.context.getEventFilter().getItemById(NumericUtils.parseLeadingLong(operatorId));
                joinOrder.getBaseOrder().setCommissionId(user.getNumberId());
                joinOrder.getBaseOrder().setCommissionName(user.getName());
            }
            // With one table or none left the join is removed, the db saved and setOrderData(3)
            // sent; otherwise the main table moves to the first kept name if it was removed, and
            // the order is saved with setOrderData(5).
            if (keptNames.length <= 1) {
                this.db.remove(joinOrder);
                this.db.saveDB();
                this.context.getEventModule().setOrderData(3, joinOrder);
            } else {
                ProductInfo2 joinTableInfo = joinOrder.getJoinTableInfo();
                for (OrderInfo6 table : tables) {
                    if (joinTableInfo.getMainTableName().equals(table.getName())) {
                        joinTableInfo.setMainTableName(keptNames[0]);
                    }
                }
                this.context.getOrderModule().saveOrder(joinOrder);
                this.context.getEventModule().setOrderData(5, joinOrder);
            }
        } catch (Throwable e) {
            AppLog.error("OrderManager", e);
            return 1;
        } finally {
            this.unLockWrite();
        }
        return 0;
    }

    /**
     * Reverses assignMergeId: a non-blank printName goes back into remark and printName is
     * cleared; with a blank printName the remark, possibly a merge id, is left.
     */
    public void resetFoodName(OrderDetail2 detail) {
        this.lockWrite();
        try {
            if (!TextUtils2.isNullOrBlank(detail.getPrintName())) {
                detail.setRemark(detail.getPrintName());
                detail.setPrintName("");
            }
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Appends the pre-payments from the list that are not already among the existing ones.
     */
    public final PayOrder3[] mergePrePays(List<PayOrder3> prePays, PayOrder3[] existing) {
        if (prePays != null && !prePays.isEmpty()) {
            // Ids of existing pre-payments are grouped by kind: third-party id for isWeixin or
            // isAlipay, groupon id for online groupon, pay data for the rest. A new item is added
            // when its kind has no group or its id is absent. Example: existing wallet W1, new W1,
            // W2 and other P give the existing ones plus W2 and P.
            Map<String, List<String>> groups = new HashMap<>();
            List<PayOrder3> merged = new ArrayList<>();
            for (PayOrder3 payOrder : existing) {
                merged.add(payOrder);
                if (payOrder.getPayInfo() != null && (payOrder.getPayInfo().isWeixin() || payOrder.getPayInfo().isAlipay())) {
                    addToGroup(groups, "WeixinAndAlipay", payOrder.getPayInfo().getThirdPartyId());
                } else if (payOrder.getPayInfo() != null && payOrder.getPayInfo().isOnlineGroupon()) {
                    addToGroup(groups, "OnlineGroupon", payOrder.getPayInfo().getGrouponId());
                } else {
                    addToGroup(groups, "Other", payOrder.getPayData());
                }
            }
            for (PayOrder3 item : prePays) {
                boolean wallet = item.getPayInfo() != null && (item.getPayInfo().isWeixin() || item.getPayInfo().isAlipay());
                boolean groupon = item.getPayInfo() != null && item.getPayInfo().isOnlineGroupon();
                if (!groups.containsKey(wallet ? "WeixinAndAlipay" : groupon ? "OnlineGroupon" : "Other")) {
                    merged.add(item);
                    continue;
                }
                // Only the key of the item's own kind can match, so each item is added at most
                // once; new items are not put into the groups, so two equal new items both get in.
                for (String key : groups.keySet()) {
                    if ("WeixinAndAlipay".equals(key) && item.getPayInfo() != null && (item.getPayInfo().isWeixin() || item.getPayInfo().isAlipay())) {
                        if (!groups.get(key).contains(item.getPayInfo().getThirdPartyId())) {
                            merged.add(item);
                        }
                        continue;
                    }
                    if ("OnlineGroupon".equals(key) && item.getPayInfo() != null && item.getPayInfo().isOnlineGroupon()) {
                        if (!groups.get(key).contains(item.getPayInfo().getGrouponId())) {
                            merged.add(item);
                        }
                        continue;
                    }
                    if ("Other".equals(key) && !wallet && !groupon
                            && !groups.get(key).contains(item.getPayData())) {
                        merged.add(item);
                    }
                }
            }
            return merged.toArray(new PayOrder3[0]);
        }
        return existing;
    }

    /**
     * Creates the list on first use; duplicate values are kept.
     */
    public final void addToGroup(Map<String, List<String>> groups, String key, String value) {
        if (groups.get(key) == null) {
            groups.put(key, new ArrayList<>());
        }
        groups.get(key).add(value);
    }

    /**
     * Collects join infos with a positive id, without locking. When index is in range and size is
     * positive, every info from index to the end is returned; otherwise an empty array, never
     * null.
     */
    public ProductInfo2[] listJoinTableInfos(int index, int size) {
        List<ServerOrder> datas = this.db.getDatas();
        List<ProductInfo2> infos = new ArrayList<>();
        for (ServerOrder order : datas) {
            if (order.getJoinTableInfo() != null && order.getJoinTableInfo().getId() > 0L) {
                infos.add(order.getJoinTableInfo());
            }
        }
        List<ProductInfo2> page;
        if (index < infos.size() && size > 0) {
            page = new ArrayList<>();
            for (; index < infos.size(); index++) {
                page.add(infos.get(index));
            }
        } else {
            page = null;
        }
        if (page != null && page.size() > 0) {
            return page.toArray(new ProductInfo2[0]);
        }
        return new ProductInfo2[0];
    }

    /**
     * Appends the names and the open ids of each table's current order after the existing members.
     * A table without an order, or a missing join order, throws into the handler that returns 1;
     * here the lookup runs under the write lock.
     */
    public int addTablesToJoin(long joinTableId, OrderInfo6[] tables, String operatorId) {
        this.lockWrite();
        try {
            ServerOrder joinOrder = this.findJoinTableOrder(joinTableId);
            String[] tableNames = joinOrder.getJoinTableInfo().getTableNames();
            String[] openIds = joinOrder.getJoinTableInfo().getOpenIds();
            String[] newNames = new String[tableNames.length + tables.length];
            String[] newOpenIds = new String[tableNames.length + tables.length];
            int count = 0;
            for (int i = 0; i < tableNames.length; i++) {
                newNames[count] = tableNames[count];
                newOpenIds[count] = openIds[count];
                count++;
            }
            for (OrderInfo6 table : tables) {
                newNames[count] = table.getName();
                newOpenIds[count] = table.getTable().getOpenId();
                count++;
            }
            joinOrder.getJoinTableInfo().setOpenIds(newOpenIds);
            joinOrder.getJoinTableInfo().setTableNames(newNames);
            this.context.getOrderModule().saveOrder(joinOrder);
            this.context.getEventModule().setOrderData(5, joinOrder);
        } catch (Throwable e) {
            AppLog.error("OrderManager", e);
            return 1;
        } finally {
            this.unLockWrite();
        }
        return 0;
    }

    /**
     * Removes the table from every join it belongs to and dissolves joins left with one table or none.
     */
    public int removeTableFromJoins(OrderInfo6 table) {
        try {
            // Scans every order without locking. Orders to dissolve are collected and removed
            // after the loop, so datas is not changed while it is being iterated.
            List<ServerOrder> datas = this.db.getDatas();
            List<ServerOrder> dissolved = new ArrayList<>();
            for (ServerOrder order : datas) {
                if (order != null && order.getJoinTableInfo() != null) {
                    ProductInfo2 joinTableInfo = order.getJoinTableInfo();
                    String[] tableNames = joinTableInfo.getTableNames();
                    String[] openIds = joinTableInfo.getOpenIds();
                    List<String> keptNames = new ArrayList<>();
                    List<String> keptOpenIds = new ArrayList<>();
                    boolean found = false;
                    int position = 0;
                    for (String tableName : tableNames) {
                        if (tableName.equals(table.getName())) {
                            found = true;
                        } else {
                            keptNames.add(tableName);
                            keptOpenIds.add(openIds[position]);
                        }
                        position++;
                    }
                    if (found) {
                        joinTableInfo.setTableNames(keptNames.toArray(new String[0]));
                        joinTableInfo.setOpenIds(keptOpenIds.toArray(new String[0]));
                        order.setJoinTableInfo(joinTableInfo);
                        // With exactly one member left, join pre-payments that belong to neither
                        // the removed table nor the remaining one are added to the remaining
                        // table's order through mergeArray, read from a copy of the join order.
                        if (keptNames.size() <= 1) {
                            if (keptNames.size() == 1 && order != null) {
                                PayOrder3[] joinPrePays = order.copy().getPrePays();
                                ServerOrder remainingOrder = this.context.getTableModule().getItemByName(keptNames.get(0)).getTable();
                                if (remainingOrder != null) {
                                    PayOrder3[] finishPays = this.mergePrePaysFromTables(joinPrePays,
                                            table.getTable() != null ? table.getTable().getPrePays() : null,
                                            remainingOrder.getPrePays());
                                    remainingOrder.setPrePays(PayOrder3.EMPTY.mergeArray(remainingOrder.getPrePays(), finishPays));
                                }
                            }
                            dissolved.add(order);
                            continue;
                        }
                        // The main table moves to the first kept name only when the removed table
                        // was the main one.
                        if (joinTableInfo.getMainTableName().equals(table.getName())) {
                            joinTableInfo.setMainTableName(keptNames.get(0));
                        }
                        this.context.getOrderModule().saveOrder(order);
                        this.context.getEventModule().setOrderData(5, order);
                    }
                }
            }
            if (dissolved.size() > 0) {
                for (ServerOrder order : dissolved) {
                    this.db.remove(order);
                    this.context.getEventModule().setOrderData(3, order);
                    // A dissolved order that is both reopt and a join table has its money, pays,
                    // discounts, bill arg and join info cleared before upload(1, order); other
                    // dissolved orders are only removed and announced with setOrderData(3).
                    if (order.isReopt() && order.isJoinTable()) {
                        order.setFoods(null);
                        order.setPays(null);
                        order.setBillArg("");
                        order.setComboFoods(null);
                        order.setCloudPayUrl("");
                        order.setWipeMony(0.0F);
                        order.setVipNeedMoney(0.0F);
                        order.setTimeDiscountMoney(0.0F);
                        order.setServiceCharge(null);
                        order.setRedUrl("");
                        order.setRecieveMony(0.0);
                        order.setPrePays(null);
                        order.setPoiRecvMoney(0.0);
                        order.setOverFlowGroupon(0.0F);
                        order.setNeedMony(0.0F);
                        order.setMoney(0.0F);
                        order.setMinMoney(0);
                        order.setGiftMony(0.0F);
                        order.setDiscounts(null);
                        order.setDiscountMony(0.0F);
                        order.setDiscoundIds(null);
                        order.setCoupons(null);
                        order.setJoinTableInfo(null);
                        this.context.getCloudUploadModule().upload(1, order);
                    }
                }
                dissolved.clear();
            }
            return 0;
        } catch (Throwable e) {
            AppLog.error("OrderManager", e);
            return 1;
        }
    }

    /**
     * Returns the join pre-payments that belong to neither the removed table nor the remaining table.
     */
    public final PayOrder3[] mergePrePaysFromTables(PayOrder3[] joinPrePays, PayOrder3[] removedPrePays, PayOrder3[] remainingPrePays) {
        // Both tables' pre-payments build one set of ids per kind. With no pre-payments on either
        // table the groups stay empty and every join pre-payment is returned.
        Map<String, List<String>> groups = new HashMap<>();
        if (ArrayUtils3.isNotEmptyArray(removedPrePays)) {
            for (PayOrder3 payOrder : removedPrePays) {
                if (payOrder.getPayInfo() != null && (payOrder.getPayInfo().isWeixin() || payOrder.getPayInfo().isAlipay())) {
                    addToGroup(groups, "WeixinAndAlipay", payOrder.getPayInfo().getThirdPartyId());
                } else if (payOrder.getPayInfo() != null && payOrder.getPayInfo().isOnlineGroupon()) {
                    addToGroup(groups, "OnlineGroupon", payOrder.getPayInfo().getGrouponId());
                } else {
                    addToGroup(groups, "Other", payOrder.getPayData());
                }
            }
        }
        if (ArrayUtils3.isNotEmptyArray(remainingPrePays)) {
            for (PayOrder3 payOrder : remainingPrePays) {
                if (payOrder.getPayInfo() != null && (payOrder.getPayInfo().isWeixin() || payOrder.getPayInfo().isAlipay())) {
                    addToGroup(groups, "WeixinAndAlipay", payOrder.getPayInfo().getThirdPartyId());
                } else if (payOrder.getPayInfo() != null && payOrder.getPayInfo().isOnlineGroupon()) {
                    addToGroup(groups, "OnlineGroupon", payOrder.getPayInfo().getGrouponId());
                } else {
                    addToGroup(groups, "Other", payOrder.getPayData());
                }
            }
        }
        // Example: removed table holds wallet W1, remaining table holds other P; join pre-payments
        // W1, W2, P and Q give W2 and Q.
        List<PayOrder3> result = new ArrayList<>();
        if (ArrayUtils3.isNotEmptyArray(joinPrePays)) {
            for (PayOrder3 item : joinPrePays) {
                boolean wallet = item.getPayInfo() != null && (item.getPayInfo().isWeixin() || item.getPayInfo().isAlipay());
                boolean groupon = item.getPayInfo() != null && item.getPayInfo().isOnlineGroupon();
                if (!groups.containsKey(wallet ? "WeixinAndAlipay" : groupon ? "OnlineGroupon" : "Other")) {
                    result.add(item);
                    continue;
                }
                for (String key : groups.keySet()) {
                    if ("WeixinAndAlipay".equals(key) && item.getPayInfo() != null && (item.getPayInfo().isWeixin() || item.getPayInfo().isAlipay())) {
                        if (!groups.get(key).contains(item.getPayInfo().getThirdPartyId())) {
                            result.add(item);
                        }
                        continue;
                    }
                    if ("OnlineGroupon".equals(key) && item.getPayInfo() != null && item.getPayInfo().isOnlineGroupon()) {
                        if (!groups.get(key).contains(item.getPayInfo().getGrouponId())) {
                            result.add(item);
                        }
                        continue;
                    }
                    if ("Other".equals(key) && !wallet && !groupon && !groups.get(key).contains(item.getPayData())) {
                        result.add(item);
                    }
                }
            }
        }
        return result.toArray(new PayOrder3[0]);
    }

    /**
     * Appends one table, and the open id of its current order, to the join info in place, then
     * marks the db for saving; no lock is taken. Any Throwable, such as a table with no order,
     * returns 10006 instead of 0.
     */
    public int appendTableToJoin(ServerOrder order, OrderInfo6 table) {
        try {
            ProductInfo2 joinTableInfo = order.getJoinTableInfo();
            String[] tableNames = joinTableInfo.getTableNames();
            String[] openIds = joinTableInfo.getOpenIds();
            String[] newNames = new String[tableNames.length + 1];
            String[] newOpenIds = new String[openIds.length + 1];
            int count = 0;
            for (int i = 0; i < tableNames.length; i++) {
                newNames[count] = tableNames[i];
                newOpenIds[count] = openIds[count];
                count++;
            }
            newNames[count] = table.getName();
            newOpenIds[count] = table.getTable().getOpenId();
            joinTableInfo.setTableNames(newNames);
            joinTableInfo.setOpenIds(newOpenIds);
            this.saveDB();
            return 0;
        } catch (Throwable e) {
            return 10006;
        }
    }

    /**
     * Unlike countPendingOrders, a finish time of 0 or below counts as unfinished, the order must
     * be reopt, and its duty id must match dutyId through equalsNullSafe.
     */
    public int countReoptOrders(String dutyId) {
        this.lockRead();
        int count;
        try {
            Iterator<ServerOrder> iterator = this.db.getDatas().iterator();
            count = 0;
            while (iterator.hasNext()) {
                ServerOrder order = iterator.next();
                if (order.isReopt() && TextUtils2.equalsNullSafe(order.getDutyId(), dutyId) && order.getFinishTime() <= 0L
                        && !order.isJoinTable() && !order.isOut()) {
                    count++;
                }
            }
        } finally {
            this.unLockRead();
        }
        return count;
    }

    @Override
    public int getVersion() {
        return 24301;
    }
}

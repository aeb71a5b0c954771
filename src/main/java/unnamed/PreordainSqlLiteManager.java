/*
 * Stores PreOrder records in a SQLite table, one row per order, with the serialized order in the
 * data column beside plain key columns used for filtering. The constructor builds the base table
 * manager and adds indexes on those columns. Writes go through the base class's execRetrySQL, and
 * reads go through listAll or listAllArray, which decode the data column. Time filters always
 * apply to arrivalTime as an inclusive range, and a state of -1 means no state filter. Several
 * persistence hooks from the base contract are empty or return fixed values.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;

public class PreordainSqlLiteManager extends ReaderDbManager<PreOrder> implements ItemQueryService {

    public PreordainSqlLiteManager(SqlLite db, String name) {
        // This column order must match the seven placeholders and argument order in addData.
        super(db, name, PreOrder.PROTOTYPE, "id, data, state, orderTime, billId, arrivalTime, webOrderId");
        // Each CREATE INDEX result code is only logged, so construction continues whatever execSQL
        // returns; index names are prefixed with the table name so that several tables can share
        // one database.
        int err = db.execSQL("CREATE INDEX " + name + "_INDEX_billId ON " + name + "(billId)");
        AppLog.debugFormat("SqlLiteMeiDaPreordainManager", "creat billId INDEX %s err = %d", name, err);
        err = db.execSQL("CREATE INDEX " + name + "_INDEX_state ON " + name + "(state)");
        AppLog.debugFormat("SqlLiteMeiDaPreordainManager", "creat state INDEX %s err = %d", name, err);
        err = db.execSQL("CREATE INDEX " + name + "_INDEX_orderTime ON " + name + "(orderTime)");
        AppLog.debugFormat("SqlLiteMeiDaPreordainManager", "creat orderTime INDEX %s err = %d", name, err);
        err = db.execSQL("CREATE INDEX " + name + "_INDEX_arrivalTime ON " + name + "(arrivalTime)");
        AppLog.debugFormat("SqlLiteMeiDaPreordainManager", "creat arrivalTime INDEX %s err = %d", name, err);
        err = db.execSQL("CREATE INDEX " + name + "_INDEX_webOrderId ON " + name + "(webOrderId)");
        AppLog.debugFormat("SqlLiteMeiDaPreordainManager", "creat webOrderId INDEX %s err = %d", name, err);
        // Runs after the indexes are created, so the id state is initialised from the finished
        // table.
        initCurrentId();
    }

    @Override
    public int addData(PreOrder preorder) {
        try {
            // A null order returns 10211, the same code used when any exception is thrown below.
            if (preorder == null) return 10211;
            // The id comes from the order, data is the Base64 serialization stamped with
            // getVersion(), and webOrderId is the phone order number; the retry result is passed
            // through ErrorMapper before it is returned.
            return ErrorMapper.mapErrorCode(super.execRetrySQL("SqlLiteMeiDaPreordainManager","batchAdd Preordain fail err=%d", "INSERT INTO " + tableName + "(" + super.getColumnNames() + ") values(?, ?, ?, ?, ?, ?, ?)",
                    preorder.getOrder().getId(), preorder.toBase64WithVersion(getVersion()), preorder.getState(), preorder.getPreOrdain().getOrderTime(), preorder.getOrder().getBillId(), preorder.getPreOrdain().getTime(), preorder.getPhoneOrder().getOrderNo()));
        } catch (Throwable throwable) {
            AppLog.error("SqlLiteMeiDaPreordainManager", throwable);
            return 10211;
        }
    }

    @Override
    public int remove(PreOrder preorder) {
        // Deletes by the order id; a null argument returns -1 without touching the table.
        if (preorder != null) return super.execRetrySQL("SqlLiteMeiDaPreordainManager", "remove fail err=%d", "DELETE FROM " + tableName + " WHERE id=?", preorder.getOrder().getId());

        return -1;
    }

    @Override
    public int updateData(PreOrder preordain) {
        try {
            if (preordain == null) return -1;

            // Rows are matched on orderTime, webOrderId and arrivalTime together rather than on
            // id, and only data and state are rewritten, so the other key columns keep their
            // inserted values.
            return super.execRetrySQL("SqlLiteMeiDaPreordainManager", "save fail err=%d", "UPDATE " + tableName + " SET data=?, state=? WHERE " + "orderTime=? AND webOrderId=? AND arrivalTime=?", preordain.toBase64WithVersion(
                    getVersion()), preordain.getState(), preordain.getPreOrdain().getOrderTime(), preordain.getPhoneOrder().getOrderNo(), preordain.getPreOrdain().getTime());
        } catch (Throwable e) {
            AppLog.error("SqlLiteMeiDaPreordainManager", e);
            return -1;
        }
    }

    @Override
    public int clearData(long beginTime, long endTime) {
        // Both bounds are inclusive: with begin 1000 and end 2000, rows with arrivalTime 1000 or
        // 2000 are deleted as well.
        return super.execRetrySQL("SqlLiteMeiDaPreordainManager", "clear data fail err=%d", "DELETE FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime);
    }

    @Override
    public int removeAll(String[] billIds) {
        return super.removeAll(billIds, "DELETE FROM " +tableName+ " WHERE billId=?", "SqlLiteMeiDaPreordainManager");
    }

    @Override
    public int size() {
        // The long count is cast to int.
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public PreOrder findItemById(String keyword) {
        // Double quotes are doubled so the keyword stays inside the quoted literal
        String escaped = String.valueOf(keyword).replace("\"", "\"\"");
        ArrayList<PreOrder> list = listAll("SELECT data FROM " + tableName + " WHERE webOrderId=\"" + escaped + "\"");
        // When several rows share the webOrderId, the last one listed is returned.
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    @Override
    public PreOrder[] list(long beginTime, long endTime) {
        // Inclusive arrivalTime range, like clearData.
        return this.listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime);
    }

    @Override
    public PreOrder[] listAll() {
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public PreOrder[] list(int offset, int size) {
        // For example, offset 20 and size 10 return at most the 21st through 30th rows in the
        // table's default order.
        return this.listAllArray("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + offset);
    }

    @Override
    public PreOrder findItemByName(String keyword) {
        // The keyword is reduced to a parsed long and turned back into text, so only a numeric
        // string reaches the billId query.
        keyword = NumericUtils.parseLeadingLong(keyword) + "";
        ArrayList<PreOrder> preList = listAll("SELECT data FROM " + tableName + " WHERE " + "billId=\"" + keyword + "\"");
        if (preList != null && preList.size() > 0) {
            return preList.get(preList.size() - 1);
        }
        return null;
    }

    @Override
    public PreOrder[] queryItemsPage(long beginTime, long endTime, int offset, int size, int state) {
        // Only this query takes the read lock; unLockRead in finally releases it even if listing
        // throws.
        lockRead();
        try {
            // A state of -1 drops the state condition and pages over every state in the range.
            if (state == -1) {
                return this.listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime + " LIMIT " + size + " OFFSET " + offset);
            }
            return this.listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime + " AND state=" + state + " LIMIT " + size + " OFFSET " + offset);
        } finally {
            unLockRead();
        }
    }

    @Override
    public int countItems(long beginTime, long endTime, int state) {
        // Uses the same -1 convention as queryItemsPage, so the count matches that method's
        // unpaged result set.
        return (int) (state == -1 ? db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime) : db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime + " AND state=" + state));
    }

    @Override
    public int countItemsByName(long beginTime, long endTime, int state, String keyword) {
        // Without a keyword, the count is done in SQL; with one, every row in range is loaded and
        // filtered in memory, so cost grows with the range size.
        if (TextUtils2.isNullOrEmpty(keyword)) {
            return (int) (state == -1 ? db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime) : db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime + " AND state=" + state));
        }
        PreOrder[] preorders = listAllArray(state == -1 ? "SELECT data FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime : "SELECT data FROM " + tableName + " WHERE arrivalTime>=" + beginTime + " AND arrivalTime<=" + endTime + " AND state=" + state);
        int count = 0;
        for (PreOrder preorder : preorders) {
            if (matchesKeyword(preorder, keyword)) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty keyword matches every order; otherwise the keyword must be a substring of the
     * customer's id, name or phone.
     */
    public final boolean matchesKeyword(PreOrder preorder, String keyword) {
        if (TextUtils2.isNotEmpty(keyword)) {
            OrderCustomer preordain = preorder.getPreOrdain();
            if (!preordain.getId().contains(keyword) && !preordain.getName().contains(keyword) && !preordain.getPhone().contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PreOrder findById(long id) {
        // Always null; lookups go through findItemById or findItemByName instead.
        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public int getVersion() {
        // This fixed number is written into each serialized data value by addData and updateData.
        return 24301;
    }

    @Override
    public void loadDB() {

    }

    @Override
    public void markSave() {

    }

    @Override
    public boolean save() {
        // Always reports false, since rows are written directly by the SQL methods.
        return false;
    }

    @Override
    public void saveDB() {

    }

    @Override
    public void setCurrentID(long currentId) {

    }
}

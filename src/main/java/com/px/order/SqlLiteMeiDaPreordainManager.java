/*
 * Keeps preordain records in one SQLite table, one row per record, where the data column holds the
 * record encoded with version 80 and the other columns copy id, state, orderTime, billId,
 * arrivalTime and webOrderId so they can be filtered and indexed. Writes encode the record in add
 * and save, and every read selects only data and decodes it through listAll, so queries always
 * return whole objects. The one piece of in-memory state is currentID, set from the table's
 * largest id and handed out by nextId. Time ranges on arrivalTime include both ends, and a state
 * of -1 means any state.
 */
package com.px.order;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import unnamed.StringPair;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import unnamed.TimeCounter;
import com.chen.util.TimeTool;
import com.px.db.DBErr;
import com.px.preordain.PreordainInfo;

import java.util.ArrayList;

public class SqlLiteMeiDaPreordainManager extends BaseSqlLiteManager<PreordainInfo> implements DataDB<PreordainInfo>, IPreordainDb {
    private static final String TAG = "SqlLiteMeiDaPreordainManager";
    /**
     * Column order here must match the seven placeholders bound in add.
     */
    private static final String names = "id, data, state, orderTime, billId, arrivalTime, webOrderId";
    /**
     * Holds the next id that nextId will return; it is not stored in the table, so it is
     * recomputed from MAX(id) at construction and by initCurrentId.
     */
    private long currentID = 1;
    private final String tableName;

    public SqlLiteMeiDaPreordainManager(SqlLite db, String tableName) {
        // The base class receives the table name paired with the column list.
        super(db, new StringPair[]{new StringPair(tableName, "(" + names + ")")});
        // Each index result code is only logged, so construction goes on whatever err is.
        int err = db.execSQL("CREATE INDEX " + tableName + "_INDEX_billId ON " + tableName + "(billId)");
        Log.d(TAG, "creat billId INDEX %s err = %d", tableName, err);
        err = db.execSQL("CREATE INDEX " + tableName + "_INDEX_state ON " + tableName + "(state)");
        Log.d(TAG, "creat state INDEX %s err = %d", tableName, err);
        err = db.execSQL("CREATE INDEX " + tableName + "_INDEX_orderTime ON " + tableName + "(orderTime)");
        Log.d(TAG, "creat orderTime INDEX %s err = %d", tableName, err);
        err = db.execSQL("CREATE INDEX " + tableName + "_INDEX_arrivalTime ON " + tableName + "(arrivalTime)");
        Log.d(TAG, "creat arrivalTime INDEX %s err = %d", tableName, err);
        err = db.execSQL("CREATE INDEX " + tableName + "_INDEX_webOrderId ON " + tableName + "(webOrderId)");
        Log.d(TAG, "creat webOrderId INDEX %s err = %d", tableName, err);
        this.tableName = tableName;
        // Runs after tableName is assigned because init builds its query from it.
        init();
    }

    private void init() {
        // Example: if the largest stored id is 41, the next id handed out is 42.
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
    }

    /** Escapes double quotes so the value can sit inside a double-quoted SQL literal. */
    private static String quote(String value) {
        return value == null ? null : value.replace("\"", "\"\"");
    }

    @Override
    public int add(PreordainInfo order) {
        if (order != null) {
            try {
                // Values are bound positionally in the order of names: id, encoded data, state,
                // orderTime, billId, arrivalTime (the preordain time) and webOrderId (the phone
                // order number).
                int err = db.execSQL("INSERT INTO " + tableName + "(" + names + ") values(?, ?, ?, ?, ?, ?, ?)",
                        order.getOrder().getId(), order.toBase64WithVersion(getVersion()), order.getState(), order.getPreordian().getOrderTime(),
                        order.getOrder().getBillId(), order.getPreordian().getTime(), order.getPhoneOrder().getOrderNo());
                return DBErr.gerDBErr(err);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        // Reached when order is null or encoding or the insert throws.
        return 10211;
    }

    @Override
    public int getVersion() {
        return 80;
    }

    /**
     * Decodes one data column value; a null result makes listAll log and skip the row.
     */
    protected PreordainInfo readObject(String base64) {
        return PreordainInfo.READER.readObjectWithVersion(base64);
    }

    protected final PreordainInfo[] listAllArray(String sql) {
        ArrayList<PreordainInfo> orders = listAll(sql);
        // A null list from listAll stays null rather than becoming an empty array.
        return orders == null ? null : orders.toArray(new PreordainInfo[orders.size()]);
    }

    /**
     * Runs any query whose first column is data and decodes each row. It returns null if the
     * cursor is null or the query throws, and a partial list if decoding throws midway.
     */
    protected final ArrayList<PreordainInfo> listAll(String sql) {
        long time = TimeTool.localTime();
        ArrayList<PreordainInfo> ret = null;
        try {
            Cursor cursor = db.rawQuery(sql);
            if (cursor == null) {
                return ret;
            }
            int num = cursor.getCount();
            // The extra 8 slots only pad the initial capacity.
            ret = new ArrayList<PreordainInfo>(num + 8);

            try {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String base64 = cursor.getString(0);
                    PreordainInfo t = readObject(base64);
                    if (t != null) {
                        ret.add(t);
                    } else {
                        Log.e(TAG, "%s readObject fail data = %s", tableName, base64);
                    }
                    cursor.moveToNext();
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            // Sits outside the inner try so the cursor is closed even when reading a row throws.
            cursor.close();

            Log.d(TAG, "read %s Data spend %d", tableName, TimeTool.localTime() - time);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return ret;
    }

    @Override
    public PreordainInfo[] list(long startTime, long endTime) {
        return listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime);
    }

    @Override
    public void removeAll(Saveable[] objs) {
        // All removals share one transaction; an exception (including a failed cast) stops the
        // loop, but the finally still commits the rows already deleted.
        if (objs != null && objs.length > 0) {
            beginTransaction();
            try {
                for (int i = 0; i < objs.length; i++) {
                    remove((PreordainInfo) objs[i]);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            } finally {
                commitTransaction();
            }
        }
    }

    @Override
    public int size() {
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public void saveDB() {

    }

    @Override
    public void close() {

    }

    @Override
    public PreordainInfo[] listAll() {
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public void loadDB() {

    }

    @Override
    public void markSave() {

    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void removeAll(String[] ids) {
        if (ids != null && ids.length > 0) {
            beginTransaction();
            try {
                for (int i = 0; i < ids.length; i++) {
                    // These ids are matched against billId, not id, so every row with that bill
                    // number is deleted.
                    db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", ids[i]);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            } finally {
                commitTransaction();
            }
        }
    }

    @Override
    public void clearData(long startTime, long endTime) {
        db.execSQL("DELETE FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime);
    }

    @Override
    public PreordainInfo[] list(int start, int size) {
        // With no ORDER BY, which rows a given offset reaches depends on SQLite's return order.
        return listAllArray("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + start);
    }

    @Override
    public void remove(PreordainInfo order) {
        if (order != null) {
            db.execSQL("DELETE FROM " + tableName + " WHERE id=?", order.getOrder().getId());
        }
    }

    @Override
    public void save(PreordainInfo order) {
        if (order != null) {
            try {
                // The row is found by orderTime, webOrderId and arrivalTime rather than id, and
                // only data and state are rewritten; if nothing matches, no row changes and no
                // error is reported.
                db.execSQL("UPDATE " + tableName + " SET data=?, state=? WHERE orderTime=? AND webOrderId=? AND arrivalTime=?",
                        order.toBase64WithVersion(getVersion()), order.getState(), order.getPreordian().getOrderTime(),
                        order.getPhoneOrder().getOrderNo(), order.getPreordian().getTime());
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    @Override
    public long nextId() {
        // Returns the current value and then advances, so MAX(id)=41 yields 42 and then 43.
        long ret = currentID;
        currentID++;
        return ret;
    }

    @Override
    public void initCurrentId() {
        TimeCounter tc = new TimeCounter();
        tc.start();
        // Same computation as init, timed and logged.
        currentID = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
        tc.logElapsed(tableName + " getCurrentId speendTime");
    }

    @Override
    public PreordainInfo findById(long id) {
        return null;
    }

    @Override
    public void setCurrentID(long id) {

    }

    @Override
    public int getMaxBillId() {
        return (int) db.queryLong("SELECT MAX(billId) FROM " + tableName);
    }

    @Override
    public PreordainInfo findByBillId(String billId) {
        // billId passes through NumTool.atol before being placed in the double-quoted literal. Of
        // several matches, the last one in SQLite's unordered result is returned.
        ArrayList<PreordainInfo> orders = listAll("SELECT data FROM " + tableName + " WHERE billId=\"" + NumTool.atol(billId) + "\"");
        return (orders == null || orders.size() <= 0 ? null : orders.get(orders.size() - 1));
    }

    @Override
    public PreordainInfo findByWebOrderId(String webOrderId) {
        // quote doubles any embedded double quote so the value stays inside the literal.
        ArrayList<PreordainInfo> orders = listAll("SELECT data FROM " + tableName + " WHERE webOrderId=\"" + quote(webOrderId) + "\"");
        return (orders == null || orders.size() <= 0 ? null : orders.get(orders.size() - 1));
    }

    @Override
    public boolean delByBillId(String billId) {
        // True only when execSQL returns 101. Unlike findByBillId, the billId is bound as given.
        return 101 == db.execSQL("DELETE FROM " + tableName + " WHERE billId=?", billId);
    }

    @Override
    public boolean delByBillId(int id, String billId) {
        // id is used as an OFFSET, not a row id: id 5 reads the one row after skipping five, and
        // that row is deleted only if its billId equals the argument.
        PreordainInfo[] orders = list(id, 1);
        if (orders != null && orders.length == 1) {
            PreordainInfo order = orders[0];
            if (order != null && order.getOrder().getBillId().equals(billId)) {
                // Deletes by that row's own id, so other rows with the same billId remain.
                remove(order);
                return true;
            }
        }
        return false;
    }

    @Override
    public PreordainInfo getAndDelByBillId(String billId) {
        // Returns the last match, but the delete removes every row carrying that billId.
        PreordainInfo ret = findByBillId(billId);
        if (ret != null) {
            delByBillId(billId);
        }
        return ret;
    }

    @Override
    public PreordainInfo[] listOrder(String billId) {
        return listAllArray("SELECT data FROM " + tableName + " WHERE billId=\"" + NumTool.atol(billId) + "\"");
    }

    @Override
    public PreordainInfo[] listOrderByWebOrderId(String webOrderId) {
        return listAllArray("SELECT data FROM " + tableName + " WHERE webOrderId=\"" + quote(webOrderId) + "\"");
    }

    @Override
    public void delSameOrder() {
        // Keeps the lowest rowid in each (orderTime, billId) group; for rowids 4, 7 and 9 sharing
        // a pair, 7 and 9 are deleted.
        db.execSQL("DELETE FROM " + tableName + " WHERE rowid NOT IN(SELECT MIN(rowid) FROM " + tableName + " GROUP BY orderTime,billId)");
    }

    @Override
    public void clearMemory() {

    }

    @Override
    public PreordainInfo[] list(long startTime, long endTime, int start, int size, int state) {
        // The finally releases the read lock even though both branches return from inside the try.
        lockRead();
        try {
            if (state == -1) {
                return listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime
                        + " LIMIT " + size + " OFFSET " + start);
            } else {
                return listAllArray("SELECT data FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime
                        + " AND state=" + state + " LIMIT " + size + " OFFSET " + start);
            }
        } finally {
            unLockRead();
        }
    }

    @Override
    public int count(long startTime, long endTime, int state) {
        // Applies the same filter as the paged list, without LIMIT and without taking the read
        // lock.
        if (state == -1) {
            return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime);
        } else {
            return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime
                    + " AND state=" + state);
        }
    }

    @Override
    public void remove(long startTime, long endTime, int start, int size, int state) {
        if (state == -1) {
            // Deletes at most size rows in the range after skipping start, with the same state
            // rule as the paged list.
            db.execSQL("DELETE FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime
                    + " LIMIT " + size + " OFFSET " + start);
        } else {
            db.execSQL("DELETE FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime
                    + " AND state=" + state + " LIMIT " + size + " OFFSET " + start);
        }
    }

    @Override
    public void remove(long startTime, long endTime) {
        // Same statement as clearData.
        db.execSQL("DELETE FROM " + tableName + " WHERE arrivalTime>=" + startTime + " AND arrivalTime<=" + endTime);
    }
}

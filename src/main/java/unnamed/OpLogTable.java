package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;

/**
 * Operation log backed by one SQL table. Rows are read by column position in the order listed in
 * the constructor.
 */
public class OpLogTable extends BaseSqlLiteManager<BillRecord> implements TransactionalRepository<BillRecord> {
    public final String tableName;
    public long currentId = 1;

    public OpLogTable(SqlLite data, String tableName) {
        // Column order here fixes the cursor indexes 0 to 8 used when rows are read back.
        super(data, new StringPair[]{
            new StringPair(tableName, "(id, time, type, action, tableName, billId, memo, opId, opName)")
        });
        this.tableName = tableName;
        // Seeds currentId from the table before any nextId call.
        init();
    }

    @Override
    public long nextId() {
        // Returns the current id, then advances it.
        return this.currentId++;
    }

    @Override
    public void setCurrentID(long id) {
    }

    @Override
    public int size() {
        // The row count is narrowed to int.
        return (int) this.db.queryLong("SELECT COUNT(*) FROM " + this.tableName);
    }

    @Override
    public int add(BillRecord record) {
        if (record != null) {
            try {
                // 10211 is returned for null input or any exception. Otherwise the database result
                // goes through ErrorMapper.
                return ErrorMapper.mapErrorCode(this.db.execSQL("INSERT INTO " + this.tableName + "(id, time, type, action, tableName, billId, memo, opId, opName)" + " values(?, ?, ?, ?, ?, ?, ?, ?, ?)", Long.valueOf(record.getId()), Long.valueOf(record.getTime()), Integer.valueOf(record.getType()), record.getAction(), record.getTableName(), record.getBillId(), record.getMemo(), record.getOpId(), record.getOpName()));
            } catch (Throwable e) {
                AppLog.error("SqlLiteOpManager", e);
                return 10211;
            }
        }
        return 10211;
    }

    @Override
    public int save(BillRecord record) {
        return -1;
    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void saveDB() {
    }

    @Override
    public int remove(BillRecord record) {
        if (record != null) {
            return super.checkErr(this.db.execSQL("DELETE FROM " + this.tableName + " WHERE id=?", Long.valueOf(record.getId())), "remove fail err=%d", "SqlLiteOpManager");
        }
        return -1;
    }

    @Override
    public BillRecord[] list(long startTime, long endTime) {
        System.currentTimeMillis();
        ArrayList<BillRecord> results = new ArrayList<>();
        lockRead();
        try {
            // Both time bounds are inclusive.
            Cursor cursor = this.db.rawQuery("SELECT * FROM " + this.tableName + " WHERE time>=" + startTime + " AND time<=" + endTime);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        BillRecord record = new BillRecord();
                        record.setId(cursor.getLong(0));
                        record.setTime(cursor.getLong(1));
                        record.setType(cursor.getInt(2));
                        record.setAction(cursor.getString(3));
                        record.setTableName(cursor.getString(4));
                        record.setBillId(cursor.getString(5));
                        record.setMemo(cursor.getString(6));
                        record.setOpId(cursor.getString(7));
                        record.setOpName(cursor.getString(8));
                        results.add(record);
                        cursor.moveToNext();
                    }
                } catch (Throwable e) {
                    AppLog.error("SqlLiteOpManager", e);
                }
                cursor.close();
            }
        } catch (Throwable e) {
            AppLog.error("SqlLiteOpManager", e);
        } finally {
            unLockRead();
        }
        // On a query failure the result is empty rather than null.
        return results.toArray(new BillRecord[results.size()]);
    }

    public final BillRecord[] queryList(String query) {
        System.currentTimeMillis();
        lockRead();
        BillRecord[] records = null;
        try {
            Cursor result = this.db.rawQuery(query);
            if (result != null) {
                // Sized to the full row count. If reading fails midway, the tail entries stay
                // null. A null cursor makes the method return null.
                records = new BillRecord[result.getCount()];
                try {
                    result.moveToFirst();
                    for (int i = 0; i < result.getCount(); i++) {
                        BillRecord record = new BillRecord();
                        record.setId(result.getLong(0));
                        record.setTime(result.getLong(1));
                        record.setType(result.getInt(2));
                        record.setAction(result.getString(3));
                        record.setTableName(result.getString(4));
                        record.setBillId(result.getString(5));
                        record.setMemo(result.getString(6));
                        record.setOpId(result.getString(7));
                        record.setOpName(result.getString(8));
                        records[i] = record;
                        result.moveToNext();
                    }
                } catch (Throwable e) {
                    AppLog.error("SqlLiteOpManager", e);
                }
                result.close();
            }
        } catch (Throwable e) {
            AppLog.error("SqlLiteOpManager", e);
        } finally {
            unLockRead();
        }
        return records;
    }

    @Override
    public BillRecord[] listAll() {
        return queryList("SELECT * FROM " + this.tableName);
    }

    @Override
    public BillRecord[] list(int offset, int limit) {
        // SQL LIMIT and OFFSET: with offset 20 and limit 10, up to ten rows are returned, starting
        // after the first twenty.
        return queryList("SELECT * FROM " + this.tableName + " LIMIT " + limit + " OFFSET " + offset);
    }

    @Override
    public int clearData(long startTime, long endTime) {
        // Deletes rows with time in the inclusive range [startTime, endTime].
        return super.checkErr(this.db.execSQL("DELETE FROM " + this.tableName + " WHERE time>=" + startTime + " AND time<=" + endTime), "clearData fail err=%d", "SqlLiteOpManager");
    }

    public final void init() {
        TimeCounter counter = new TimeCounter();
        counter.start();
        try {
            Cursor cursor = this.db.rawQuery("SELECT MAX(id) FROM " + this.tableName);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    // The next id is one past the highest stored id. If the query fails, currentId
                    // keeps its previous value.
                    currentId = cursor.getLong(0) + 1;
                } catch (Throwable e) {
                    AppLog.error("SqlLiteOpManager", e);
                }
                cursor.close();
            }
        } catch (Throwable e) {
            AppLog.error("SqlLiteOpManager", e);
        }
        counter.logElapsed("getCurrentId speendTime");
    }

    @Override
    public void initCurrentId() {
        TimeCounter counter = new TimeCounter();
        counter.start();
        // Unlike init, exceptions from this query are not caught here.
        this.currentId = this.db.queryLong("SELECT MAX(id) FROM " + this.tableName) + 1;
        counter.logElapsed(this.tableName + " getCurrentId speendTime");
    }

    @Override
    public BillRecord findById(long id) {
        return null;
    }

    @Override
    public void loadDB() {
    }

    @Override
    public void markSave() {
    }

    @Override
    public void close() {
    }

    @Override
    public int getVersion() {
        return 1;
    }
}

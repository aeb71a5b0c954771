/*
 * Stores EventRecord rows in one SQLite table with columns id, data, type, busi_type, create_time,
 * update_time and status. Record fields map onto columns by position: uuid goes to type, retries
 * to busi_type and sequence to update_time. That mapping holds both in the INSERT of addData and
 * in readRow. Writes go through execRetrySQL, and ErrorMapper turns the result into an application
 * code. Reads build a raw select and convert the first row with readRow.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.Date;

public class SqlEventManager extends ReaderDbManager {
    public boolean indexBusiType;

    public SqlEventManager(boolean indexBusiType, SqlLite sqlLite, String table) {
        super(sqlLite, table, new EventRecord(), "id bigint UNIQUE, data text, type text, busi_type tinyint, create_time bigint, update_time bigint, status tinyint");
        initCurrentId();
        this.indexBusiType = indexBusiType;
    }

    @Override
    public EventRecord findById(long id) {
        Cursor cursor = null;
        try {
            // The id is concatenated into the SQL as a number; finally closes the cursor on every
            // path, including the null return when there are no rows.
            cursor = db.rawQuery("select id, data, type,busi_type, create_time, update_time, status from " + tableName + " where id=" + id);
            if (cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            return readRow(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public int addData(Saveable2 record) {
        return addData((EventRecord) record);
    }

    public int removeTx(EventRecord record) {
        throw new UnsupportedOperationException();
    }

    public int updateTx(EventRecord record) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int clearData(long from, long to) {
        throw new UnsupportedOperationException();
    }

    /**
     * The busi_type index is created only when indexBusiType is false, while the create_time index
     * is always created; index names are the table name plus _INDEX_BT or _INDEX_CT.
     */
    @Override
    public void createIndex(String table) {
        if (!this.indexBusiType) {
            db.execSQL("CREATE INDEX " + table + "_INDEX_BT ON " + table + "(busi_type)");
        }
        db.execSQL("CREATE INDEX " + table + "_INDEX_CT ON " + table + "(create_time)");
    }

    @Override
    public Saveable2[] list(long from, long to) {
        queryRange(from, to);
        throw null;
    }

    @Override
    public int remove(Saveable2 record) {
        removeTx((EventRecord) record);
        throw null;
    }

    @Override
    public int updateData(Saveable2 record) {
        updateTx((EventRecord) record);
        throw null;
    }

    public EventRecord[] queryRange(long from, long to) {
        throw new UnsupportedOperationException();
    }

    public int addData(EventRecord record) {
        try {
            // A result whose low byte is 0 or 101 maps to 0; an exception maps to 10211, the same
            // code ErrorMapper gives any unlisted result.
            return ErrorMapper.mapErrorCode(super.execRetrySQL("SqlLiteEventPoManager", "add fail err=%d", "INSERT INTO " + tableName + "(id, data, type,busi_type, create_time, update_time, status) values(?, ?, ?, ?, ?, ?, ?)", record.getId(), record.getData(), record.getUuid(), record.getRetries(), record.getCreateTime(), record.getSequence(), record.getStatus()));
        } catch (Exception e) {
            AppLog.error("SqlLiteEventPoManager", e);
            return 10211;
        }
    }

    public int removeByIdAndStatus(long id, int status) {
        // A row is deleted only when both id and status match.
        String sql = "DELETE FROM " + tableName + " WHERE id=? and status=?";
        try {
            return ErrorMapper.mapErrorCode(super.execRetrySQL("SqlLiteEventPoManager", "remove fail err=%d", sql, id, status));
        } catch (Exception e) {
            AppLog.error("SqlLiteEventPoManager", "execute sql " + sql, e);
            return 10211;
        }
    }

    /**
     * Removes rows whose create_time is below the date's millisecond time; failures are only
     * logged, and the caller gets no result.
     */
    public void clearBefore(Date date) {
        String sql = "DELETE FROM " + tableName + " WHERE create_time<?";
        try {
            super.execRetrySQL("SqlLiteEventPoManager", "clear fail err=%d", sql, date.getTime());
        } catch (Exception e) {
            AppLog.error("SqlLiteEventPoManager", "execute sql " + sql, e);
        }
    }

    public EventRecord findByBusiType(int busiType) {
        Cursor cursor = null;
        try {
            // Ordering by create_time and then id returns the oldest row with that busi_type, with
            // id breaking ties.
            cursor = db.rawQuery("select id, data, type,busi_type, create_time, update_time, status from " + tableName + " where busi_type=" + busiType + " order by create_time,id");
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            cursor.moveToFirst();
            return readRow(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Column indexes follow the select list used by both queries, so changing that list means
     * changing these indexes too.
     */
    public final EventRecord readRow(Cursor cursor) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.setId(cursor.getLong(0));
        eventRecord.setData(cursor.getString(1));
        eventRecord.setUuid(cursor.getString(2));
        eventRecord.setRetries(cursor.getInt(3));
        eventRecord.setCreateTime(cursor.getLong(4));
        eventRecord.setSequence(cursor.getLong(5));
        eventRecord.setStatus(cursor.getInt(6));
        return eventRecord;
    }
}

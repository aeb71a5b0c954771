/*
 * Stores event rows in a SQLite table through the ReaderDbManager base, with the columns id, data,
 * opTime, eventId, type and source in that order. The constructor hands this column list to the
 * base, then sets up the current id. addData and updateData bind values by position, so argument
 * order must match the column order in their SQL. Errors come back as int status codes rather than
 * exceptions.
 */
package unnamed;

import com.chen.sql.SqlLite;

public class CloudEventTable extends ReaderDbManager<CloudEventPo> {

    public CloudEventTable(SqlLite db, String tableName) {
        super(db, tableName, CloudEventPo.PROTOTYPE, "id, data, opTime, eventId, type, source");
        this.initCurrentId();
    }

    @Override
    public int addData(CloudEventPo po) {
        // Both a null row and any exception give 10211. A completed insert's status is translated
        // by ErrorMapper.
        if (po == null) {
            return 10211;
        }

        try {
            // Values bind to the six columns in order, so getName fills eventId and getState fills
            // source.
            int status = super.execRetrySQL("SqlLiteCloudEventPoManager", "add fail err=%d", "INSERT INTO " + tableName + "(" + super.getColumnNames() + ") values(?, ?, ?, ?, ?, ?)", po.getId(), po.getData(), po.getOpTime(), po.getName(), po.getType(), po.getState());
            return ErrorMapper.mapErrorCode(status);
        } catch (Throwable ex) {
            AppLog.error("SqlLiteCloudEventPoManager", ex);
        }
        return 10211;
    }

    @Override
    public CloudEventPo findById(long id) {
        return null;
    }

    @Override
    public int remove(CloudEventPo po) {
        if (po == null) {
            return -1;
        }

        return super.execRetrySQL("SqlLiteCloudEventPoManager", "remove fail err=%d", "DELETE FROM " + this.tableName + " WHERE id=?", po.getId());
    }

    @Override
    public int updateData(CloudEventPo po) {
        if (po == null) {
            return -1;
        }
        try {
            // id binds last because it belongs to the WHERE clause, after the five SET columns.
            return super.execRetrySQL("SqlLiteCloudEventPoManager", "update fail err=%d", "UPDATE " + this.tableName + " SET data=?, opTime=?, eventId=?, type=?, source=? WHERE id=?", po.getData(), po.getOpTime(), po.getName(), po.getType(), po.getState(), po.getId());
        } catch (Throwable ex) {
            AppLog.error("SqlLiteCloudEventPoManager", ex);
        }
        return -1;
    }

    @Override
    public CloudEventPo[] list(long startTime, long endTime) {
        // Every row is loaded, then rows outside the inclusive range are dropped in memory. For
        // example, with start 100 and end 200, rows at 100 and 200 stay and a row at 99 goes.
        java.util.ArrayList<CloudEventPo> rows = listAll("SELECT data FROM " + this.tableName);
        if (rows == null) {
            // An empty array, not null, is returned when the query yields null.
            return reader.newArray(0);
        }
        rows.removeIf(po -> po.getOpTime() < startTime || po.getOpTime() > endTime);
        return rows.toArray(reader.newArray(rows.size()));
    }

    @Override
    public int clearData(long startTime, long endTime) {
        // Both bounds are inclusive, matching list.
        int status = this.db.execSQL("DELETE FROM " + this.tableName + " WHERE opTime>=" + startTime + " AND opTime<=" + endTime);
        return super.checkErr(status, "SqlLiteCloudEventPoManager", "SqlLiteCloudEventPoManager");
    }

    @Override
    public void createColumns(String tableName) {
        super.checkColumnName(tableName, "id, data, opTime, eventId, type, source".split(","));
    }

    @Override
    public void createIndex(String tableName) {
        this.db.execSQL("CREATE INDEX " + tableName + "_INDEX_OpTime ON " + tableName + "(opTime)");
        this.db.execSQL("CREATE INDEX " + tableName + "_INDEX_EventId ON " + tableName + "(eventId)");
    }

    public long countByEventId(final String eventId) {
        // Single quotes are doubled so the value stays inside the SQL string literal.
        String safeEventId = eventId == null ? null : eventId.replace("'", "''");
        return this.db.queryLong("SELECT COUNT(*) FROM " + this.tableName + " WHERE eventId = '" + safeEventId + "'");
    }
}

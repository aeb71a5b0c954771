/*
 * Stores backup payloads in a SQLite table with id, data and info columns, and keeps a list of
 * header-only payloads in memory, filled from the info column at construction. addData inserts a
 * row and, on success, appends the payload to the list and clears its data, so the list holds
 * headers while getDataById reads the data back from the table. remove and clearData drop matching
 * list entries before deleting rows, and clearData runs all its removals in one transaction. size
 * counts table rows rather than list entries.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用sql存储的备份管理器
 */
public class SqlLiteBackUpStore extends ReaderDbManager<DataPayload> {
    /**
     * 以内存方式维持一个列表,以方便列表的获取
     */
    public final List<DataPayload> items;

    /**
     * Only the info column is loaded into memory. A null query result starts an empty list.
     */
    public SqlLiteBackUpStore(SqlLite sqlLite, String tableName) {
        super(sqlLite, tableName, DataPayload.EMPTY, "id, data, info");
        initCurrentId();
        ArrayList<DataPayload> payloads = listAll("SELECT info FROM " + tableName);
        if (payloads == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = payloads;
        }
    }

    @Override
    public int addData(DataPayload data) {
        if (data == null)
            return 10211;
        try {
            String info = data.getHeader().toBase64WithVersion(getVersion());
            // The values follow the column order id, data, info given to the superclass, and the
            // data bytes are stored as base64 text.
            int err = super.execRetrySQL("SqlLiteBackUpManager", "add fail err=%d", "INSERT INTO " + tableName + "("
                            + super.getColumnNames() + ") values(?, ?, ?)",
                    data.getHeader().getId(), Base642.encodeBytes(data.getData()), info);
            // The payload joins the list only after a successful insert, and its data is then
            // dropped, so memory keeps headers only.
            if (err == 0) {
                items.add(data);
                data.setData(null);
            }
            // A non-zero SQL result is translated through ErrorMapper, while null input or a
            // thrown error gives 10211 directly.
            return ErrorMapper.mapErrorCode(err);
        } catch (Throwable e) {
            AppLog.error("SqlLiteBackUpManager", e);
            return 10211;
        }
    }

    @Override
    public boolean save() {
        // Writes go straight to SQL, so there is nothing to save here.
        return false;
    }

    @Override
    public int remove(DataPayload data) {
        if (data == null)
            return -1;
        long id = data.getHeader().getId();
        // Every in-memory entry with this id is removed. Walking backward keeps removals from
        // shifting indexes not yet visited.
        for (int i = items.size() - 1; i >= 0; --i) {
            if (items.get(i).getHeader().getId() == id) {
                items.remove(i);
            }
        }
        // List entries are already gone even if this delete fails, and the raw SQL result is
        // returned without mapping, unlike addData.
        return super.execRetrySQL("SqlLiteBackUpManager", "remove fail err=%d", "DELETE FROM " + tableName + " WHERE id=?", id);
    }

    @Override
    public int updateData(DataPayload data) {
        if (data == null)
            return -1;
        try {
            // Returns the raw SQL result, or -1 for null input or a thrown error.
            return super.execRetrySQL("SqlLiteBackUpManager", "save fail err=%d", "UPDATE " + tableName + " SET data=?, info=? WHERE id=?",
                    Base642.encodeBytes(data.getData()), data.getHeader().toBase64WithVersion(getVersion()), data.getHeader().getId());
        } catch (Throwable e) {
            AppLog.error("SqlLiteBackUpManager", e);
            return -1;
        }
    }

    @Override
    public int clearData(long before, long count) {
        beginTransaction();
        int state = 0;
        try {
            // Walking from the end means each remove call's own list deletions never shift indexes
            // still to visit; state ends up holding the failure from the lowest failing index.
            for (int i = items.size() - 1; i >= 0; --i) {
                int err = remove(items.get(i));
                if (err != 0) {
                    state = err;
                }
            }
        } catch (Throwable e) {
            AppLog.error("SqlLiteBackUpManager", e);
        } finally {
            // The commit runs even after an exception, which is only logged and leaves state as it
            // was.
            commitTransaction();
        }
        return state;
    }

    @Override
    public List<DataPayload> getDatas() {
        // The live list itself is returned, so callers see later adds and removals.
        return items;
    }

    @Override
    public int removeAll(String[] items) {
        return super.removeAll(items, "DELETE FROM " + tableName + " WHERE id=?", "SqlLiteBackUpManager");
    }

    @Override
    public int size() {
        // This counts database rows, not the in-memory list.
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public DataPayload readObject(String base64) {
        // Only the header is filled; the payload's data stays unset.
        VersionedObjectReader backupRecord = VersionedObjectReader.DEFAULT.readObjectWithVersion(base64);
        if (backupRecord != null) {
            DataPayload payload = new DataPayload();
            payload.getHeader().copyData(backupRecord);
            return payload;
        }
        return null;
    }

    @Override
    public DataPayload findById(long id) {
        return null;
    }

    @Override
    public void setCurrentID(long curId) {
    }

    @Override
    public DataPayload[] list(long startTime, long endTime) {
        // Both time bounds are inclusive.
        return listAllArray("SELECT info FROM " + tableName + " WHERE finishTime>=" + startTime + " AND finishTime<=" + endTime);
    }

    @Override
    public DataPayload[] listAll() {
        return listAllArray("SELECT info FROM " + tableName);
    }

    @Override
    public DataPayload[] list(int skip, int count) {
        // skip and count become OFFSET and LIMIT, e.g. skip 20 and count 10 give at most ten rows
        // after the first twenty.
        return listAllArray("SELECT info FROM " + tableName + " LIMIT " + count + " OFFSET " + skip);
    }

    @Override
    public int getVersion() {
        // This version is written into every stored info header.
        return 24200;
    }

    public byte[] getDataById(long id) {
        String base64 = db.queryString("SELECT data FROM " + tableName + " WHERE id=" + id);
        // Decodes the base64 text that addData stored back into bytes.
        return Base642.decodeToBytes(base64);
    }
}

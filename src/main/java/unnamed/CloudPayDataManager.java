/*
 * Stores CloudPayResult records in a SQLite table with columns id, data and billId, where data is
 * the text from toBase64WithVersion at format version 81. Adds, updates and deletes go through the
 * inherited execRetrySQL with bound parameters, and reads fetch only the data column through
 * listAllArray. save returns false, setCurrentID does nothing, clearData returns 0, and findById
 * and the time-range list return null.
 */
package unnamed;

import com.chen.sql.SqlLite;

public class CloudPayDataManager extends ReaderDbManager<CloudPayResult> implements NormsSource {

    public CloudPayDataManager(SqlLite db, String tableName) {
        super(db, tableName, CloudPayResult.PROTOTYPE, "id, data, billId");
        initCurrentId();
    }

    @Override
    public int addData(CloudPayResult data) {
        if(data == null)
            return 10211;

        try {
            // Values id, data, billId must follow the column order given to the constructor.
            return ErrorMapper.mapErrorCode(super.execRetrySQL(
                    "SqlLiteCloudPayManager",
                    "add fail err=%d",
                    "INSERT INTO " + tableName + "(" + super.getColumnNames() + ") " +
                            "values(?, ?, ?)", data.getId(), data.toBase64WithVersion(getVersion()), data.getBillId()));
        } catch (Throwable e) {
            AppLog.error("SqlLiteCloudPayManager", e);
        }

        return 10211;
    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void setCurrentID(long id) {

    }

    @Override
    public int remove(CloudPayResult data) {
        if(data != null) {
            return super.execRetrySQL(
                    "SqlLiteCloudPayManager",
                    "remove fail err=%d",
                    "DELETE FROM " + tableName + " WHERE id=?",
                    data.getId());
        }
        return -1;
    }

    @Override
    public int updateData(CloudPayResult data) {
        if(data != null) {
            try {
                return execRetrySQL(
                        "SqlLiteCloudPayManager",
                        "save fail err=%d",
                        "UPDATE " + tableName + " SET data=?, billId=? WHERE id=?",
                        data.toBase64WithVersion(getVersion()),
                        data.getBillId(),
                        data.getId()
                );
            } catch (Throwable e) {
                AppLog.error("SqlLiteCloudPayManager", e);
            }
        }
        return -1;
    }

    @Override
    public int removeAll(String[] ids) {
        if(ids != null && ids.length > 0) {
            beginTransaction();
            try {
                for(int i = 0; i < ids.length; i++)
                    execRetrySQL(
                            "SqlLiteCloudPayManager",
                            "remove fail err=%d",
                            "DELETE FROM " + tableName + " WHERE billId=?", ids[i]);
            } catch (Throwable e) {
                AppLog.error("SqlLiteCloudPayManager", e);
            }
            finally {
                commitTransaction();
            }
        }
        return 0;
    }

    @Override
    public int clearData(long from, long to) {
        return 0;
    }

    @Override
    public int size() {
        return (int)db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public CloudPayResult[] listAll() {
        return listAllArray("SELECT data FROM " + tableName);
    }

    @Override
    public CloudPayResult[] list(int offset, int limits) {
        // Example: offset 20 and limits 10 return the 10 rows after the first 20, in the order
        // SQLite yields them.
        return listAllArray("SELECT data FROM " + tableName + " LIMIT " + limits + " OFFSET " + offset);
    }

    @Override
    public int getVersion() {
        return 81;
    }

    @Override
    public CloudPayResult[] getNorms(String billId) {
        // double quotes inside the id are doubled so it stays one quoted literal
        String escaped = billId == null ? null : billId.replace("\"", "\"\"");
        return listAllArray("SELECT data FROM " + tableName + " WHERE billId=\"" + escaped + "\"");
    }

    @Override
    public CloudPayResult findById(long id) {
        return null;
    }

    @Override
    public CloudPayResult[] list(long from, long to) {
        return null;
    }
}

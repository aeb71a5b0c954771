/*
 * Keeps a short list of data payloads in an SQLite-backed store, gives each a new id and looks
 * payloads up by id. A store exists only when the database manager reports the database open;
 * otherwise db and sqlStore stay null.
 */
package unnamed;

import java.util.List;

public class RecordStore2 extends BaseDataManager<DataPayload> {
    public final SqlLiteBackUpStore sqlStore;

    public RecordStore2(ModuleRegistry context, String dbFileName, String table2) {
        SqliteDbManager sql = context.getDbManager();
        setSql(sql.isOpened());
        if (isSql()) {
            // db and sqlStore refer to the same store, so sqlStore can serve reads by id.
            db = sqlStore = new SqlLiteBackUpStore(sql.getDb(), table2);
            db.initCurrentId();
        } else {
            db = sqlStore = null;
        }
    }

    @Override
    public int getVersion() {
        return 24200;
    }

    public void addData(DataPayload data) {
        if (data != null) {
            lockWrite();
            try {
                // Once 10 or more records are held, the first is removed before each add, so a
                // store of 10 stays at 10.
                if (db.getDatas().size() >= 10) {
                    db.remove(db.getDatas().get(0));
                }

                // The id is taken from the store's counter after any removal and is written into
                // the payload's header.
                data.getHeader().setId(db.nextId());
                db.add(data);
            } finally {
                unLockWrite();
            }
        }
    }

    @Override
    public long getId(DataPayload t) {
        return t == null ? 0 : t.getHeader().getId();
    }

    public byte[] getData(long id) {
        lockRead();
        try {
            List<DataPayload> datas = db.getDatas();
            // Searches from newest to oldest. A match in SQL mode returns the bytes the SQL store
            // holds for that id, not the in-memory payload's.
            for (int i = datas.size() - 1; i >= 0; i--) {
                DataPayload dp = datas.get(i);
                if (dp != null && dp.getHeader().getId() == id) {
                    if (isSql()) {
                        return sqlStore.getDataById(id);
                    }
                    return dp.getData();
                }
            }

            // An unknown id gives null.
            return null;
        } finally {
            unLockRead();
        }

    }
}

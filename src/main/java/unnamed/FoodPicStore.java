package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores food pictures in rows (id, data, info): data is the picture's Base64 text, info the
 * entry's versioned info. The kept list holds every stored entry's info without the picture,
 * which readPic reads by id when it is needed (the older SqlLiteFoodPicManager).
 */
public class FoodPicStore extends BaseSqlLiteManager<CacheEntry2> implements TransactionalRepository<CacheEntry2> {
    public static final String TAG = "FoodPicStore";
    public static final String COLUMNS = "id, data, info";
    public long currentId = 1;
    public final String tableName;
    public final List<CacheEntry2> datas;

    public FoodPicStore(SqlLite db, String tableName) {
        super(db, new StringPair[]{new StringPair(tableName, "(" + COLUMNS + ")")});
        this.tableName = tableName;
        initCurrentId();
        ArrayList<CacheEntry2> stored = listAll("SELECT info FROM " + tableName);
        this.datas = stored == null ? new ArrayList<CacheEntry2>() : stored;
    }

    /**
     * The entry is kept in the list without its picture once the row is stored.
     */
    @Override
    public int add(CacheEntry2 entry) {
        if (entry == null) {
            return 10211;
        }
        try {
            int err = execRetrySQL(TAG, "add pic fail err=%d",
                    "INSERT INTO " + tableName + "(" + COLUMNS + ") values(?, ?, ?)",
                    entry.getId(), Base642.encodeBytes(entry.getData()),
                    entry.getInfo().toBase64WithVersion(getVersion()));
            if (err == 0) {
                datas.add(entry);
                entry.setData(null);
            }
            return err;
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return 10211;
    }

    /**
     * The picture bytes of the row with this id, or null when there is none.
     */
    public byte[] readPic(long id) {
        lockRead();
        try {
            String base64 = db.queryString("SELECT data FROM " + tableName + " WHERE id=" + id);
            return base64 == null || base64.isEmpty() ? null : Base642.decodeToBytes(base64);
        } finally {
            unLockRead();
        }
    }

    /**
     * Reads the info column of each row; null when the query fails. Rows that fail to decode are
     * logged and skipped.
     */
    public final ArrayList<CacheEntry2> listAll(String sql) {
        ArrayList<CacheEntry2> ret = null;
        lockRead();
        try {
            Cursor cursor = db.rawQuery(sql);
            if (cursor == null) {
                return null;
            }
            ret = new ArrayList<CacheEntry2>(cursor.getCount() + 8);
            try {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    String base64 = cursor.getString(0);
                    SyncItem info = SyncItem.INSTANCE.readObjectWithVersion(base64);
                    if (info != null) {
                        CacheEntry2 entry = new CacheEntry2();
                        entry.getInfo().copyData(info);
                        ret.add(entry);
                    } else {
                        AppLog.error(TAG, "%s readObject fail data = %s", tableName, base64);
                    }
                    cursor.moveToNext();
                }
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
            cursor.close();
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        } finally {
            unLockRead();
        }
        return ret;
    }

    public final CacheEntry2[] toArray(List<CacheEntry2> list) {
        return list == null ? null : list.toArray(new CacheEntry2[list.size()]);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int remove(CacheEntry2 entry) {
        if (entry == null) {
            return -1;
        }
        long id = entry.getId();
        for (int i = datas.size() - 1; i >= 0; i--) {
            if (datas.get(i).getId() == id) {
                datas.remove(i);
            }
        }
        return execRetrySQL(TAG, "remove pic fail err=%d", "DELETE FROM " + tableName + " WHERE id=?", id);
    }

    /**
     * Updates the row only; the kept list is left as it is.
     */
    @Override
    public int save(CacheEntry2 entry) {
        if (entry == null) {
            return -1;
        }
        return execRetrySQL(TAG, "save pic fail err=%d",
                "UPDATE " + tableName + " SET data=?, info=? WHERE id=?",
                Base642.encodeBytes(entry.getData()), entry.getInfo().toBase64WithVersion(getVersion()),
                entry.getId());
    }

    @Override
    public List<CacheEntry2> getDatas() {
        return datas;
    }

    @Override
    public CacheEntry2[] listAll() {
        return toArray(listAll("SELECT info FROM " + tableName));
    }

    @Override
    public CacheEntry2[] list(int offset, int maxSize) {
        return toArray(listAll("SELECT info FROM " + tableName + " LIMIT " + maxSize + " OFFSET " + offset));
    }

    /**
     * Pictures carry no time, so every stored picture is listed.
     */
    @Override
    public CacheEntry2[] list(long startTime, long endTime) {
        return listAll();
    }

    /**
     * Pictures carry no time, so every stored picture is removed.
     */
    @Override
    public int clearData(long startTime, long endTime) {
        beginTransaction();
        try {
            for (int i = datas.size() - 1; i >= 0; i--) {
                remove(datas.get(i));
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        } finally {
            commitTransaction();
        }
        return 0;
    }

    @Override
    public int clear() {
        int ret = super.clear();
        if (ret == 0) {
            datas.clear();
        }
        return ret;
    }

    @Override
    public int size() {
        return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
    }

    @Override
    public long nextId() {
        return currentId++;
    }

    @Override
    public void initCurrentId() {
        this.currentId = db.queryLong("SELECT MAX(id) FROM " + tableName) + 1;
    }

    @Override
    public void setCurrentID(long id) {
        this.currentId = id;
    }

    @Override
    public CacheEntry2 findById(long id) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getId() == id) {
                return datas.get(i);
            }
        }
        return null;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void saveDB() {
    }

    @Override
    public void loadDB() {
    }

    @Override
    public void markSave() {
    }
}

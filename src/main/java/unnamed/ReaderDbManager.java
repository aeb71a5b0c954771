/*
 * Stores objects of type T in a SQLite table as serialized strings and reads them back through the
 * reader prototype's readObjectWithVersion. Reads take the inherited read lock, the bulk removes
 * take the write lock, and an array add runs inside one transaction. IDs come from an in-memory
 * counter that initCurrentId seeds from the table's MAX(id) and nextId hands out. Subclasses
 * supply addData and updateData, which add and save delegate to.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;

public abstract class ReaderDbManager<T extends Saveable2<T>> extends BaseSqlLiteManager<T> implements
        TransactionalRepository<T> {
    public static final String TAG = "ReaderSqlLiteManager";
    /**
     * This is a threshold in milliseconds; queries slower than this get their timing logged.
     */
    public static final int SLOW_TIME = 100;
    public final String columnNames;
    public final String tableName;
    /**
     * The reader is a prototype used to deserialize rows and to allocate typed arrays. A null
     * reader is only logged in the constructor, not rejected.
     */
    public final T reader;
    /**
     * currentID is the next id nextId will hand out. It starts at 1 and is reset to 1 by clear().
     */
    public volatile long currentID = 1;


    public ReaderDbManager(SqlLite sqlite, String name, T reader, String columnNames) {
        // The base class receives one table pair: the name and the parenthesised column list. For
        // example, "id INTEGER, data TEXT" becomes "(id INTEGER, data TEXT)".
        super(sqlite, new StringPair[]{new StringPair(name, "(" + columnNames + ")")});
        this.columnNames = columnNames;
        this.tableName = name;
        this.reader = reader;
        if (reader == null) {
            AppLog.error(TAG, "reader == null");
        }
    }

    public String getColumnNames() {
        return columnNames;
    }

    public abstract int addData(T value);

    public abstract int updateData(T value);

    @Override
    public int add(T value) {
        return addData(value);
    }

    @Override
    public T[] list(int offset, int limit) {
        lockRead();
        try {
            // There is no ORDER BY, so pages follow whatever order SQLite returns. With offset 20
            // and limit 10, the query returns the 21st to 30th rows of that order.
            String sql = "SELECT data FROM " + tableName + " LIMIT " + limit + " OFFSET " + offset;
            return listAllArray(sql);
        } finally {
            unLockRead();
        }
    }

    @Override
    public String[] listAndClearErr(int offset, int limit) {
        return null;
    }

    public int removeAll(String[] datas) {
        // Items are visited from last to first. A failed remove does not stop the loop; the error
        // from the last failing remove is returned.
        int err = 0;
        if (datas != null) {
            lockWrite();
            try {
                for (int i = datas.length - 1; i >= 0; --i) {
                    if (datas[i] != null) {
                        // Only ids that findByIdNoLock resolves to an object are removed. The
                        // lookup must not lock again, because the write lock is already held here.
                        T obj = findByIdNoLock(datas[i]);
                        if (obj != null) {
                            int tempErr = this.remove(obj);
                            if (tempErr != 0) {
                                err = tempErr;
                            }
                        }
                    }
                }
            } finally {
                unLockWrite();
            }
        }
        return err;
    }

    public int removeData(long itemID) {
        try {
            // This deletes by numeric id through execRetrySQL without taking a lock. Any Throwable
            // is logged and -1 is returned.
            String sql = "DELETE FROM " + tableName + " WHERE id=?";
            return execRetrySQL(TAG, "removeData fail err=%d", sql, itemID);
        } catch (Throwable err) {
            AppLog.debugFormat(TAG, "%s removeData fail id = %d", tableName, itemID);
            AppLog.error(TAG, err);
            return -1;
        }
    }

    @Override
    public T[] listAll() {
        lockRead();
        try {
            String sql = "SELECT data FROM " + tableName;
            return listAllArray(sql);
        } finally {
            unLockRead();
        }
    }

    @Override
    public void setCurrentID(long currentID) {
        this.currentID = currentID;
    }

    public void clearMemory() {

    }

    public void initMap() {

    }

    @Override
    public void close() {

    }

    @Override
    public boolean save() {
        return false;
    }

    @Override
    public void loadDB() {

    }

    @Override
    public void saveDB() {

    }

    @Override
    public void markSave() {

    }

    @Override
    public int save(T v) {
        return updateData(v);
    }

    public T findByIdNoLock(String id) {
        return null;
    }

    public String getTableName() {
        return tableName;
    }

    public long getCurrentID() {
        return currentID;
    }

    @Override
    public final void initCurrentId() {
        // The next id is one above the largest stored id. For example, a MAX(id) of 41 makes
        // nextId return 42 first.
        this.currentID = 1 + db.queryLong("SELECT MAX(id) FROM " + tableName);
    }

    @Override
    public synchronized long nextId() {
        return currentID++;
    }

    @Override
    public int size() {
        lockRead();
        try {
            long num = db.queryLong("SELECT COUNT(*) FROM " + tableName);
            // The count is narrowed to int. Returning -1 on error keeps a failure distinct from an
            // empty table's 0.
            return (int) num;
        } catch (Exception err) {
            AppLog.error(TAG, "size", err);
            return -1;
        } finally {
            unLockRead();
        }
    }

    @Override
    public int clear() {
        int err = super.clear();
        // The counter is reset whatever error code the base clear returned.
        currentID = 1;
        return err;
    }

    public final T[] listAllArray(String sql) {
        final ArrayList<T> list = listAll(sql);
        // A failed or null-cursor query yields null from listAll, which becomes an empty array
        // here.
        if (list == null) {
            return reader.newArray(0);
        }
        return list.toArray(reader.newArray(list.size()));
    }

    /**
     * Column 0 must hold the serialized data. Rows that fail readObject are logged and skipped.
     * The method returns null if rawQuery throws or returns no cursor. A failure part-way through
     * returns the rows read before it.
     */
    public final ArrayList<T> listAll(String sql) {
        final long start = Clock.nowMillis();
        Cursor cursor = null;
        ArrayList<T> list = null;
        try {
            cursor = db.rawQuery(sql);
            // Only the time spent in rawQuery is measured here; the read loop is timed separately
            // in the finally block.
            final long spend = Clock.nowMillis() - start;
            if (spend > SLOW_TIME) {
                AppLog.warnFormat(TAG, "rawQuery %s allData spend %d sql=%s dataSize=%d",
                        tableName, spend, sql, cursor == null ? 0 : cursor.getCount());
            }
            if (cursor == null) {
                return null;
            }
            list = new ArrayList<>(cursor.getCount() + 8);
        } catch (Throwable err) {
            AppLog.error(TAG, err);
            return list;
        }
        try {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); ++i) {
                String data = cursor.getString(0);
                T obj = readObject(data);
                if (obj != null) {
                    list.add(obj);
                } else {
                    AppLog.error(TAG, "%s readObject fail data = %s", tableName, data);
                }
                cursor.moveToNext();
            }
        } catch (Throwable err) {
            AppLog.error(TAG, err);
        } finally {
            try {
                cursor.close();
                if (Clock.nowMillis() - start > SLOW_TIME) {
                    AppLog.debugFormat(TAG, "read %s Data spend %d", tableName, Clock.nowMillis() - start);
                }
            } catch (Throwable err) {
                AppLog.error(TAG, err);
            }
        }
        return list;
    }

    /**
     * Column 0 must be the id and column 1 the data. Rows that fail to deserialize are deleted by
     * id and their raw strings collected. Readable rows are left untouched and not returned. The
     * method returns null if the query cannot run.
     */
    public final StringList listAndClearErr(String sql) {
        final long start = Clock.nowMillis();
        Cursor cursor;
        StringList list = null;
        try {
            cursor = db.rawQuery(sql);
            if (cursor == null) {
                return null;
            }
            list = new StringList(cursor.getCount());
        } catch (Throwable err) {
            AppLog.error(TAG, err);
            return list;
        }
        try {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); ++i) {
                long id = cursor.getLong(0);
                String data = cursor.getString(1);
                T obj = readObject(data);
                if (obj == null) {
                    execRetrySQL(TAG, "remove errData fail err=%d",
                            "DELETE FROM " + tableName + " WHERE id=?", id);
                    list.add(data);
                }
                cursor.moveToNext();
            }
        } catch (Throwable err) {
            AppLog.error(TAG, err);
        } finally {
            try {
                cursor.close();
                AppLog.debugFormat(TAG, "listAndClearErr %s Data spend %d", tableName,
                        Clock.nowMillis() - start);
            } catch (Throwable err) {
                AppLog.error(TAG, err);
            }
        }
        return list;
    }

    public T readObject(String data) {
        return reader.readObjectWithVersion(data);
    }

    @Override
    public int add(T[] temp) {
        if (temp != null && temp.length > 0) {
            int err = 0;
            beginTransaction();
            try {
                for (int i = 0; i < temp.length; ++i) {
                    err = this.addData(temp[i]);
                    // The loop stops at the first nonzero error and returns it. Because
                    // commitTransaction runs in finally, rows added before the failure, or before
                    // a thrown exception, stay committed.
                    if (err != 0) {
                        AppLog.error(TAG, new Exception("add array fail"));
                        break;
                    }
                }
            } catch (Throwable t) {
                AppLog.error(TAG, t);
            } finally {
                commitTransaction();
            }
            // initMap runs after the commit, so it sees the rows just added.
            initMap();
            return err;
        }
        return 0;
    }

    @Override
    public int removeAll(Saveable2<?>[] items) {
        int err = 0;
        if (items != null) {
            lockWrite();
            try {
                for (int i = items.length - 1; i >= 0; --i) {
                    if (items[i] != null) {
                        int tempErr = this.remove((T) items[i]);
                        if (tempErr != 0) {
                            err = tempErr;
                        }
                    }
                }
            } finally {
                unLockWrite();
            }
        }
        return err;
    }

    /**
     * Rows are read lazily, one per next() call. The caller must call close() to release the
     * cursor. The method returns null if the query fails or gives no cursor.
     */
    public final CloseableIterator<T> listIterator(String sql) {
        final long start = Clock.nowMillis();
        try {
            Cursor cursor = db.rawQuery(sql);
            if (Clock.nowMillis() - start > SLOW_TIME) {
                AppLog.debugFormat(TAG, "rawQuery %s Iterator spend %d", tableName,
                        Clock.nowMillis() - start);
            }
            if (cursor != null) {
                cursor.moveToFirst();

                final Cursor cursor1 = cursor;
                return new CloseableIterator<T>() {
                    // index counts the rows consumed so far and is compared with the cursor's row
                    // count.
                    int index = 0;

                    @Override
                    public boolean hasNext() {
                        return index < cursor1.getCount();
                    }

                    @Override
                    public T next() {
                        // next() returns null both past the end and for an unreadable row, so
                        // callers should test hasNext() rather than test for null.
                        if (hasNext()) {
                            ++index;
                            String data = cursor1.getString(0);
                            T obj = readObject(data);
                            if (obj == null) {
                                AppLog.error(TAG, "%s it readObject fail data = %s", tableName, data);
                            }
                            cursor1.moveToNext();
                            return obj;
                        }
                        return null;
                    }

                    @Override
                    public void close() {
                        cursor1.close();
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("remove");
                    }
                };
            }
        } catch (Throwable err) {
            AppLog.error(TAG, err);
        }
        return null;
    }
}

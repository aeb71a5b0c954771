/*
 * Base for stores of Saveable records that chooses a backing DataDB in init. It uses a file store
 * when SQL is unavailable. Otherwise it uses an SQL table, and if no SQL data existed before, it
 * copies the file store's records into the table. Other members delegate listing, saving, locking
 * and transactions to that store, so init must run first. Subclasses supply the version and the
 * record id, and can override the hooks for id type, time filtering, map rebuilding and lookup.
 */
package com.px.db;

import com.chen.db.DBManager;
import com.chen.db.DataDB;
import com.chen.db.Manager;
import com.chen.sql.SqlLite;
import com.chen.util.DebugTool;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;

public abstract class DataManager<T extends Saveable<T>> {
    private static final String TAG = "DataManager";
    protected DataDB<T> db = null;
    private SqlLite sqlLite = null;
    private boolean sql = false;

    public abstract int getVersion();

    public abstract long getId(T t);

    /**
     * dbfile names the file store and tableName the SQL table, and reader is passed to whichever
     * store is built. Migration runs only when isHaveSqlBefore is false, and initCurrentId runs
     * last so it sees any migrated records.
     */
    public void init(PxModuleManager context, String dbfile, String tableName,
                     T reader) {
        DBManager dm = context.getDbManager();
        if (!dm.isSqlOk()) {
            this.sql = false;
            db = newFileDB(context, dbfile, reader);
            if (db != null)
                db.loadDB();
        } else {
            this.sql = true;
            sqlLite = context.getDbManager().getSqldb();
            db = newSqlDB(sqlLite, tableName, reader);
            db.loadDB();
            if (!dm.isHaveSqlBefore()) {
                DataDB<T> oldDB = newFileDB(context, dbfile, reader);
                if (oldDB != null) {
                    if (loadOldData(context, dbfile, tableName, reader)) {
                        System.gc();
                        DebugTool.printMemoryInfo(tableName + " Free");
                    }
                }
            }
        }
        if (db != null)
            db.initCurrentId();
    }

    /**
     * Loads every file-store record into memory at once and adds them all to db; returns false
     * only when no file store could be created.
     */
    private boolean loadOldData(PxModuleManager context, String dbfile,
                                String tableName, T reader) {
        DataDB<T> oldDB = newFileDB(context, dbfile, reader);
        if (oldDB != null) {
            DebugTool.printMemoryInfo(tableName + " Load");
            oldDB.loadDB();
            db.add(oldDB.listAll());
            return true;
        }
        return false;
    }

    final protected void loadOldData(DataDB<T> newDB, DataDB<T> oldDB,
                                     int dataPerTime) {
        // Copies in chunks to limit memory. Example: size 2500 with dataPerTime 1000 adds
        // list(0,1000), list(1000,1000), then list(2000,500), clearing oldDB's memory after each
        // chunk. dataPerTime must be positive, because a zero chunk never reduces size.
        int size = oldDB.size();
        int off = 0;
        while (size > 0) {
            int bufSize = Math.min(dataPerTime, size);
            size -= bufSize;
            newDB.add(oldDB.list(off, bufSize));
            off += bufSize;
            oldDB.clearMemory();
        }
    }

    // 加载旧数据的接口，逻辑为加载旧数据，如果超出限制条数则加载限制条数的最新数据
    final protected void loadOldDataLimit(DataDB<T> newDB, DataDB<T> oldDB,
                                          int maxDataSize) {
        // Example: 5000 old records with maxDataSize 1000 copies list(4000, 1000), the last 1000
        // in list order; with 300 records all 300 are copied.
        int size = oldDB.size();
        if (size > 0) {
            int bufSize = Math.min(maxDataSize, size);
            newDB.add(oldDB.list(size - bufSize, bufSize));
            oldDB.clearMemory();
        }
    }

    public final Manager<T> getDB() {
        return db;
    }

    public boolean isSql() {
        return sql;
    }

    public void setSql(boolean sql) {
        this.sql = sql;
    }

    public SqlLite getSqlLite() {
        return sqlLite;
    }

    public final int size() {
        return db.size();
    }

    public T[] list(int start, int size) {
        return db.list(start, size);
    }

    public T[] listAll() {
        return db.listAll();
    }

    final public void save(T t) {
        db.save(t);
    }

    final public void unLockWrite() {
        db.unLockWrite();
    }

    /**
     * Pair each lockWrite with unLockWrite, as clearData does in a finally block, so an exception
     * cannot leave the store locked.
     */
    final public void lockWrite() {
        db.lockWrite();
    }

    final public void unLockRead() {
        db.unLockRead();

    }

    final public void lockRead() {
        db.lockRead();
    }

    final public void clear() {
        db.clear();
    }

    public void clearData(long startTime, long endTime) {
        this.lockWrite();
        try {
            // Walks a snapshot array, so db.remove does not change the collection being iterated.
            Object[] olds = db.getDatas().toArray();
            int end = olds.length;
            if (end > 0) {
                for (int i = 0; i < end; i++) {
                    T t = (T) olds[i];
                    // The base isCheckTime returns true, so without an override every record is
                    // removed whatever the time range.
                    if (isCheckTime(t, startTime, endTime)) {
                        db.remove(t);
                    }
                }
                // Lets subclasses rebuild derived lookups after removals; it is skipped when the
                // store was already empty.
                initMap();
            }
        } finally {
            this.unLockWrite();
        }
    }

    /**
     * Builds the file-backed store and applies getIdType, which is 1 unless a subclass overrides
     * it.
     */
    protected DataDB<T> newFileDB(PxModuleManager context, String dbfile, T reader) {
        FileAllSaveManager<T> ret = new FileAllSaveManager<T>(reader, dbfile,
                true, null, this);
        ret.setIdType(getIdType());
        return ret;
    }

    protected DataDB<T> newSqlDB(SqlLite sql, String tableName, T reader) {
        return new SqlAllSaveManager<T>(sql, tableName, reader, this);
    }

    protected void initMap() {

    }

    protected boolean isCheckTime(T t, long startTime, long endTime) {
        return true;
    }

    /**
     * The base version always returns null; subclasses override it to search.
     */
    public T findByIdNoLock(String id) {
        return null;
    }

    public T readObject(T reader, String base64) {
        return reader.readObjectWithVersion(base64);
    }

    protected int getIdType() {
        return 1;
    }

    protected void preDBclear() {
    }

    protected void endDBclear() {
        initMap();
    }

    final public void beginTransaction() {
        this.db.beginTransaction();
    }

    final public void commitTransaction() {
        this.db.commitTransaction();
    }
}

/*
 * Manages the records of one type in a SQLite-backed repository, passing its locking, transaction
 * and listing calls on to db. A subclass calls one of the init overloads first. Only when the
 * database manager is opened does init build the repository through the overridable newSqlDB
 * factory, load it and set its current id. Writers such as clearData take the write lock and
 * release it in finally, and after removals they rebuild subclass state through the initMap hook.
 */
package unnamed;

import com.chen.sql.SqlLite;

import java.util.List;

public abstract class BaseDataManager<T extends Saveable2<T>> {
    public static final String TAG = "DataManager";
    public String tableName;
    public TransactionalRepository<T> db=null;
    public SqlLite sqlLite=null;
    public boolean sql=false;


    public final void beginTransaction() {
        db.beginTransaction();
    }

    public final void clear() {
        this.db.clear();
    }

    /**
     * Under the write lock, removes each record that isCheckTime accepts for the range. The base
     * isCheckTime returns true, so a manager that does not override it clears all records whatever
     * the bounds.
     */
    public void clearData(long startTime, long endTime) {
        lockWrite();
        try {
            List datas = this.db.getDatas();
            if (datas == null) {
                AppLog.infoFormat(TAG, "clearData dataList==null tableName=%s manager=%s", this.tableName, getClass().getName());
            } else {
                // Walks an array copy, so removals go to the store and not to the array being
                // iterated.
                Object[] toArray = datas.toArray();
                int length = toArray.length;
                if (length > 0) {
                    int i = 0;
                    while (i < length) {
                        Saveable2 saveable2 = (Saveable2) toArray[i];
                        if (isCheckTime((T) saveable2, startTime, endTime)) {
                            ((TransactionalRepository) this.db).remove(saveable2);
                        }
                        i++;
                    }
                    // Rebuilds subclass lookup state once after all removals, and is skipped when
                    // the store held no records.
                    initMap();
                }
            }
        } finally {
            unLockWrite();
        }
    }

    /**
     * Decides whether a record falls in the clear range; subclasses override it to filter by the
     * given bounds.
     */
    public boolean isCheckTime(T t, long startTime, long endTime) {
        return true;
    }

    public final void commitTransaction() {
        this.db.commitTransaction();
    }

    public void preDBclear() {
    }

    /**
     * Refreshes subclass lookup state after a database clear, the same way clearData does after
     * its removals.
     */
    public void endDBclear() {
        initMap();
    }


    public final RecordStore3<T> getDB() {
        return this.db;
    }

    public SqlLite getSqlLite() {
        return this.sqlLite;
    }

    /**
     * Delegates to the three-argument init, using what the registry returns from getDataDirectory.
     */
    public void init(ModuleRegistry req, String fileName, T t) {
        init(req.getDataDirectory(), fileName, t);
    }

    public abstract long getId(T t);


    public boolean isSql() {
        return this.sql;
    }

    public T[] list(int i, int j) {
        return this.db.list(i,j);
    }

    public T[] listAll() {
        return this.db.listAll();
    }

    public final void lockRead() {
        AppLog.info(TAG, "获取数据读锁 lockRead");
        this.db.lockRead();
    }

    public final void lockWrite() {
        AppLog.info(TAG, "获取数据写锁 lockWrite");
        this.db.lockWrite();
    }

    /**
     * Builds the SQL-backed repository and hands this manager to the cache; a subclass may
     * override it to supply another repository.
     */
    public TransactionalRepository<T> newSqlDB(SqlLite sqlLite, String str, T t) {
        return new SqlObjectCache<>(sqlLite, str, t, this);
    }

    public T readObject(T t, String str) {
        return t.readObjectWithVersion(str);
    }

    public final void recoverData() {
        this.db.recoverData();
    }

    public final void save(T t) {
        this.db.save(t);
    }

    public void setSql(boolean z) {
        this.sql = z;
    }

    public final int size() {
        return this.db.size();
    }

    public final void unLockRead() {
        AppLog.info(TAG, "释放数据读锁 unLockRead");
        this.db.unLockRead();
    }

    public final void unLockWrite() {
        AppLog.info(TAG, "释放数据写锁 unLockWrite");
        this.db.unLockWrite();
    }

    public void init(ModuleRegistry req, String fileName, String tableName, T t) {
        init(req.getDataDirectory(), tableName, t);
    }

    /**
     * When the manager is not opened, sql becomes false and db stays null, so the delegating
     * methods need a successful init first.
     */
    public void init(SqliteDbManager sqliteDbManager, String str, T t) {
        this.tableName = str;
        if (sqliteDbManager.isOpened()) {
            this.sql = true;
            SqlLite lite = sqliteDbManager.getDb();
            this.sqlLite = lite;
            this.db = newSqlDB(lite, str, t);
            // Loads the stored records before initCurrentId runs below.
            this.db.loadDB();
        } else {
            this.sql = false;
            this.db = null;
        }
        TransactionalRepository<T> recordStore3 = this.db;
        if (recordStore3 != null) {
            recordStore3.initCurrentId();
        }
    }

    public abstract int getVersion();

    public T findByIdNoLock(String str) {
        return null;
    }

    public void initMap() {
    }
}

/*
 * Owns one SQLite connection for files under a root directory. open resolves the file against the
 * root, records whether it already existed and opens it. The transaction methods retry busy errors
 * and report lasting failures to a listener, and enableWal tunes the journal. rebuildDatabase
 * copies the whole schema and all table rows into a fresh file attached as "recover", inside a
 * single transaction, and needs an opened connection.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqliteDbManager {
    private String dbPath;
    private SqlLite db;
    private boolean opened;
    private boolean fileExists;
    private boolean flag = false;
    private Object attachment = null;
    private final String rootPath;
    private StringIntListener listener;
    private static final String LOG_TAG = "DBManager";

    public final String resolvePath(String file) {
        // Joins root and file with the platform separator, so root "data" and "a.db" give
        // "data/a.db" where the separator is '/'.
        return rootPath + File.separatorChar + file;
    }

    public SqliteDbManager(String rootPath) {
        this.rootPath = rootPath;
        db = null;
        opened = false;
        fileExists = false;
    }

    public void open(String filename) {
        // A null name leaves the current connection and flags as they are.
        if (filename != null) {
            db = new SqlLite();
            String dbPath = resolvePath(filename);
            File file = new File(dbPath);
            // Checked before opening, so it tells whether the file existed beforehand.
            fileExists = file.isFile();

            opened = db.safeOpenDB(dbPath);
            this.dbPath = dbPath;
        }
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getParentPath() {
        File file = new File(rootPath);
        // rootPath needs a parent component, otherwise getParentFile gives null and this call
        // throws.
        return file.getParentFile().getAbsolutePath();
    }

    public boolean quickCheck() {
        if (opened) {
            TimeCounter t = new TimeCounter();
            t.start();
            String ret = db.queryString("PRAGMA quick_check");
            t.logElapsedWithTag(LOG_TAG, "quick_check db");
            AppLog.debugFormat(LOG_TAG, "err=%d", db.getErr());
            AppLog.debugFormat(LOG_TAG, "quick check result=\n%s", ret);
            return "ok".equalsIgnoreCase(ret);
        }
        return true;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    public boolean isOpened() {
        return opened;
    }

    public int beginTransaction(String filename) {
        // -1 means the connection was not open and nothing was tried.
        int err = -1;
        if (opened) {
            AppLog.debugFormat(LOG_TAG, "%s %s beginTransaction", Thread.currentThread().getName(), filename);
            err = db.beginTransaction();
            if (err != 0) {
                AppLog.error(LOG_TAG, "beginTransaction fail action=%s err=%d transactionCount=%d", filename, err, db.getTransactionCount());
                // Only busy errors are retried, at most three more times, 50 ms apart. If the
                // database is busy every time, that costs four attempts and about 150 ms before
                // the listener's onKeyRemoved receives the name and last error.
                int count = 0;
                // retry while the database is busy (5)
                while (count < 3 && err == 5) {
                    IoUtils.sleepQuietly(50);
                    err = db.beginTransaction();
                    if (err != 0) {
                        AppLog.error(LOG_TAG, "%d beginTransaction fail action=%s err=%d", count, filename, err);
                    }
                    count++;
                }
                if (err != 0) {
                    if (listener != null) {
                        listener.onKeyRemoved(filename, err);
                    }
                }
            }
        }
        return err;
    }

    public int commitTransaction(String action) {
        int err = -1;
        // Same retry scheme as beginTransaction, but a lasting failure goes to onKeyChanged. The
        // measured time includes retries, so each retry adds 50 ms toward the warning limit.
        if (opened) {
            AppLog.debugFormat(LOG_TAG, "%s %s commitTransaction", Thread.currentThread().getName(), action);
            long time = Clock.now();
            err = db.commitTransaction();
            if (err != 0) {
                AppLog.error(LOG_TAG, "commitTransaction fail action=%s err=%d transactionCount=%d", action, err, db.getTransactionCount());

                int count = 0;
                // retry while the database is busy (5)
                while (count < 3 && err == 5) {
                    IoUtils.sleepQuietly(50);
                    err = db.commitTransaction();
                    count++;
                }
                if (err != 0) {
                    if (listener != null) {
                        listener.onKeyChanged(action, err);
                    }
                }
            }
            time = Clock.now() - time;
            if (time > 50) {
                AppLog.warnFormat(LOG_TAG, "slow commitTransaction %s time=%d", action, time);
            }
        }
        return err;
    }

    public String getDbPath() {
        return dbPath;
    }

    public boolean enableWal(boolean enable) {
        if (opened) {
            // The page size is set before the journal mode is switched, since SQLite cannot change
            // it once in WAL mode. Passing false, or a failed switch, returns false, so true means
            // WAL is on with auto-checkpoint 100.
            db.setPageSize(4096);
            if (enable) {
                boolean ret = db.setJournalMode("WAL");
                if (ret) {
                    db.setAutoCheckpoint(100);
                    AppLog.debug(LOG_TAG, "enable WAL mode ok");
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(StringIntListener listener) {
        this.listener = listener;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void close() {
        // Errors from closeDB are logged and the state is reset anyway. With no connection this
        // does nothing, so repeated calls are harmless.
        if (db != null) {
            try {
                db.closeDB();
            } catch (Throwable t) {
                AppLog.error(LOG_TAG, t);
            }
            db = null;
            opened = false;
            fileExists = false;
        }
    }

    public SqlLite getDb() {
        return db;
    }

    public Object getAttachment() {
        return attachment;
    }

    public boolean rebuildDatabase(String dbName) {
        // Needs an open connection, because db is used here without a null check.
        boolean ret = false;
        String newDbName = resolvePath(dbName);
        AppLog.debugFormat(LOG_TAG, "newDBPath = %s", newDbName);
        //1. delete leftover files at the new db path
        File file = new File(newDbName);
        // The -shm and -wal files are SQLite's WAL companions; removing them along with the main
        // file keeps stale state out of the new database.
        file.delete();
        file = new File(newDbName + "-shm");
        file.delete();
        file = new File(newDbName + "-wal");
        file.delete();
        //2. attach newdb
        int err = db.execSQL("ATTACH DATABASE '" + newDbName + "' as 'recover'");
        AppLog.debugFormat(LOG_TAG, "ATTACH DATABASE ret=%d", err);
        if (err == 0) {
            // sqlite_master lists tables, indexes, views and triggers, so the definitions of all
            // of them are replayed, not only tables.
            Cursor cursor = db.rawQuery("select type,name,sql from sqlite_master");
            if (cursor != null) {
                int size = cursor.getCount();
                List<SchemaEntry> tableList = new ArrayList<>(size + 8);
                cursor.moveToFirst();
                String type;
                String name;
                String sql;
                for (int i = 0; i < size; i++) {
                    type = cursor.getString(0);
                    name = cursor.getString(1);
                    sql = cursor.getString(2);
                    tableList.add(new SchemaEntry(type, name, sql));
                    cursor.moveToNext();
                }
                cursor.close();
                // A failed attach or a null cursor leaves the result false. The detach runs after
                // the copy whatever its outcome.
                ret = copyTables(tableList, "recover");
            }
            err = db.execSQL("DETACH DATABASE '" + "recover" + "'");
            AppLog.debugFormat(LOG_TAG, "DETACH DATABASE ret=%d", err);
        }
        return ret;
    }

    private void copyTableSchemas(List<SchemaEntry> tables, String dbName) {
        for (SchemaEntry table : tables) {
            try {
                String sql = table.getSql();
                // Entries SQLite makes itself, such as automatic indexes, have no SQL and are
                // skipped.
                if (TextUtils2.isNullOrEmpty(sql)) {
                    AppLog.warnFormat(LOG_TAG, "skip empty sql table type=%s name=%s", table.getType(), table.getName());
                    continue;
                }
                String tableName = table.getName();
                // The schema name goes before the first occurrence of the object's name: "CREATE
                // TABLE t1(a)" with name t1 becomes "CREATE TABLE recover.t1(a)". A name not
                // found, or found at offset 0, skips the entry.
                int offset = sql.indexOf(tableName);
                if (offset <= 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                builder.append(sql.substring(0, offset));
                builder.append(dbName);
                builder.append(".");
                builder.append(sql.substring(offset));
                sql = builder.toString();
                AppLog.infoFormat("TAG", "run sql %s", sql);
                int err = db.execSQL(sql);
                // A failed statement is logged and the loop goes on to the next entry.
                if (err != 0) {
                    AppLog.error(LOG_TAG, "execSQL %s fail err=%d", sql, err);
                }
            } catch (Exception e) {
                AppLog.error(LOG_TAG, e);
            }
        }
    }

    private void copyTableData(SchemaEntry table, String dbName) {
        try {
            // Only real tables hold rows; indexes and the other entries come from the schema pass.
            if (!"table".equals(table.getType())) {
                return;
            }
            String tableName = table.getName();
            StringBuilder builder = new StringBuilder();
            builder.append("INSERT INTO ");
            builder.append(dbName);
            builder.append(".");
            builder.append(tableName);
            // SELECT * relies on the target table having the same columns in the same order, which
            // holds because it was created from the same statement.
            builder.append(" SELECT * FROM ").append(tableName);
            String sql = builder.toString();
            AppLog.infoFormat("TAG", "run sql %s", sql);
            int err = db.execSQL(sql);
            if (err != 0) {
                AppLog.error(LOG_TAG, "execSQL %s fail err=%d", sql, err);
            }
        } catch (Exception e) {
            AppLog.error(LOG_TAG, e);
        }
    }

    private boolean copyTables(List<SchemaEntry> tables, String dbName) {
        TimeCounter t = new TimeCounter();
        t.start();
        boolean ret = true;
        int err = 0;
        // All schema and data copies run in one transaction, so the new file receives them in a
        // single commit. Failures inside are logged, not rethrown, and the commit still runs in
        // finally.
        err = db.beginTransaction();
        if (err != 0) {
            AppLog.error(LOG_TAG, "beginTransaction fail err=%d", err);
            return false;
        }
        try {
            //3. copy table struct
            copyTableSchemas(tables, dbName);
            t.logElapsedWithTag(LOG_TAG, "copy table info");
            for (SchemaEntry table : tables) {
                copyTableData(table, dbName);
            }
            t.logElapsedWithTag(LOG_TAG, "copy table data");
        } catch (Throwable e) {
            AppLog.error(LOG_TAG, e);
        } finally {
            err = db.commitTransaction();
            AppLog.debugFormat(LOG_TAG, "commitErr=%d", err);
        }
        // the result only reflects whether the commit succeeded
        if (err != 0) {
            ret = false;
        }
        t.logElapsedWithTag(LOG_TAG, "end copy Data");
        return ret;
    }

    public void addObserver(DbTable obj) {
    }

    public void removeObserver(DbTable obj) {
    }
}

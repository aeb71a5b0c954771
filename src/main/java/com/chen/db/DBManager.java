package com.chen.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.SqliteDbManager;

/**
 * The data folder of the server or client and its SQLite database, under the names the com.chen
 * and com.px callers use. The work is done by unnamed.SqliteDbManager, the same manager in the
 * program's version.
 */
public class DBManager extends SqliteDbManager {

    /** The stores the modules registered, by name. */
    private final List<ManagerInfo> managerInfos = new CopyOnWriteArrayList<ManagerInfo>();

    public DBManager(String dbRootDir) {
        super(dbRootDir);
    }

    /** Opens (or creates) the database file, a path relative to the data folder. */
    public void openSql(String fileName) {
        open(fileName);
    }

    /** True once the database is open. */
    public boolean isSqlOk() {
        return isOpened();
    }

    /** True when the database file was already there when it was opened. */
    public boolean isHaveSqlBefore() {
        return isFileExists();
    }

    public com.chen.sql.SqlLite getSqldb() {
        return getDb();
    }

    public void closeDB() {
        close();
    }

    /** The full path of a file in the data folder. */
    public String getDBFilePath(String fileName) {
        return resolvePath(fileName);
    }

    public String getDbRootDir() {
        return getRootPath();
    }

    /** The folder that holds the data folder. */
    public String getParent() {
        return getParentPath();
    }

    /** Registers a module's store. */
    public void add(ManagerInfo info) {
        if (info != null) {
            managerInfos.add(info);
        }
    }

    public void remove(ManagerInfo info) {
        managerInfos.remove(info);
    }
}

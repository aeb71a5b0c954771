package com.chen.sql;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppLog;
import unnamed.FileTool;
import unnamed.IoUtils;
import unnamed.ArrayUtils3;
import unnamed.NumericUtils;
import unnamed.ParamTypeCodec;
import unnamed.SqlLiteFileInfo;

public class SqlLite {

    public static final String TAG = "SqlLite";
    public static boolean DEBUG = false;

    public static void init() {
        // The Cursor has a null db, and autoboxing turns 1 and true into Integer and Boolean
        // objects for initJni.
        Cursor cursor = new Cursor(null);
        SqlLite sqlLite = new SqlLite();
        sqlLite.initJni(cursor, 1, true);
    }

    private native void initJni(Cursor cursor, Number number, Boolean bl);

    public int getErr() {
        return 0;
    }

    public native String getErrMsg();

    public native int openDB(String path);

    public native int closeDB();

    private native int jniBeginTransaction();

    private native int jniCommitTransaction();

    private native int querySql(String sql, Cursor cursor);

    private native int runSql(String sql);

    private native int runSqlWithArg(String sql, byte[] types, Object[] args);

    public final ReentrantLock transactionLock = new ReentrantLock();

    public int beginTransaction() {
        // The lock is taken before transactionCount is read, so only the owning thread touches the
        // count. Other threads block here until every hold is released.
        transactionLock.lock();
        // A nested begin keeps its extra hold and makes no native call: two begins leave count 2
        // and hold count 2.
        if (transactionCount > 0) {
            transactionCount += 1;
            return 0;
        }
        int result;
        try {
            result = jniBeginTransaction();
        } catch (Throwable e) {
            // Releases the hold so a throwing native begin does not leave the lock held before the
            // exception propagates.
            transactionLock.unlock();
            throw e;
        }
        if (result == 0) {
            transactionCount = 1;
        } else {
            // After a failed begin the lock is released, so a later commit on this thread finds it
            // unheld and returns 0.
            transactionLock.unlock();
        }
        return result;
    }

    public int commitTransaction() {
        int result = 0;
        if (!transactionLock.isHeldByCurrentThread()) {
            // A failed begin released the lock, so there is nothing to commit.
            AppLog.error(TAG, new Exception("commitTransaction when no beginTransaction"));
            return result;
        }
        // Worked case: after two begins the count is 2. The first commit lowers it to 1 and
        // releases one hold. The second calls jniCommitTransaction, sets the count to 0 and
        // releases the last hold.
        if (transactionCount == 1) {
            try {
                result = jniCommitTransaction();
            } catch (Throwable e) {
                AppLog.error(TAG, e);
            }
            // The count is reset even when the native commit throws; that case is logged and
            // reported as 0.
            transactionCount = 0;
        } else if (transactionCount > 1) {
            transactionCount -= 1;
        } else {
            AppLog.error(TAG, new Exception("commitTransaction when no beginTransaction"));
        }
        // Every commit releases one hold.
        transactionLock.unlock();
        return result;
    }


    public final long db;

    public final int err;

    /**
     * volatile lets getTransactionCount see the latest value from threads that do not hold the
     * lock.
     */
    public volatile int transactionCount;

    /**
     * objs: 参数数组，类型编码由 ParamTypeCodec 生成
     * */
    public int execSQL(String sql, Object... objs) {
        try {
            if (DEBUG) {
                AppLog.debugFormat(TAG, "execSQLWithArg(%s) %s", sql, ArrayUtils3.joinWithPipe(objs));
            }
            // One type code per argument is sent alongside objs so the native side can bind each
            // value.
            byte[] types = ParamTypeCodec.typeCodes(objs);
            return runSqlWithArg(sql, types, objs);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return -1;
    }


    public int execSQL(String sql) {
        try {
            if (DEBUG) {
                AppLog.debugFormat(TAG, "execSQL(%s)", sql);
            }
            return runSql(sql);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return -1;
    }

    public String path;

    public String getPath() {
        return path;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public SqlLite() {
        db = 0;
        err = 0;
        transactionCount = 0;
    }

    public byte[] queryData(String sql) {
        byte[] data = null;
        try {
            Cursor cursor = rawQuery(sql);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        data = cursor.getData(0);
                    }
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
                cursor.close();
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return data;
    }

    public long queryLong(String sql) {
        String s = queryString(sql);
        return NumericUtils.parseLeadingLong(s);
    }

    public String queryString(String sql) {
        String value = null;
        try {
            Cursor cursor = rawQuery(sql);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        value = cursor.getString(0);
                    }
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
                cursor.close();
            } else {
                AppLog.error(TAG, "cursor is null ");
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return value;
    }

    public Cursor rawQuery(String sql) {
        if (DEBUG) {
            AppLog.debugFormat(TAG, "rawQuery(%s)", sql);
        }
        Cursor cursor = new Cursor(this);
        // querySql fills the given cursor and returns a nonzero error code on failure.
        int err = querySql(sql, cursor);
        if (err != 0) {
            AppLog.error(TAG, "rawQuery %s fail err=%d", sql, err);
            // Up to three retries, 100 ms apart, reuse the same Cursor. A success on the second
            // retry returns after about 200 ms; four failures in total return null.
            for (int i = 0; i < 3; i++) {
                IoUtils.sleepQuietly(100L);
                err = querySql(sql, cursor);
                AppLog.error(TAG, "rawQuery %s fail retryTime %s err=%d", sql, i + 1, err);
                if (err == 0) {
                    return cursor;
                }
            }
            return null;
        }
        return cursor;
    }

    public boolean setAutoCheckpoint(int count) {
        int err = execSQL("PRAGMA wal_autocheckpoint=" + count);
        if (err != 0) {
            AppLog.error(TAG, "setAutoCheckpoint %d fail err=%d", count, err);
            return false;
        }
        return true;
    }

    public boolean setJournalMode(String mode) {
        // mode is concatenated unquoted, so it must be a bare journal-mode word.
        int err = execSQL("PRAGMA journal_mode=" + mode);
        if (err != 0) {
            AppLog.error(TAG, "setJournalMode %s fail err=%d", mode, err);
            return false;
        }
        return true;
    }

    public boolean safeOpenDB(String path)
    {
        try
        {
            final File file = new File(path);
            if (file.isFile())
            {
                // Making the file writable is best effort; a failure is only logged and the open
                // still runs.
                if (!file.setWritable(true))
                {
                    AppLog.debugFormat(TAG, "%s setWritable fail", path);
                }

                long fileSize = file.length();
                // Files of at least 100 bytes have their SQLite header (the first 100 bytes)
                // passed to SqlLiteFileInfo; shorter files skip this.
                if (fileSize >= 100)
                {
                    final byte[] buffer = FileTool.readHead(file, 100);
                    if (buffer != null && buffer.length == 100)
                    {
                        SqlLiteFileInfo.parseFileInfo(buffer, path, fileSize);
                    }
                }
            }

            // path is recorded before opening, so getPath reports it even when the open fails.
            this.path = path;

            int err = openDB(path);
            if (err == 26) {
                // 26 = SQLITE_NOTADB：文件不是数据库，删除后再试一次
                file.delete();
                // Only error 26 gets this second attempt, and its code becomes the final result.
                err = openDB(path);
            }
            if (err == 0) {
                return true;
            }
            AppLog.debugFormat(TAG, "openDBFail err=%d", err);
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    public boolean setPageSize(int size) {
        // SQLite applies page_size only before the database file is created or at VACUUM.
        int err = execSQL("PRAGMA page_size=" + size);
        if (err != 0) {
            AppLog.error(TAG, "setPageSize %d fail err=%d", size, err);
            return false;
        }
        return true;
    }

    /**
     * Cursor calls this with its native address and a flat index, covering both column names and
     * row values.
     */
    public native byte[] jniGetData(long addr, int index);

    public native void jniCloseCursor(long addr);
}

package com.chen.sql;

import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.StringPair;

/**
 * Base of the stores kept in SQLite tables: creates each table (name, column list) and its id
 * index, guards the store with a read/write lock, runs transactions on the database and clears the
 * tables. The program's version keeps it as unnamed.BaseSqlLiteManager over unnamed.BaseManager.
 */
public abstract class BaseSqlLiteManager<T extends Saveable<T>> {
	private static final String TAG = "BaseSqlLiteManager";
	/** How often an SQL statement is tried while the database is busy or locked. */
	private static final int FAIL_RETRY_COUNT = 4;

	protected final SqlLite db;
	private final StringPair[] dbInfos;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public BaseSqlLiteManager(SqlLite db, StringPair[] dbInfos) {
		this.db = db;
		this.dbInfos = dbInfos;
		if (dbInfos != null) {
			for (StringPair pair : dbInfos) {
				String table = pair.getFirst();
				if (db.execSQL("CREATE TABLE IF NOT EXISTS " + table + pair.getSecond()) != 0) {
					Log.e(TAG, "createTable %s fail", table);
				}
				db.execSQL("CREATE INDEX " + table + "_INDEX_Id ON " + table + "(id)");
			}
		}
	}

	public abstract int add(T t);

	/** Adds each object in one transaction; stops at the first that fails and answers its error. */
	public int add(T[] objs) {
		int ret = 0;
		if (objs != null && objs.length > 0) {
			beginTransaction();
			try {
				for (T obj : objs) {
					ret = add(obj);
					if (ret != 0) {
						break;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				ret = -1;
			} finally {
				commitTransaction();
			}
		}
		return ret;
	}

	/** Empties every table of the store; the last error, or 0. */
	public int clear() {
		int ret = 0;
		if (dbInfos != null) {
			lockWrite();
			try {
				for (StringPair pair : dbInfos) {
					int rt = execRetrySQL("clearTable " + pair.getFirst() + " fail err=%d", "DELETE FROM " + pair.getFirst());
					if (rt != 0) {
						ret = rt;
					}
				}
			} finally {
				unLockWrite();
			}
		}
		return ret;
	}

	/** The rows are kept in the table, not in memory: none here. */
	public List<T> getDatas() {
		return null;
	}

	/** Runs sql; 0 and 101 are success, a busy or locked database is tried again. */
	private int execRetrySQL(String message, String sql) {
		int ret = 0;
		for (int i = 0; i < FAIL_RETRY_COUNT; i++) {
			ret = db.execSQL(sql);
			if (ret == 101 || ret == 0) {
				return 0;
			}
			Log.e(TAG, message, ret);
			if ((ret & 255) != 5 && (ret & 255) != 10) {
				break;
			}
		}
		return ret;
	}

	public final void lockRead() {
		lock.readLock().lock();
	}

	public final void unLockRead() {
		lock.readLock().unlock();
	}

	public final void lockWrite() {
		lock.writeLock().lock();
	}

	public final void unLockWrite() {
		lock.writeLock().unlock();
	}

	public final void beginTransaction() {
		db.beginTransaction();
	}

	public final void commitTransaction() {
		db.commitTransaction();
	}
}

/*
 * Stores records of type T in one table as an id column plus a data column holding the record's
 * versioned Base64 text, with the id taken from the subclass's getIdOf. With useCache set, loadDB
 * reads the table into cachedItems. Each successful insert, update or delete is then applied to
 * that list as well, so list, listAll and size can answer from memory; otherwise reads query the
 * database. nextId hands out ids from currentId, which initCurrentId seeds from the largest stored
 * id.
 */
package unnamed;

import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;

import java.util.ArrayList;
import java.util.List;

public abstract class IdSqlLiteManager<T extends Saveable2<T>> extends BaseSqlLiteManager<T> implements TransactionalRepository<T> {
	
	private static final String TAG = "IdSqlLiteManager";

	public long currentId = 1;
	public long minId = 1;
	public final String tableName;
	public final T reader;
	/**
	 * Null until loadDB runs with useCache, and set back to null by close.
	 */
	public ArrayList<T> cachedItems;
	public final boolean useCache;

	public IdSqlLiteManager(SqlLite color, String table, T reader, boolean useCache) {
		super(color, new StringPair[] { new StringPair(table, "(id, data)")});
		this.useCache = useCache;
		this.tableName = table;
		this.reader = reader;
		if (reader == null) {
			AppLog.error(TAG, "reader == null");
		}
	}

	public List<T> queryAll() {
		return listAll("SELECT data FROM "+tableName);
	}

	/**
	 * Returns 0 on success, 13 for a null record or an exception, or execRetrySQL's nonzero code;
	 * the cache gains the record only after the insert succeeded.
	 */
	public int addData(T t) {
		try {
			if (t == null) {
				return 13;
			}

			final int err = execRetrySQL(TAG,
					"addData fail err=%d",
					"INSERT INTO " + tableName + "(id, data) values(?, ?)",
					getIdOf(t), t.toBase64WithVersion(getVersion()));

			if (err != 0) {
				return err;
			}
			
			if(useCache && cachedItems != null) {
				cachedItems.add(t);
			}
			
			return 0;

		} catch (Throwable e) {
			AppLog.error(TAG,
					"%s addData fail t = %s", tableName, t);
			AppLog.error(TAG, e);
		}

		return 13;
	}
	
	@Override
	public int add(T t) {
		return addData(t);
	}

	/**
	 * currentId returns to 1 whatever the base clear returns, but the cache is emptied, under the
	 * write lock, only when that call returned 0.
	 */
	@Override
	public int clear() {
		int ret = super.clear();
		currentId = 1;
		if(ret == 0 && useCache && cachedItems != null) {
			lockWrite();
			try {
				cachedItems.clear();
			} finally {
				unLockWrite();
			}
		}
		
		return ret;
	}
	
	/**
	 * Without the cache nothing is deleted and 0 is returned. In one transaction, each cached item
	 * matching isCheckTime is deleted by id; unmatched items and those whose delete failed form
	 * the new cache, and the last failing code is returned.
	 */
	@Override
	public int clearData(long startTime, long endTime) {
		
		if(!useCache) {
			AppLog.warnFormat(TAG, "clearData no useCache %s", reader.getClass().getName());
			return 0;
		}
		
		int ret = 0;
		try {
			beginTransaction();
			
			ArrayList<T> items = cachedItems;
			int size = items.size();
			if (size > 0) {
				// Capacity is half the size plus 16, e.g. 100 cached items give 66.
				ArrayList<T> reserveItems = new ArrayList<T>(cachedItems.size()/2+16);
				T t;
				for (int i = 0; i < size; i++) {
					t = items.get(i);
					
					if (!isCheckTime(t,startTime,endTime)) {
						reserveItems.add(t);
					}else{
					    //删除了
					    if (t != null) {
					        int err = execRetrySQL(TAG, "clearData range remove data err=%d",
					                "DELETE FROM "+tableName+" WHERE id="+"?", getIdOf(t));
					        if (err != 0) {
					            reserveItems.add(t);
					            ret = err;
					        }
					    }
					}
				}
				
				cachedItems.clear();
				cachedItems = reserveItems;
				initMap();
				markSave();
			}
		} finally {
			commitTransaction();
		}
		return ret;
	}
	
	@Override
	public void close() {
        cachedItems = null;
    }

	public long getCurrentID() {
		return currentId;
	}
	
	@Override
	public List<T> getDatas() {
		return cachedItems;
	}
	
	public String getTableName() {
		return tableName;
	}

	/**
	 * E.g. a largest id of 41 gives 42; a result below minId is raised to minId.
	 */
	@Override
	public final void initCurrentId() {
		currentId = db.queryLong("SELECT MAX(id) FROM "+tableName) + 1;
		if(currentId < minId) {
			currentId =  minId;
		}
	}
	
	/**
	 * skip is the count to pass over, offset the count to return. The cache path returns null when
	 * skip is at or past the end or offset is not positive; the database path returns an empty
	 * array when the query failed.
	 */
	@Override
	public T[] list(int skip, int offset) {
		ArrayList<T> tmp = cachedItems;
		if (useCache && tmp != null) {
			if (skip >= tmp.size() || offset <= 0) {
				return null;
			}

			lockRead();
			try {
				return ArrayUtils3.subArray(tmp, skip, offset, reader);
			} finally {
				unLockRead();
			}
		} else {
			tmp = listAll("SELECT data FROM " + tableName + " LIMIT " + offset
					+ " OFFSET " + skip);

			return tmp == null ? reader.newArray(0) : tmp.toArray(reader
					.newArray(tmp.size()));
		}
	}

	/** Runs the query and reads every row's data column; null if no cursor could be opened. */
	public final ArrayList<T> listAll(String sql) {
		// Runs under the read lock, released in finally. Rows that fail to decode are logged and
		// skipped, and an exception mid-read keeps the rows gathered so far; more than 100 ms
		// since start is logged.
		long start = Clock.uptime();
		lockRead();
		ArrayList<T> list = null;
		try {
			Cursor cursor = db.rawQuery(sql);
			if (Clock.uptime() - start > 100L) {
				AppLog.error(TAG, "rawQuery %s allData spend %d", tableName, Long.valueOf(Clock.uptime() - start));
			}
			if (cursor != null) {
				list = new ArrayList<T>(cursor.getCount() + 8);
				try {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						String data = cursor.getString(0);
						T t = readObject(data);
						if (t != null) {
							list.add(t);
						} else {
							AppLog.warnFormat(TAG, "%s readObject fail data = %s", tableName, data);
						}
						cursor.moveToNext();
					}
				} catch (Throwable e) {
					AppLog.error(TAG, e);
				}
				cursor.close();
				if (Clock.uptime() - start > 100L) {
					AppLog.error(TAG, "read %s Data spend %d", tableName, Long.valueOf(Clock.uptime() - start));
				}
			}
		} catch (Throwable e) {
			AppLog.error(TAG, e);
		} finally {
			unLockRead();
		}
		return list;
	}
	
	@Override
	public String[] listAndClearErr(int skip, int offset) {
	    return null;
	}

	@Override
	public void loadDB() {
		if (useCache) {
			// A failed read leaves an empty list, so the cache is non-null after loading.
			cachedItems = listAll("SELECT data FROM " + tableName);
			if (cachedItems == null) {
				cachedItems = new ArrayList<T>(8);
			}
		}
	}

	/**
	 * Returns the value before incrementing, so right after clear the first id handed out is 1.
	 */
	@Override
	public long nextId() {
		return currentId++;
	}

	public T readObject(String data) {
		return reader.readObjectWithVersion(data);
	}
	
	public abstract long getIdOf(T t);
	
	@Override
	public int remove(T t) {
		if (t != null) {
			
			final int ret = removeData(getIdOf(t));

			if (ret != 0) {
				AppLog.error(TAG, "%s removeData fail err=%d t = %s",
						tableName, ret, t);
			}
			return ret;
		}
		return -1;
	}
	
	/**
	 * Walks backward under the write lock, skipping nulls; the code returned is that of the
	 * lowest-index failure, e.g. failures at indexes 1 and 4 return index 1's code.
	 */
	@Override
	public int removeAll(Saveable2<?>[] ts) {
		int ret = 0;
		if (ts != null) {
			lockWrite();
			try {
				T t;
				for (int i =ts.length - 1; i >= 0; i --) {
					t = (T) ts[i];
					if (t == null) {
						continue;
					}
					int tmp = remove(t);
					if (tmp != 0) {
						ret = tmp;
					}
				}
			} finally {
				unLockWrite();
			}
		}
		return ret;
	}

    /**
     * On success drops every cached item with that id, scanning backward so removals don't shift
     * indexes still to be visited; -1 means an exception was thrown.
     */
    public int removeData(long id) {
		try {
			int ret = execRetrySQL(TAG,
					"removeData fail err=%d",
					"DELETE FROM " + tableName + " WHERE id=?", id);
			if (ret == 0 && useCache && cachedItems != null) {
				for (int i = cachedItems.size() - 1; i >= 0; i--) {
					if (id == getIdOf(cachedItems.get(i))) {
						cachedItems.remove(i);
					}
				}
			}
			
			return ret;
		} catch (Throwable e) {
			AppLog.error(TAG,
					"%s removeData fail id = %d", tableName, id);
			AppLog.error(TAG, e);
		}
		return -1;
	}

	
	@Override
	public int save(T t) {
		return updateData(t);
	}

	@Override
	public void setCurrentID(long currentId) {
		this.currentId = currentId;
	}

	@Override
	public int size() {
		if (useCache && cachedItems != null) {
			return cachedItems.size();
		} else {
			return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
		}
	}

	/**
	 * On success each cached item with the same id is replaced by t; -1 for a null record or an
	 * exception.
	 */
	public int updateData(T t) {
		try {
			if (t != null) {
				final int ret = execRetrySQL(TAG,
						"updateData fail err=%d",
						"UPDATE " + tableName + " SET data=?"+" WHERE id=?",
						t.toBase64WithVersion(getVersion()), getIdOf(t));

				if (ret == 0 && useCache && cachedItems != null) {
					for (int i = cachedItems.size() - 1; i >= 0; i--) {
						if (getIdOf(t) == getIdOf(cachedItems.get(i))) {
							cachedItems.set(i, t);
						}
					}
				}

				return ret;
			}
		} catch (Throwable e) {
			AppLog.error(TAG,
					"%s updateData fail t = %s", tableName, t);
			AppLog.error(TAG, e);
		}
		return -1;
	}
	
	public boolean isUseCache() {
		return useCache;
	}

	@Override
	public boolean save() {
		return false;
	}
	
	/**
	 * Stops at the first nonzero code and returns it; commitTransaction runs in finally, so
	 * earlier inserts of the batch are not undone here. Null or empty input returns 0 without a
	 * transaction.
	 */
	@Override
	public int add(T[] ts) {
		int ret = 0;

		if (ts != null && ts.length > 0) {
			beginTransaction();
			try {
				try {
					for (int i = 0; i < ts.length; i++) {
						ret = addData(ts[i]);
						if (ret != 0) {
							AppLog.error(TAG, new Exception("add array fail"));
							break;
						}
					}
				} catch (Throwable e) {
					AppLog.error(TAG, e);
				}
			} finally {
				commitTransaction();
			}
			initMap();
		}

		return ret;
	}
	
	/**
	 * A typed copy of the cache when it is loaded, else a query; an empty array when the query
	 * failed.
	 */
	@Override
	public T[] listAll() {
		lockRead();
		try {
			if(useCache && cachedItems != null) {
				return cachedItems.toArray(reader.newArray(cachedItems.size()));
			}
			final List<T> allData = listAll("SELECT data FROM " + tableName);
			return allData == null ? reader.newArray(0) : allData
					.toArray(reader.newArray(allData.size()));
		} finally {
			unLockRead();
		}
	}

	public void initMap() {
	}

	@Override
	public void markSave() {
	}

	@Override
	public void saveDB() {
	}
}

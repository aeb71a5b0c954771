package com.px.db;

import com.chen.db.DataDB;
import com.chen.sql.BaseSqlLiteManager;
import com.chen.sql.Cursor;
import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite store of a DataManager: a table (id, data) with each object as the Base64 of its
 * versioned form, the id and version coming from the DataManager. With the cache on, the objects
 * are also kept in memory. The program's version keeps it as unnamed.IdSqlLiteManager.
 */
public class SqlAllSaveManager<T extends Saveable<T>> extends BaseSqlLiteManager<T> implements DataDB<T> {
	private static final String TAG = "SqlAllSaveManager";

	private final String tableName;
	private final T reader;
	private final DataManager<T> owner;
	private final boolean useCache;
	private ArrayList<T> cachedItems;
	private long currentId = 1;

	public SqlAllSaveManager(SqlLite db, String tableName, T reader, DataManager<T> owner) {
		this(db, tableName, reader, owner, true);
	}

	public SqlAllSaveManager(SqlLite db, String tableName, T reader, DataManager<T> owner, boolean useCache) {
		super(db, new unnamed.StringPair[]{new unnamed.StringPair(tableName, "(id, data)")});
		this.tableName = tableName;
		this.reader = reader;
		this.owner = owner;
		this.useCache = useCache;
	}

	/** Runs the query and decodes the data column of every row; null when no cursor opens. */
	private ArrayList<T> query(String sql) {
		ArrayList<T> list = null;
		lockRead();
		try {
			Cursor cursor = db.rawQuery(sql);
			if (cursor != null) {
				list = new ArrayList<T>(cursor.getCount() + 8);
				try {
					cursor.moveToFirst();
					for (int i = 0; i < cursor.getCount(); i++) {
						T t = reader.readObjectWithVersion(cursor.getString(0));
						if (t != null) {
							list.add(t);
						} else {
							Log.w(TAG, "%s readObject fail", tableName);
						}
						cursor.moveToNext();
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			unLockRead();
		}
		return list;
	}

	/** The cached objects, read again when clearMemory dropped them. */
	private ArrayList<T> cache() {
		ArrayList<T> items = cachedItems;
		if (useCache && items == null) {
			loadDB();
			items = cachedItems;
		}
		return items;
	}

	private T[] toArray(List<T> list) {
		return list == null ? reader.newArray(0) : list.toArray(reader.newArray(list.size()));
	}

	@Override
	public void loadDB() {
		if (useCache) {
			ArrayList<T> items = query("SELECT data FROM " + tableName);
			cachedItems = items == null ? new ArrayList<T>(8) : items;
		}
	}

	@Override
	public int add(T t) {
		if (t == null) {
			return 13;
		}
		try {
			int err = DBErr.gerDBErr(db.execSQL("INSERT INTO " + tableName + "(id, data) values(?, ?)",
					owner.getId(t), t.toBase64WithVersion(owner.getVersion())));
			if (err == 0 && useCache && cache() != null) {
				cachedItems.add(t);
			}
			return err;
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 13;
	}

	@Override
	public int add(T[] ts) {
		int ret = super.add(ts);
		owner.initMap();
		return ret;
	}

	@Override
	public void save(T t) {
		if (t == null) {
			return;
		}
		int err = DBErr.gerDBErr(db.execSQL("UPDATE " + tableName + " SET data=? WHERE id=?",
				t.toBase64WithVersion(owner.getVersion()), owner.getId(t)));
		if (err == 0 && useCache && cachedItems != null) {
			long id = owner.getId(t);
			for (int i = cachedItems.size() - 1; i >= 0; i--) {
				if (owner.getId(cachedItems.get(i)) == id) {
					cachedItems.set(i, t);
				}
			}
		} else if (err != 0) {
			Log.e(TAG, "%s save fail err=%d", tableName, err);
		}
	}

	@Override
	public void remove(T t) {
		if (t == null) {
			return;
		}
		long id = owner.getId(t);
		int err = DBErr.gerDBErr(db.execSQL("DELETE FROM " + tableName + " WHERE id=?", id));
		if (err == 0 && useCache && cachedItems != null) {
			for (int i = cachedItems.size() - 1; i >= 0; i--) {
				if (owner.getId(cachedItems.get(i)) == id) {
					cachedItems.remove(i);
				}
			}
		} else if (err != 0) {
			Log.e(TAG, "%s remove fail err=%d", tableName, err);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void removeAll(Saveable<?>[] objs) {
		if (objs != null) {
			lockWrite();
			try {
				for (int i = objs.length - 1; i >= 0; i--) {
					if (objs[i] != null) {
						remove((T) objs[i]);
					}
				}
			} finally {
				unLockWrite();
			}
		}
	}

	@Override
	public void removeAll(String[] ids) {
		if (ids != null) {
			beginTransaction();
			try {
				for (String id : ids) {
					T t = findById(Long.parseLong(id));
					if (t != null) {
						remove(t);
					} else {
						db.execSQL("DELETE FROM " + tableName + " WHERE id=?", Long.parseLong(id));
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				commitTransaction();
			}
		}
	}

	@Override
	public int clear() {
		owner.preDBclear();
		int ret = super.clear();
		currentId = 1;
		if (ret == 0 && cachedItems != null) {
			lockWrite();
			try {
				cachedItems.clear();
			} finally {
				unLockWrite();
			}
		}
		owner.endDBclear();
		return ret;
	}

	/** Removes the objects the DataManager counts as lying between startTime and endTime. */
	@Override
	public void clearData(long startTime, long endTime) {
		T[] all = listAll();
		beginTransaction();
		try {
			for (T t : all) {
				if (owner.isCheckTime(t, startTime, endTime)) {
					remove(t);
				}
			}
		} finally {
			commitTransaction();
		}
		owner.initMap();
	}

	@Override
	public T findById(long id) {
		List<T> items = useCache ? cache() : query("SELECT data FROM " + tableName + " WHERE id=" + id);
		if (items != null) {
			for (T t : items) {
				if (owner.getId(t) == id) {
					return t;
				}
			}
		}
		return null;
	}

	@Override
	public T[] list(int start, int size) {
		ArrayList<T> items = cache();
		if (useCache && items != null) {
			lockRead();
			try {
				int end = Math.min(items.size(), start + Math.max(0, size));
				return toArray(start < end ? items.subList(start, end) : null);
			} finally {
				unLockRead();
			}
		}
		return toArray(query("SELECT data FROM " + tableName + " LIMIT " + size + " OFFSET " + start));
	}

	@Override
	public T[] list(long startTime, long endTime) {
		ArrayList<T> ret = new ArrayList<T>();
		for (T t : listAll()) {
			if (owner.isCheckTime(t, startTime, endTime)) {
				ret.add(t);
			}
		}
		return toArray(ret);
	}

	@Override
	public T[] listAll() {
		ArrayList<T> items = cache();
		if (useCache && items != null) {
			lockRead();
			try {
				return toArray(items);
			} finally {
				unLockRead();
			}
		}
		return toArray(query("SELECT data FROM " + tableName));
	}

	@Override
	public List<T> getDatas() {
		return cache();
	}

	@Override
	public int size() {
		ArrayList<T> items = cache();
		if (useCache && items != null) {
			return items.size();
		}
		return (int) db.queryLong("SELECT COUNT(*) FROM " + tableName);
	}

	@Override
	public int getVersion() {
		return owner.getVersion();
	}

	@Override
	public long nextId() {
		return currentId++;
	}

	@Override
	public void initCurrentId() {
		currentId = Math.max(1, db.queryLong("SELECT MAX(id) FROM " + tableName) + 1);
	}

	@Override
	public void setCurrentID(long id) {
		this.currentId = id;
	}

	/** Drops the cached objects; the next use reads them from the table again. */
	@Override
	public void clearMemory() {
		lockWrite();
		try {
			cachedItems = null;
		} finally {
			unLockWrite();
		}
	}

	/** Every change is written at once: there is never anything left to save. */
	@Override
	public boolean save() {
		return false;
	}

	@Override
	public void saveDB() {
		save();
	}

	@Override
	public void markSave() {
		save();
	}

	@Override
	public void close() {
		cachedItems = null;
	}
}

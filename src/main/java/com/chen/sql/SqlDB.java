package com.chen.sql;

import com.chen.db.DB;
import com.chen.util.IOTool;
import com.chen.util.Log;
import unnamed.CryptoHelper;

/**
 * A settings store (typed values by key) kept in a table (ckey, cvalue) of the SQLite database
 * instead of a properties file, each value optionally encrypted with the given cipher. Every put
 * is written at once. The program's version keeps it as unnamed.SqlTableCache, on the same
 * table layout.
 */
public class SqlDB extends DB {
	private static final String TAG = "SqlDB";

	private final SqlLite db;
	private final String tableName;
	private final CryptoHelper cipher;

	public SqlDB(SqlLite db, String tableName, CryptoHelper cipher) {
		this.db = db;
		this.tableName = tableName;
		this.cipher = cipher;
		if (db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(ckey, cvalue)") != 0) {
			Log.e(TAG, "createTable %s fail", tableName);
		}
	}

	private String read(String key) {
		String value = db.queryString("SELECT cvalue FROM " + tableName + " WHERE ckey=\""
				+ String.valueOf(key).replace("\"", "\"\"") + "\"");
		return cipher != null && value != null ? cipher.decryptFromString(value) : value;
	}

	@Override
	public synchronized String get(String key, String def) {
		String value = read(key);
		return value == null ? def : value;
	}

	@Override
	public synchronized boolean get(String key, boolean def) {
		String value = read(key);
		return value == null ? def : Boolean.parseBoolean(value);
	}

	@Override
	public synchronized int get(String key, int def) {
		String value = read(key);
		try {
			return value == null ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public synchronized String[] getArray(String key, String[] def) {
		String value = read(key);
		if (value == null) {
			return def;
		}
		String[] ret = IOTool.base64ToStringArray(value);
		return ret == null ? new String[0] : ret;
	}

	/** Stores the value under key at once; null removes the key. */
	@Override
	public synchronized void put(String key, String value) {
		int err;
		if (value == null) {
			err = db.execSQL("DELETE FROM " + tableName + " WHERE ckey=?", key);
		} else {
			String stored = cipher != null ? cipher.encryptToString(value) : value;
			if (read(key) == null) {
				err = db.execSQL("INSERT INTO " + tableName + "(ckey, cvalue) values(?, ?)", key, stored);
			} else {
				err = db.execSQL("UPDATE " + tableName + " SET cvalue=? WHERE ckey=?", stored, key);
			}
		}
		if (err != 0 && err != 101) {
			Log.e(TAG, "%s put(%s) fail err=%d", tableName, key, err);
		}
	}

	/** Every put is already written: nothing is left to save. */
	@Override
	public synchronized boolean save() {
		return true;
	}
}

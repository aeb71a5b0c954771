package com.chen.db;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A small settings store: string values by key, kept in one file (UTF-8 properties) that is read
 * when the store is made and written by save(). Numbers and flags are kept as their text, string
 * arrays in IOTool's Base64 form.
 */
public class DB {
	private static final String TAG = "DB";

	private final File file;
	private final Properties values = new Properties();

	public DB(String path) {
		this.file = new File(path);
		if (file.isFile()) {
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				values.load(in);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	/** A store kept elsewhere than in a properties file (com.chen.sql.SqlDB), which reads and writes its values itself. */
	protected DB() {
		this.file = null;
	}

	public synchronized String get(String key, String def) {
		return values.getProperty(key, def);
	}

	public synchronized boolean get(String key, boolean def) {
		String v = values.getProperty(key);
		return v == null ? def : Boolean.parseBoolean(v);
	}

	public synchronized int get(String key, int def) {
		String v = values.getProperty(key);
		try {
			return v == null ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public synchronized String[] getArray(String key, String[] def) {
		String v = values.getProperty(key);
		if (v == null) {
			return def;
		}
		String[] ret = IOTool.base64ToStringArray(v);
		return ret == null ? new String[0] : ret;
	}

	/** The keys kept in this store's file. */
	public synchronized java.util.Set<String> keys() {
		return values.stringPropertyNames();
	}

	public synchronized void put(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
	}

	public void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	public void put(String key, String[] value) {
		put(key, value == null ? null : IOTool.stringArrayToString(value));
	}

	/** Writes all values to the file (through a temporary file beside it). */
	public synchronized boolean save() {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			File tmp = new File(file.getPath() + ".tmp");
			try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
				values.store(out, null);
			}
			return tmp.renameTo(file) || (file.delete() && tmp.renameTo(file));
		} catch (Throwable e) {
			Log.e(TAG, e);
			return false;
		}
	}
}

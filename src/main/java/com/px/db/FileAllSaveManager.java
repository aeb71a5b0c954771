package com.px.db;

import com.chen.db.DataDB;
import com.chen.util.AccessOut;
import com.chen.util.Crypt;
import com.chen.util.Log;
import com.chen.util.Saveable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The file store of a DataManager, used where there is no SQLite and as the source the SQLite
 * store takes its data from once: all objects are kept in memory and saved together to one file,
 * the format version (an int) followed by the array of objects at that version, encrypted with
 * the given Crypt when there is one. With autoSave every change is written at once, else on
 * saveDB. A file of another version is handed to versionChanged after it is read.
 */
public class FileAllSaveManager<T extends Saveable<T>> implements DataDB<T> {
	private static final String TAG = "FileAllSaveManager";

	private final T reader;
	private final File file;
	private final boolean autoSave;
	private final Crypt crypt;
	private final DataManager<T> owner;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private ArrayList<T> datas = new ArrayList<T>();
	private boolean loaded;
	private boolean needSave;
	private long currentId = 1;
	/** 1: objects carry ids (the DataManager's getId); 0: they don't. */
	private int idType = 1;

	public FileAllSaveManager(T reader, String dbfile, boolean autoSave, Crypt crypt, DataManager<T> owner) {
		this.reader = reader;
		this.file = new File(dbfile);
		this.autoSave = autoSave;
		this.crypt = crypt;
		this.owner = owner;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	/** Called when the file holds another version than the DataManager's; the objects may be changed or dropped. */
	protected void versionChanged(int oldVersion, ArrayList<T> datas) {
	}

	@Override
	public void loadDB() {
		lockWrite();
		try {
			ArrayList<T> list = new ArrayList<T>();
			if (file.isFile()) {
				byte[] data = Files.readAllBytes(file.toPath());
				if (crypt != null) {
					data = crypt.decrypt(data);
				}
				if (data != null && data.length >= 4) {
					AccessOut in = new AccessOut(data);
					int version = in.readInt();
					T[] arr = reader.readArray(in, version);
					if (arr != null) {
						for (T t : arr) {
							if (t != null) {
								list.add(t);
							}
						}
					}
					if (version != owner.getVersion()) {
						versionChanged(version, list);
						needSave = true;
					}
				}
			}
			datas = list;
			loaded = true;
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			unLockWrite();
		}
	}

	private ArrayList<T> items() {
		if (!loaded) {
			loadDB();
		}
		return datas;
	}

	/** Writes all objects to the file (through a temporary file beside it). */
	@Override
	public boolean save() {
		items();
		lockRead();
		try {
			int version = owner.getVersion();
			AccessOut out = new AccessOut(1024);
			out.writeInt(version);
			ArrayList<T> list = items();
			Saveable.writeSaveableArray(out, list.toArray(reader.newArray(list.size())), version);
			byte[] data = out.toByteArray();
			if (crypt != null) {
				data = crypt.encrypt(data);
			}
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			File tmp = new File(file.getPath() + ".tmp");
			Files.write(tmp.toPath(), data);
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			needSave = false;
			return true;
		} catch (IOException e) {
			Log.e(TAG, e);
			return false;
		} finally {
			unLockRead();
		}
	}

	private void changed() {
		needSave = true;
		if (autoSave) {
			save();
		}
	}

	@Override
	public void saveDB() {
		if (needSave) {
			save();
		}
	}

	@Override
	public void markSave() {
		changed();
	}

	@Override
	public void close() {
		saveDB();
	}

	@Override
	public int size() {
		return items().size();
	}

	@Override
	public int getVersion() {
		return owner.getVersion();
	}

	@Override
	public int add(T t) {
		if (t == null) {
			return 13;
		}
		lockWrite();
		try {
			items().add(t);
		} finally {
			unLockWrite();
		}
		changed();
		return 0;
	}

	@Override
	public int add(T[] ts) {
		if (ts != null) {
			lockWrite();
			try {
				for (T t : ts) {
					if (t != null) {
						items().add(t);
					}
				}
			} finally {
				unLockWrite();
			}
			changed();
			owner.initMap();
		}
		return 0;
	}

	/** Replaces the stored object with the same id (or the same object) by t. */
	@Override
	public void save(T t) {
		if (t == null) {
			return;
		}
		lockWrite();
		try {
			ArrayList<T> list = items();
			for (int i = 0; i < list.size(); i++) {
				T old = list.get(i);
				if (old == t || (idType == 1 && owner.getId(old) == owner.getId(t))) {
					list.set(i, t);
				}
			}
		} finally {
			unLockWrite();
		}
		changed();
	}

	@Override
	public void remove(T t) {
		lockWrite();
		try {
			items().remove(t);
		} finally {
			unLockWrite();
		}
		changed();
	}

	@Override
	public void removeAll(Saveable<?>[] objs) {
		if (objs != null) {
			lockWrite();
			try {
				for (Saveable<?> o : objs) {
					items().remove(o);
				}
			} finally {
				unLockWrite();
			}
			changed();
		}
	}

	@Override
	public void removeAll(String[] ids) {
		if (ids != null) {
			for (String id : ids) {
				T t = findById(Long.parseLong(id));
				if (t != null) {
					remove(t);
				}
			}
		}
	}

	@Override
	public T findById(long id) {
		items();
		lockRead();
		try {
			for (T t : items()) {
				if (owner.getId(t) == id) {
					return t;
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	@Override
	public T[] list(int start, int size) {
		items();
		lockRead();
		try {
			ArrayList<T> list = items();
			int end = Math.min(list.size(), start + Math.max(0, size));
			List<T> sub = start < end ? list.subList(start, end) : new ArrayList<T>();
			return sub.toArray(reader.newArray(sub.size()));
		} finally {
			unLockRead();
		}
	}

	@Override
	public T[] list(long startTime, long endTime) {
		items();
		lockRead();
		try {
			ArrayList<T> ret = new ArrayList<T>();
			for (T t : items()) {
				if (owner.isCheckTime(t, startTime, endTime)) {
					ret.add(t);
				}
			}
			return ret.toArray(reader.newArray(ret.size()));
		} finally {
			unLockRead();
		}
	}

	@Override
	public T[] listAll() {
		items();
		lockRead();
		try {
			ArrayList<T> list = items();
			return list.toArray(reader.newArray(list.size()));
		} finally {
			unLockRead();
		}
	}

	@Override
	public List<T> getDatas() {
		return items();
	}

	@Override
	public int clear() {
		owner.preDBclear();
		lockWrite();
		try {
			items().clear();
			currentId = 1;
		} finally {
			unLockWrite();
		}
		changed();
		owner.endDBclear();
		return 0;
	}

	@Override
	public void clearData(long startTime, long endTime) {
		lockWrite();
		try {
			ArrayList<T> list = items();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (owner.isCheckTime(list.get(i), startTime, endTime)) {
					list.remove(i);
				}
			}
		} finally {
			unLockWrite();
		}
		changed();
		owner.initMap();
	}

	@Override
	public long nextId() {
		return currentId++;
	}

	/** One past the largest id stored, when the objects carry ids. */
	@Override
	public void initCurrentId() {
		long max = 0;
		if (idType == 1) {
			for (T t : listAll()) {
				max = Math.max(max, owner.getId(t));
			}
		}
		currentId = max + 1;
	}

	@Override
	public void setCurrentID(long id) {
		this.currentId = id;
	}

	/** Drops the objects held in memory (after saving pending changes); the next use reads the file again. */
	@Override
	public void clearMemory() {
		saveDB();
		lockWrite();
		try {
			datas = new ArrayList<T>();
			loaded = false;
		} finally {
			unLockWrite();
		}
	}

	@Override
	public void lockRead() {
		lock.readLock().lock();
	}

	@Override
	public void unLockRead() {
		lock.readLock().unlock();
	}

	@Override
	public void lockWrite() {
		lock.writeLock().lock();
	}

	@Override
	public void unLockWrite() {
		lock.writeLock().unlock();
	}

	/** Changes are collected and written once at the commit. */
	@Override
	public void beginTransaction() {
		lockWrite();
	}

	@Override
	public void commitTransaction() {
		unLockWrite();
		saveDB();
	}
}

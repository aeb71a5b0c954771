package com.chen.db;

import com.chen.util.Saveable;

import java.util.List;

/**
 * A store of saved objects of one kind, as the modules, the uploads and the data managers use it:
 * load, save, list, add and remove. The program's version names it unnamed.RecordStore3.
 */
public interface Manager<T extends Saveable<T>> {

	void close();

	/** Saves now when a save is pending. */
	boolean save();

	/** Saves all pending objects. */
	void saveDB();

	void loadDB();

	/** Marks the store as needing a save. */
	void markSave();

	int size();

	/** The format version the objects are saved with. */
	int getVersion();

	int add(T t);

	int add(T[] ts);

	void save(T t);

	T[] list(int start, int size);

	/** The objects whose time lies between startTime and endTime. */
	T[] list(long startTime, long endTime);

	T[] listAll();

	List<T> getDatas();

	int clear();

	void clearData(long startTime, long endTime);

	void removeAll(Saveable<?>[] objs);
}

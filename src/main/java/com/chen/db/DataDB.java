package com.chen.db;

import com.chen.util.Saveable;

/**
 * A Manager that keeps its objects by id in a database table or a file: ids, locking,
 * transactions and freeing the memory it holds.
 */
public interface DataDB<T extends Saveable<T>> extends Manager<T> {

	void remove(T t);

	void removeAll(String[] ids);

	T findById(long id);

	/** The next free id. */
	long nextId();

	/** Sets the next id from the largest one stored. */
	void initCurrentId();

	void setCurrentID(long id);

	/** Drops the objects held in memory; they are read again when needed. */
	void clearMemory();

	void lockRead();

	void unLockRead();

	void lockWrite();

	void unLockWrite();

	void beginTransaction();

	void commitTransaction();
}

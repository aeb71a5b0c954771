package com.chen.util.pool;

/**
 * An object a pool hands out: busy while someone holds it, free for the pool again once that flag
 * is cleared, and closed when it leaves the pool (unnamed.Toggle in the program's version).
 */
public interface IPool {

	boolean isBusy();

	void setBusy(boolean busy);

	void close();
}

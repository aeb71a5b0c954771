/*
 * Callback judging a timestamped item; true tells the search it may stop.
 */
package com.chen.util;

public interface Checker<T> {
	/**
	 * @return 是否不用在继续向前查找
	 */
	public boolean check(long time, T data);

}

/*
 * Single callback with no arguments, fired through onScrollBarChange.
 */
package com.chen.iui.listener;

public interface ScrollListener {
	void onScrollBarChange();
}

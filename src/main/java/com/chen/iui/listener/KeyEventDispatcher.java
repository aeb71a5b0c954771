/*
 * Single-method contract for passing an Android KeyEvent on, returning a boolean.
 */
package com.chen.iui.listener;

import android.view.KeyEvent;

public interface KeyEventDispatcher {
	boolean dispatchKeyEvent(KeyEvent event);
}

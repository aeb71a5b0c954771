/*
 * Single-method contract for passing an Android MotionEvent on, returning a boolean.
 */
package com.chen.iui.listener;

import android.view.MotionEvent;

public interface TouchEventDispatcher {
	boolean dispatchTouchEvent(MotionEvent ev);
}

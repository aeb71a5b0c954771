/*
 * Base Android view group that leaves child placement to subclasses through syncDoLayout, and
 * offers static helpers that turn the library's layout params into measure specs and place a child
 * at fixed bounds. The framework's onLayout and the public doLayout both end in syncDoLayout, but
 * only onLayout notifies the layout listener afterwards. Touch and key events go first to optional
 * dispatchers.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chen.iui.listener.KeyEventDispatcher;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.TouchEventDispatcher;
import com.chen.util.Log;

public abstract class BaseLayout extends ViewGroup {
	private static final String TAG = "BaseLayout";
	protected final static boolean DEBUG = false;
	
	/**
	 * Never null, because setName ignores null, so subclasses can call name.isEmpty() without a
	 * null check.
	 */
	protected String name = "";
	
	private LayoutListener listener;
	private TouchEventDispatcher touchEventDispatcher;
	private KeyEventDispatcher keyEventDispatcher;
	
	public BaseLayout(Context context) {
		super(context);
	}
	
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Only measures the child and does not place it. Example: parentWidth 300 with FILL_PARENT and
	 * margins 10 and 20 gives an EXACTLY spec of 270. WRAP_CONTENT passes the full parent size as
	 * UNSPECIFIED.
	 */
	public static void measureChild( View childView, 
			int parentWidth, int parentHeight, 
			com.chen.ui.LayoutParams childLP) {
		int childWidth = childLP.width;
		int childHeight = childLP.height;

		int width, height;
		switch (childWidth) {
		case LayoutParams.WRAP_CONTENT:
			width = MeasureSpec.makeMeasureSpec(parentWidth,
					MeasureSpec.UNSPECIFIED);
			break;
		case LayoutParams.FILL_PARENT:
			int val = parentWidth - childLP.leftMargin - childLP.rightMargin;
			width = MeasureSpec.makeMeasureSpec(val, MeasureSpec.EXACTLY);
			break;
		case -5:
			// width follows the parent's height
			width = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
			break;
		default:
			// Any other negative value becomes spec 0, which is UNSPECIFIED with size 0.
			if(childWidth >= 0)
				width = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
			else
				width = 0;
			break;
		}

		switch (childHeight) {
		case LayoutParams.FILL_PARENT:
			height = MeasureSpec.makeMeasureSpec(parentHeight - childLP.topMargin - childLP.bottomMargin
					, MeasureSpec.EXACTLY);
			break;
		case -4:
			// height follows the parent's width
			height = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
			break;
		case LayoutParams.WRAP_CONTENT:
			height = MeasureSpec.makeMeasureSpec(parentHeight,
					MeasureSpec.UNSPECIFIED);
			break;
		default:
			if(childHeight >= 0)
				height = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
			else
				height = 0;
			break;
		}

		childView.measure(width, height);
	}
	
	/**
	 * Re-measures only when the size differs from the last measure or the child is dirty, then
	 * always lays it out. Returns true when it re-measured; e.g. a child measured at 80x40 and
	 * placed at 100x40 is re-measured.
	 */
	public static boolean setChildBounds(View child, int left, int top, int width, int height) {
		boolean re = false;
		if(width != child.getMeasuredWidth() || height != child.getMeasuredHeight() || child.isDirty()) {
			re = true;
			child.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		child.layout(left, top, (left + width), (top + height));
		return re;
	}
	
	/**
	 * Final, so every subclass lays out through syncDoLayout. A Throwable from layout or from the
	 * listener is logged rather than propagated, and the listener is skipped when layout throws.
	 */
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		try {
			syncDoLayout(left, top, width, height);
			if (listener != null) {
				listener.onReLayout();
			}
		} catch(Throwable e) {
			Log.e(TAG, e);
		}
	}

	public void setLayoutListener(LayoutListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Unlike onLayout, this neither notifies the listener nor catches exceptions.
	 */
	public void doLayout() {
		syncDoLayout(super.getLeft(), super.getTop(), super.getWidth(), super.getHeight());
	}
	
	/**
	 * Removes the child and reinserts it one index earlier with its own params; e.g. off 2 moves
	 * to index 1. Index 0 and out-of-range values do nothing.
	 */
	public void moveUp(int off) {
		if(off > 0 && off < getChildCount()) {
			View cur = this.getChildAt(off);
			super.removeView(cur);
			super.addView(cur, off - 1, cur.getLayoutParams());
		}
	}
	
	protected abstract void syncDoLayout(int left, int top, int width, int height);
	
	public TouchEventDispatcher getTouchEventDispatcher() {
		return touchEventDispatcher;
	}

	public void setTouchEventDispatcher(TouchEventDispatcher touchEventDispatcher) {
		this.touchEventDispatcher = touchEventDispatcher;
	}
	
	public KeyEventDispatcher getKeyEventDispatcher() {
		return keyEventDispatcher;
	}
	
	public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		this.keyEventDispatcher = keyEventDispatcher;
	}
	
	/**
	 * A true result consumes the event. A false result or a thrown error falls through to normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if(touchEventDispatcher != null) {
			try {
				if(touchEventDispatcher.dispatchTouchEvent(e))
					return true;
			} catch(Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if(keyEventDispatcher != null) {
			try {
				if(keyEventDispatcher.dispatchKeyEvent(e))
					return true;
			} catch(Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		
		return super.dispatchKeyEvent(e);
	}
}

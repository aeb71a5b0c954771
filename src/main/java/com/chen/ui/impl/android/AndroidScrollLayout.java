/*
 * Adapts a ScrollLayout to the IScrollLayout interface: each offset and size query, and each
 * offset change, is forwarded to that layout, which owns the scroll position. The top, bottom and
 * main views and their params go straight into the ScrollLayout built in the constructor, so this
 * class keeps no scroll state of its own.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ScrollListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.layout.ScrollLayout;

public class AndroidScrollLayout extends LayoutWrap implements IScrollLayout {
    private final static String TAG = "AndroidScrollLayout" ;

    /**
     * Field initializers run after the super constructor returns, so layout is already set here;
     * the cast holds because the constructor hands a ScrollLayout to super.
     */
    private final ScrollLayout scroll = (ScrollLayout) layout ;

	public AndroidScrollLayout(Context context, UiBuilder mUiBuilder,
                               IView top, IView bottom, IView view, LayoutParams params) {

        super(new ScrollLayout(context, top, bottom, view, params), mUiBuilder);

	}

	@Override
	public int getViewWidth() {
		return scroll.getViewWidth() ;
	}

	@Override
	public int getViewHeight() {
		return scroll.getViewHeight() ;
	}

	@Override
	public int getXOff() {
		return scroll.getXOff();
	}

	@Override
	public int getYOff() {
		return scroll.getYOff();
	}

	/**
	 * Returns whatever ScrollLayout.setXOff returns; this wrapper neither clamps nor adjusts the
	 * offset.
	 */
	@Override
	public int setXOff(int xoff) {
		return scroll.setXOff(xoff);
	}

	@Override
	public int setYOff(int yoff) {
		return scroll.setYOff(yoff);
	}

	@Override
	public void addXOff(int addX) {
		scroll.addXOff(addX);
	}

	@Override
	public void addYOff(int addY) {
		scroll.addYOff(addY);
	}

	/**
	 * The rate value is passed through unchanged; how it maps to pixels is decided by
	 * ScrollLayout.
	 */
	@Override
	public void addXOffByRate(int addXRate) {
		scroll.addXOffByRate(addXRate);
	}

	@Override
	public void addYOffByRate(int addYRate) {
		scroll.addYOffByRate(addYRate);
	}

	@Override
	public void setShowVerticalScroll(boolean showVerticalScroll) {
	}

	@Override
	public void setShowHorizontalScrool(boolean showHorizontalScrool) {
	}

	@Override
	public void setScrollBarSize(int scrollBarSize) {
		
	}

	@Override
	public int getScrollBarSize() {
		return 0;
	}

	@Override
	public void setScrollListener(ScrollListener l) {
	}

	@Override
	public boolean isVerticalScrollShowing() {
		return false;
	}

	@Override
	protected String getLayoutName() {
		return TAG;
	}

}

package com.chen.iui;

import com.chen.iui.listener.ScrollListener;

/**
 * A layout that scrolls its content by offsets, with its own scroll bar.
 */
public interface IScrollLayout extends ILayout {

    int getViewWidth();

    int getViewHeight();

    int getXOff();

    int getYOff();

    int setXOff(int xOff);

    int setYOff(int yOff);

    void addXOff(int addX);

    void addYOff(int addY);

    /** Scrolls by a share of the visible width. */
    void addXOffByRate(int addXRate);

    /** Scrolls by a share of the visible height. */
    void addYOffByRate(int addYRate);

    void setShowVerticalScroll(boolean show);

    void setShowHorizontalScrool(boolean show);

    void setScrollBarSize(int size);

    int getScrollBarSize();

    void setScrollListener(ScrollListener listener);

    boolean isVerticalScrollShowing();
}

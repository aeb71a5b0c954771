package com.chen.iui;

import com.chen.ui.LayoutParams;

/**
 * A view that scrolls the one view it holds.
 */
public interface IScrollPane extends IView {

    void setView(IView view, LayoutParams param);

    void setHeader(IView header);

    void setVerticalUnitIncrement(int increment);

    void prePage();

    void nextPage();

    void scrollToTop();
}

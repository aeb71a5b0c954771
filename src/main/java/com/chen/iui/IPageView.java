package com.chen.iui;

import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.List;

import unnamed.Dimension;

/**
 * A layout that shows its data a page at a time, one item view (made by the ViewFactory) per
 * entry.
 */
public interface IPageView<V extends ViewItem<D>, D> extends ILayout {

    PageViewModel<D> getModel();

    void setModel(PageViewModel<D> model);

    void prePage();

    void nextPage();

    int getPageCount();

    int getCurrentPage();

    void setPageViewListener(PageViewListener listener);

    void setDatas(List<? extends D> datas);

    void setDatas(List<? extends D> datas, boolean keepPage);

    void setDatas(D[] datas, boolean keepPage);

    void setMinSize(Dimension minSize);

    void setAutoFull(boolean autoFull);

    /** Turns to the page of data; false when it is not there. */
    boolean showView(D data);

    boolean isShow(D data);

    /** The data shown on the current page. */
    List<D> getViewDatas();

    /** The index of the first entry on the current page. */
    int getCurrentOff();

    void setCurrentOff(int currentOff);

    /** Items on one page. */
    int getViewPrePage();

    /** Items on one line. */
    int getViewPerLine();

    V getFistItemView();

    int getItemCount();

    void setAlwaysEnd(boolean alwaysEnd);

    List<V> getSubRealViews();

    void visitCurrenPageView(DataVisit<V> visit);

    void setViewFactory(ViewFactory<V> viewFactory);

    ViewFactory<V> getViewFactory();

    void setViewCenter(boolean viewCenter);

    void playDelItem(D data, Runnable finish);

    void setWrapContentHeight(boolean wrapContentHeight);

    void playAddItem(int firstIndex);

    void scrollToPosition(int position);

    void setRightFirst(boolean rightFirst);

    int getVisibleItemCount();
}

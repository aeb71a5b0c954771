/*
 * Puts a PageView behind the IPageView interface, forwarding paging, data, model, factory and
 * visibility calls to it. The wrapper adds little logic of its own. It rebuilds the sub-view lists
 * and hands delete-completion callbacks to uiBuilder.invokeLater. It also derives the visible item
 * count from the page size, the item count and the current offset. setWrapContentHeight and
 * playAddItem do nothing.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import unnamed.Dimension;
import com.chen.iui.DataVisit;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewModel;
import com.chen.iui.UiBuilder;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.layout.PageView;

import java.util.ArrayList;
import java.util.List;

public class AndroidPageView<V extends ViewItem<D>, D> extends LayoutWrap implements IPageView<V, D> {
    private static final String TAG = "AndroidPageView";
    private final PageView<V, D> pageView;

    public AndroidPageView(UiBuilder uiBuilder, Context context, ViewFactory<V> viewFactory) {
        super(new PageView<>(context, viewFactory), uiBuilder);
        // layout is the PageView given to super. It is cast once and kept typed so later calls
        // need no cast.
        pageView = (PageView<V, D>) layout;
    }

    @Override
    public void prePage() {
        pageView.prePage();
    }

    @Override
    public void nextPage() {
        pageView.nextPage();
    }

    @Override
    public int getPageCount() {
        return pageView.getPageCount();
    }

    @Override
    public int getCurrentPage() {
        return pageView.getCurrentPage();
    }

    @Override
    public void setPageViewListener(PageViewListener l) {
        pageView.setPageViewListener(l);
    }

    @Override
    public void setDatas(List<? extends D> datas) {
        pageView.setDatas(datas);
    }

    @Override
    public void setDatas(D[] datas, boolean setFistPage) {
        // setFistPage is passed through as is; whether to return to the first page is decided by
        // PageView.
        pageView.setDatas(datas, setFistPage);
    }

    @Override
    public void setMinSize(Dimension minSize) {
        pageView.setMinSize(minSize);
    }

    @Override
    public List<D> getViewDatas() {
        return pageView.getViewDatas();
    }

    @Override
    public int getCurrentOff() {
        return pageView.getCurrentOff();
    }

    @Override
    public int getViewPrePage() {
        return pageView.getViewPrePage();
    }

    @Override
    public int getViewPerLine() {
        return pageView.getViewPerLine();
    }

    @Override
    public V getFistItemView() {
        return pageView.getFistItemView();
    }

    @Override
    public int getItemCount() {
        return pageView.getItemCount();
    }

    @Override
    public void setDatas(List<? extends D> datas, boolean setFistPage) {
        pageView.setDatas(datas, setFistPage);
    }

    @Override
    public void setAutoFull(boolean autoFull) {
        pageView.setAutoFull(autoFull);
    }

    @Override
    public boolean showView(D data) {
        return pageView.showView(data);
    }

    @Override
    public boolean isShow(D data) {
        return pageView.isShow(data);
    }

    @Override
    public void setCurrentOff(int currentOff) {
        pageView.setCurrentOff(currentOff);
    }

    @Override
    public void setAlwaysEnd(boolean alwaysEnd) {
        pageView.setAlwaysEnd(alwaysEnd);
    }

    @Override
    protected String getLayoutName() {
        return "AndroidPageView{" +
                " size=" + pageView.getItemCount() +
                '}';
    }

    @Override
    public List<IView> getSubViews() {
        // Reuses and clears the list from super.getSubViews, then refills it from the PageView, so
        // the caller gets the superclass's list object.
        List<IView> subViews = super.getSubViews();
        subViews.clear();
        pageView.getSubViews(subViews);
        return subViews;
    }

    @Override
    public PageViewModel<D> getModel() {
        return pageView.getModel();
    }

    @Override
    public void setModel(PageViewModel<D> data) {
        pageView.setModel(data);
    }

    @Override
    public void visitCurrenPageView(DataVisit<V> visit) {
        pageView.visitCurrenPageView(visit);
    }

    @Override
    public void setViewFactory(ViewFactory<V> viewFactory) {
        pageView.setFactory(viewFactory);
    }

    @Override
    public ViewFactory<V> getViewFactory() {
        return pageView.getFactory();
    }

    @Override
    public void setViewCenter(boolean viewCenter) {
        pageView.setViewCenter(viewCenter);
    }

    @Override
    public List<V> getSubRealViews() {
        // Unlike getSubViews, this builds a new list on every call.
        List<V> subViews = new ArrayList<>();
        pageView.getSubRealViews(subViews);
        return subViews;
    }

    @Override
    public void playDelItem(D d, Runnable finish) {
        // No delete animation runs and d is unused. finish is handed to uiBuilder.invokeLater
        // instead of being called inline.
        uiBuilder.invokeLater(finish);
    }

    @Override
    public void setWrapContentHeight(boolean wrapContentHeight) {

    }

    @Override
    public void playAddItem(int fistIndex) {

    }

    @Override
    public void scrollToPosition(int position) {
        pageView.scrollToPosition(position);
    }

    @Override
    public void setRightFirst(boolean rightFist) {
        pageView.setRightFirst(rightFist);
    }

    @Override
    public int getVisibleItemCount() {
        // The visible count is the page size limited by the items left after the offset. For
        // example, with 6 per page, 10 items and offset 8, the result is min(6, 10 - 8) = 2.
        return Math.min(getViewPrePage(), getItemCount() - getCurrentOff());
    }
}

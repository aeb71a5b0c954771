/*
 * Puts a CFlowLayout behind the IPageView interface. Data, model, view factory, item count and
 * sub-view calls are forwarded to the flow layout. The page-related getters return fixed values:
 * one page, current page 1, offset 0, one view per page and per line, and a visible count of 0.
 * Navigation, listener, animation, scrolling and sizing setters do nothing here.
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
import com.chen.ui.impl.android.layout.CFlowLayout;

import java.util.List;

public class AndroidFlowLayout<V extends ViewItem<D>, D> extends LayoutWrap implements IPageView<V, D> {
    private static final String TAG = "AndroidFlowLayout";

    private final CFlowLayout<V, D> flowLayout;

    public AndroidFlowLayout(UiBuilder uiBuilder, Context context, ViewFactory<V> viewFactory) {
        super(new CFlowLayout<>(context, viewFactory), uiBuilder);
        // layout is the CFlowLayout passed to super. It is cast once and kept typed so that the
        // later generic calls need no cast.
        flowLayout = (CFlowLayout<V, D>) layout;
    }

    @Override
    public PageViewModel<D> getModel() {
        return flowLayout.getModel();
    }

    @Override
    public void setModel(PageViewModel<D> model) {
        flowLayout.setModel(model);
    }

    @Override
    public void prePage() {

    }

    @Override
    public void nextPage() {

    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public int getCurrentPage() {
        return 1;
    }

    @Override
    public void setPageViewListener(PageViewListener l) {

    }

    @Override
    public void setDatas(List<? extends D> datas) {
        // Both setDatas overloads that take a keepPage flag reach this same call, so the flag
        // never has an effect.
        flowLayout.setDatas(datas);
    }

    @Override
    public void setDatas(D[] datas, boolean keepPage) {
        // The array form ignores keepPage and passes the array directly to the flow layout.
        flowLayout.setDatas(datas);
    }

    @Override
    public void setMinSize(Dimension minSize) {

    }

    @Override
    public void setDatas(List<? extends D> datas, boolean keepPage) {
        flowLayout.setDatas(datas);
    }

    @Override
    public void setAutoFull(boolean autoFull) {

    }

    @Override
    public boolean showView(D data) {
        // Always returns true and changes nothing; isShow likewise reports every item as shown.
        return true;
    }

    @Override
    public boolean isShow(D data) {
        return true;
    }

    @Override
    public List<D> getViewDatas() {
        return flowLayout.getViewDatas();
    }

    @Override
    public int getCurrentOff() {
        return 0;
    }

    @Override
    public int getViewPrePage() {
        return 1;
    }

    @Override
    public int getViewPerLine() {
        return 1;
    }

    @Override
    public V getFistItemView() {
        return flowLayout.getFistItemView();
    }

    @Override
    public int getItemCount() {
        return flowLayout.getItemCount();
    }

    @Override
    public void setCurrentOff(int currentOff) {
    }

    @Override
    public void setAlwaysEnd(boolean alwaysEnd) {

    }

    @Override
    protected String getLayoutName() {
        // The name includes the current item count, so it changes as data changes.
        return "AndroidFlowLayout{" +
                " size=" + flowLayout.getItemCount() +
                '}';
    }

    @Override
    public List<IView> getSubViews() {
        // Reuses the list returned by super.getSubViews and clears whatever it held. It then fills
        // the list with the flow layout's children, passing this wrapper along to that call.
        List<IView> subViews = super.getSubViews();
        subViews.clear();
        flowLayout.getSubViews(subViews, this);
        return subViews;
    }

    @Override
    public List<V> getSubRealViews() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public void visitCurrenPageView(DataVisit<V> visit) {

    }

    @Override
    public void setViewFactory(ViewFactory<V> viewFactory) {
        flowLayout.setFactory(viewFactory);
    }

    @Override
    public ViewFactory<V> getViewFactory() {
        return flowLayout.getFactory();
    }

    @Override
    public void setViewCenter(boolean viewCenter) {

    }

    @Override
    public void playDelItem(D d, Runnable finish) {

    }

    @Override
    public void setWrapContentHeight(boolean wrapContentHeight) {

    }

    @Override
    public void playAddItem(int fistIndex) {

    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void setRightFirst(boolean rightFist) {

    }

    @Override
    public int getVisibleItemCount() {
        // Returns 0 whatever getItemCount reports.
        return 0;
    }
}

/*
 * Adapts a PageView2 to the DataListView2 interface. The constructor hands a new PageView2 to
 * LayoutWrapper and keeps a typed reference to it. Most interface methods then forward straight to
 * a single PageView2 call. The two data updates that take a refresh flag go through onUiThread, so
 * they can be called from any thread; the other setters call PageView2 directly on the caller's
 * thread.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class AndroidPageView<V extends DataView<D>, D> extends LayoutWrapper implements DataListView2<V, D> {
    /**
     * Same object as the wrapper's view, kept with its generic type so calls on it need no cast.
     */
    public final PageView2<V, D> pageView;

    public AndroidPageView(final ViewFactory host, final Context context, final ItemLayout<V> factory2) {
        super(new PageView2<V, D>(context, factory2), host);
        // The cast cannot fail, because view holds the PageView2 built in the super call just
        // above.
        pageView = (PageView2<V, D>) view;
    }

    @Override
    public boolean removeData(final D data) {
        return pageView.containsData(data);
    }

    @Override
    public boolean containsItem(final D data) {
        return pageView.setCurrentData(data);
    }

    @Override
    public void setDataSource(final ListModel<D> dataSource) {
        pageView.setModel(dataSource);
    }

    @Override
    public void setViewFactory(final ViewFactory4<V> factory) {
        pageView.forEachView(factory);
    }

    @Override
    public void notifyDataChanged() {
        pageView.refresh();
    }

    @Override
    public void setSizeListener(final InfoListener listener) {
        pageView.setPageViewListener(listener);
    }

    @Override
    public void setRefreshing(final boolean loading) {
        pageView.setViewCenter(loading);
    }

    @Override
    public void setLoadMoreEnabled(final boolean enable) {

    }

    @Override
    public void setOnScrollListener(final Dimension listener) {
        pageView.setMinSize(listener);
    }

    @Override
    public String getTypeName() {
        // Debug text built from the page view's item count, e.g. "AndroidPageView{ size=3}" for
        // three items.
        return "AndroidPageView{ size=" + pageView.getItemCount() + "}";
    }

    @Override
    public List<D> getDataList() {
        return pageView.getViewDatas();
    }

    @Override
    public void setData(final List<? extends D> datas) {
        pageView.setDatas(datas);
    }

    @Override
    public void setDataWithFlag(final List<? extends D> data, final boolean isRefresh) {
        // The update may only be posted, so right after a call from a worker thread the list may
        // not yet show the new data.
        onUiThread(() -> pageView.updateDatas(data, isRefresh));
    }

    @Override
    public void setArrayData(final D[] dataList, final boolean needRefresh) {
        onUiThread(() -> pageView.updateDatas(dataList, needRefresh));
    }

    /**
     * Runs the update at once on the UI thread; from a worker thread (a pushed change) it is
     * posted to the UI thread, as a label's text is.
     */
    private void onUiThread(Runnable update) {
        if (context.isMainThread()) {
            update.run();
        } else {
            context.post(update);
        }
    }

    @Override
    public void setData(final ItemLayout<V> factory) {
        // Gives PageView2 a different item layout from the one passed to the constructor.
        pageView.setFactory(factory);
    }

    @Override
    public void setHeaderVisible(final boolean v) {
        pageView.setAutoFull(v);
    }

    @Override
    public void setFooterVisible(final boolean v) {
        pageView.setAlwaysEnd(v);
    }

    @Override
    public void setEmptyVisible(final boolean v) {
        pageView.setRightFirst(v);
    }

    @Override
    public int getHeaderCount() {
        return pageView.getViewPerLine();
    }

    @Override
    public int getItemCount() {
        return pageView.getViewPrePage();
    }

    @Override
    public int getPageSize() {
        return pageView.getCurrentOff();
    }

    @Override
    public void notifyItemChanged(final int position) {
        pageView.setCurrentOff(position);
    }

    @Override
    public int getFirstVisible() {
        return pageView.getItemCount();
    }

    @Override
    public int getLastVisible() {
        return pageView.getCurrentPage();
    }

    @Override
    public int getItemCount2() {
        return pageView.getPageCount();
    }

    @Override
    public void reload() {
        pageView.prevPage();
    }

    @Override
    public void refresh() {
        pageView.nextPage();
    }

    @Override
    public List<View2> getChildren() {
        // The superclass list is reused as a buffer. It is emptied first, so the result holds only
        // the views PageView2 collects into it.
        final List<View2> children = super.getChildren();
        children.clear();
        pageView.collectViews(children);
        return children;
    }
}

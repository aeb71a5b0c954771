/*
 * Presents a flow layout as a data list view by wrapping a DataListView3, built from the given
 * item layout, inside LayoutWrapper. Data, model, item count, rebinding, child collection and
 * layout factory calls are forwarded to that wrapped adapter. Several other DataListView2
 * operations have empty bodies or return fixed values.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class FlowLayoutAdapter<V extends DataView<D>, D> extends
        LayoutWrapper implements DataListView2<V, D> {
    public final DataListView3<V, D> adapter;

    public FlowLayoutAdapter(ViewFactory ve, Context ctx, ItemLayout<V> layout) {
        super(new DataListView3<V, D>(ctx, layout), ve);
        // Casts super.view back to DataListView3; the cast holds as long as LayoutWrapper keeps in
        // that field the view passed to its constructor above.
        this.adapter = (DataListView3<V, D>) super.view;
    }

    @Override
    public void setDataSource(ListModel<D> store) {
        // The model is handed straight to the wrapped adapter; no data is copied or stored here.
        this.adapter.setModel(store);
    }

    @Override
    public List<D> getDataList() {
        return adapter.getViewDatas();
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getFirstVisible() {
        return adapter.getItemCount();
    }

    @Override
    public void setData(List<? extends D> data) {
        this.adapter.setDatas(data);
    }

    @Override
    public void setArrayData(D[] data, boolean append) {
        this.adapter.setDatas(data);
    }

    @Override
    public void setDataWithFlag(List<? extends D> data, boolean mark) {
        this.adapter.setDatas(data);
    }

    @Override
    public boolean containsItem(D data) {
        return true;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {

    }

    @Override
    public boolean removeData(D data) {
        return true;
    }

    /**
     * Binds each item view to its data again, so a changed state (a picked pay method) shows.
     */
    @Override
    public void notifyDataChanged() {
        this.adapter.rebindItems();
    }

    @Override
    public void notifyItemChanged(int pos) {

    }

    @Override
    public String getTypeName() {
        // Reports the live item count, so three items give "AndroidFlowLayout{ size=3}".
        return "AndroidFlowLayout{ size=" + adapter.getItemCount() + "}";
    }

    @Override
    public List<View2> getChildren() {
        List<View2> views = super.getChildren();
        // Clears whatever the superclass placed in the list, so the result holds only the item
        // views that the adapter collects next.
        views.clear();
        // Fills the same list in place with the adapter's item views, passing this wrapper along,
        // and that list is what is returned.
        this.adapter.collectViews(views, this);
        return views;
    }

    @Override
    public void setOnScrollListener(Dimension l) {

    }

    @Override
    public void setSizeListener(InfoListener l) {

    }

    @Override
    public void setViewFactory(ViewFactory4<V> render) {

    }

    @Override
    public void setData(ItemLayout<V> layout) {
        // Despite its name, this overload swaps the item layout factory used to build item views;
        // the current data is not passed here.
        this.adapter.setFactory(layout);
    }

    public int getFooterCount() {
        return 1;
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @Override
    public void setFooterVisible(boolean visible) {

    }

    @Override
    public void setHeaderVisible(boolean visible) {

    }

    @Override
    public int getPageSize() {
        return 0;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public int getItemCount2() {
        return 1;
    }

    @Override
    public void setRefreshing(boolean b) {

    }

    @Override
    public int getLastVisible() {
        return 1;
    }

    @Override
    public void setEmptyVisible(boolean visible) {

    }

}

package unnamed;

import java.util.List;

/**
 * List view holding data items of type D, each shown by a view V.
 */
public interface DataListView2<V extends DataView<D>, D> extends ViewDataHost<V, D>, ListView2<V, D> {

    void setOnScrollListener(Dimension onScrollListener);

    void setData(List<? extends D> model);

    /**
     * Same as setData, plus a scrollTop flag passed by the caller.
     */
    void setDataWithFlag(List<? extends D> model, boolean scrollTop);

    void setViewFactory(ViewFactory4<V> factory);

    void setArrayData(D[] model, boolean scrollTop);

    List<D> getDataList();

    void setLoadMoreEnabled(boolean b);

    boolean removeData(D model);

    void notifyDataChanged();

    void notifyItemChanged(int index);

    int getHeaderCount();

    void setRefreshing(boolean finish);

    int getItemCount2();

    void setEmptyVisible(boolean emptyVisible);

    int getFirstVisible();

    int getLastVisible();

    void setFooterVisible(boolean show);

    void setHeaderVisible(boolean show);

    /** Lays the list out again (invalidateLayout), for ListView2 and PanelBuilder alike. */
    @Override
    default void relayout() {
        invalidateLayout();
    }

    /** The number of items, as DataViewHolder.getCount reads it (getFirstVisible). */
    default int getCount() {
        return getFirstVisible();
    }

    /** Redraws the items from the data (notifyDataChanged). */
    default void refreshItems() {
        notifyDataChanged();
    }
}

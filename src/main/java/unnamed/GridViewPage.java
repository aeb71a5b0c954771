/*
 * Wraps an Android GridView that shows items through an adapter bound to an item layout. Each time
 * the grid's layout changes, column count, spacing and item size are recomputed from that layout.
 * Scroll callbacks track whether the last item is visible. When scrolling stops there and the
 * listener is a PageLoader using real pagination, the last item is passed to loadNewPage. Data
 * refreshes and item-width changes are reported through the InfoListener, and visible children are
 * gathered from the views' tags into one reused list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class GridViewPage<V extends DataView<D>, D> extends ViewWrap
        implements DataView2<V, D>, View.OnLayoutChangeListener, AbsListView.OnScrollListener {

    public final GridView gridView;
    public final ListAdapter2<D> adapter;
    /**
     * Replaced by setPage; its margins and item sizes drive onLayoutChange.
     */
    public ItemLayout<V> itemProvider;
    /**
     * Reused by getChildren and cleared on each call, so a list returned earlier changes on the
     * next call.
     */
    public List<View2> cachedViews;
    public InfoListener listener;
    /**
     * Last item width reported to the listener; it starts at 0, so the first non-zero width is
     * reported.
     */
    public int columnWidth = 0;
    /**
     * 加载更多
     */
    public boolean atListEnd;

    public GridViewPage(final ViewFactory viewFactory, Context ctx, ItemLayout<V> itemProvider) {
        super(viewFactory);
        this.itemProvider = itemProvider;
        // An ItemAdapter layout gets the multi-type adapter and any other layout gets the wrapping
        // one; this choice is fixed, so a later setPage binds into the same adapter.
        if (itemProvider instanceof ItemAdapter)
            adapter = new MultiTypeListAdapter<V, D>();
        else
            adapter = new WrapListAdapter<V, D>();
        gridView = new GridView(ctx) {

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
                // Any height mode other than EXACTLY measures the grid as 0 by 0, so it takes no
                // space unless its parent gives an exact height.
                if (heightSpec != MeasureSpec.EXACTLY) {
                    setMeasuredDimension(0, 0);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        gridView.setOnScrollListener(this);
        // Color 0 is transparent, both for the cache hint here and for the selector set below.
        gridView.setCacheColorHint(0);
        adapter.bind(itemProvider);
        gridView.setAdapter(adapter);
        gridView.addOnLayoutChangeListener(this);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setPadding(0, 0, 0, 0);
    }

    @Override
    public View getRootView() {
        return gridView;
    }

    @Override
    public void setCount(int count) {
        gridView.setBackgroundColor(count);
    }

    public void setHorizontalSpacing(int paddingLeft) {
        gridView.setHorizontalSpacing(paddingLeft);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public List getDatas() {
        return adapter.getItems();
    }

    @Override
    public void refresh() {
        // The adapter is notified before the listener, so the listener sees the updated data.
        adapter.notifyDataChanged();
        if (listener != null)
            listener.onInfoChange();
    }

    public void setNumColumns(int count){
        gridView.setNumColumns(count);
    }

    public void setVerticalSpacing(int paddingTop) {
        gridView.setVerticalSpacing(paddingTop);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // Runs on every layout change, including passes that keep the same bounds, and recomputes
        // all sizing from the new bounds.
        int xMargin = itemProvider.getXMargin(width);
        int yMargin = itemProvider.getYMargin(height);
        setHorizontalSpacing(xMargin);
        setVerticalSpacing(yMargin);
        int itemWidth = itemProvider.getItemWidth(width, height);
        int itemHeight = itemProvider.getItemHeight(width, height);
        // Every column but the last carries one spacing, hence adding xMargin once to the width.
        // Width 1000, xMargin 20, itemWidth 180 gives 1020 / 200 = 5 columns. When itemWidth + xMargin
        // is 0, numColumns is 0.
        int columnStride = itemWidth + xMargin;
        int numColumns = columnStride == 0 ? 0 : (width + xMargin) / columnStride;
        // The adapter receives the item size so each item view can be laid out at it.
        adapter.setLayoutSize(itemWidth, itemHeight);
        setNumColumns(numColumns);
        gridView.setColumnWidth(itemWidth);
        // The listener hears only real width changes, not every layout pass.
        if (columnWidth != itemWidth) {
            columnWidth = itemWidth;
            if (listener != null)
                listener.onItemWidthChange(itemWidth);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PageLoader listener with real pagination updates atListEnd; in every other case
        // it keeps its last value.
        if (listener != null && listener instanceof PageLoader) {
            PageLoader loader = (PageLoader) listener;
            if (loader.isRealPagination()) {
                // First visible 10 with 8 visible out of 18 total gives 18 >= 18, so the end is
                // reached.
                if (firstVisibleItem + visibleItemCount >= totalItemCount)
                    atListEnd = true;
                else
                    atListEnd = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppLog.debugFormat("AndroidGridView", "onScrollStateChanged %d", scrollState);
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            // The grid's context is cast to Activity to find the view that currently has focus.
            Activity host = (Activity) view.getContext();
            View currentFocus = host.getCurrentFocus();
            AppLog.debugFormat("AndroidGridView", "currentFocus=%s", currentFocus);
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } else if (scrollState == SCROLL_STATE_IDLE) {
            // A new page is asked for only when scrolling stops at the end and at least one item
            // exists; the last item is passed to loadNewPage.
            if (atListEnd && listener != null && listener instanceof PageLoader) {
                PageLoader loader = (PageLoader) listener;
                if (loader.isRealPagination()) {
                    List<D> items = getDatas();
                    if (items.size() == 0)
                        return;
                    D last = items.get(items.size() - 1);
                    loader.loadNewPage(last);
                }
            }
        }
    }

    @Override
    public void setPage(DataPage<V> page) {
        // The page is cast to ItemLayout so later layout changes use its sizes.
        this.itemProvider = (ItemLayout<V>) page;
        adapter.bind(page);
    }

    @Override
    public void setDataArray(D[] datas) {
        adapter.setItems(datas);
    }

    @Override
    public void setDataList(List<D> datas) {
        adapter.setItems(datas);
    }

    @Override
    public void setListener(InfoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean containsItem(D item) {
        // Refreshes the adapter, scrolls to the item's position and notifies the listener, then
        // always returns false; for an absent item indexOf gives -1, which is passed to
        // smoothScrollToPosition.
        adapter.notifyDataChanged();
        List<D> items = adapter.getItems();
        int index = items.indexOf(item);
        gridView.smoothScrollToPosition(index);
        if (listener != null)
            listener.onInfoChange();
        return false;
    }

    @Override
    public List<View2> getChildren() {
        // Returns null when the grid has no children or when collecting them throws. Otherwise it
        // returns cachedViews, holding the view of each child whose tag is a DataView.
        int childCount = gridView.getChildCount();
        if (childCount > 0) {
            try {
                List<View2> arr = cachedViews;
                if (arr == null) {
                    arr = new ArrayList<View2>(childCount);
                    cachedViews = arr;
                } else {
                    arr.clear();
                }
                for (int i = 0; i < childCount; i++) {
                    View view = gridView.getChildAt(i);
                    // Children without a tag are skipped; a tag of another type throws, and the
                    // catch turns that into null.
                    DataView<?> item = (DataView<?>) view.getTag();
                    if (item != null) {
                        arr.add(item.getView());
                    }
                }
                return arr;
            } catch (Throwable e) {
                AppLog.error("AndroidGridView", e);
                return null;
            }
        } else {
            return null;
        }
    }

}

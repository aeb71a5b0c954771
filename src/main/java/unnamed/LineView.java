/*
 * Lays out one horizontal row of data-bound child views, reusing them across layouts, and ends the
 * row at the first child that does not fit. items holds all the data, and views holds the child
 * views, which the ItemLayout factory creates only when needed. When the row overflows and no
 * PageListener is set, the overflow item is bound into the last slot and that view becomes
 * moreStartView, which the ListDiffer is told about and getMores counts from. With a PageListener,
 * the row is marked full and the page's items are recorded in itemsByPage. setDatas resets all
 * this state, and setItems lays out again at the current size.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineView<V extends DataView<D>, D> extends BaseLayout {

    public final List<D> items;

    public final List<V> views;

    public ItemLayout<V> factory;
    public int xStart;
    public int yStart;

    public ListDiffer<V, D> lineViewListener ;

    public DataView<D> moreStartView;

    /**
     * Turns on the collection of pageItems. It is set by setDatas for non-empty data, by setItems
     * when no overflow item is given, and by setLineViewPageListener.
     */
    public boolean paged;
    public boolean pageFull;
    public int page;
    public int totalPage;
    /**
     * Maps a page number to a copy of the items laid out on it; an entry is written when a page
     * overflows and when the last item of items is placed.
     */
    public Map<Integer, List<D>> itemsByPage;
    public PageListener pageListener;
  /**
   * Items placed on the current page. Once paging is on and this list is non-empty, layoutItems
   * lays out only these items instead of all of them.
   */
  public    List<D> pageItems;

    /**
     * Bound into the last visible slot when the items do not fit and no PageListener is set.
     */
    public D overflowItem;



    public LineView(Context context, ItemLayout<V> factory) {
        super(context);
        this.factory = factory;
        items = new ArrayList<>(64);
        views = new ArrayList<>(32);
        xStart = 0;
        lineViewListener = null;
        moreStartView = null;
        itemsByPage = new HashMap<>();
        pageItems = new ArrayList<>();

    }




    /**
     * A null list keeps the current items and overflow item but still triggers a layout; a null
     * overflow item turns paging on.
     */
    public void setItems(List<D> newItems, D overflow) {
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);
            pageItems.clear();
            overflowItem = overflow;
            if (overflow == null) {
                paged = true;
            }
        }
        relayout4();
    }

    /**
     * Uses the view's current size. A width under 10, as before the view's first layout, places
     * nothing.
     */
    public final void relayout4() {
        layoutItems(this.getWidth(), this.getHeight());
    }

    public ItemLayout<V> getFactory() {
        return factory;
    }

    public V getFirstItem() {
        if (items.isEmpty() || views.isEmpty())
            return null;
        return views.get(0);
    }

    public int getItemCount() {
        return items.size();
    }

    public ListDiffer<V, D> getLineViewListener() {
        return lineViewListener;
    }


    /**
     * Returns the items from the position of moreStartView in views to the end of items, so the
     * overflow slot and everything after it count as more. The list is empty when nothing
     * overflowed.
     */
    public List<D> getMores() {
        List<D> list = new ArrayList<D>();
        if (moreStartView == null) {
            return list;
        }
        int idx = views.indexOf(moreStartView);
        for (int i = idx; i < this.items.size(); i++) {
            list.add(items.get(i));
        }
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }


    public int getxStart() {
        return xStart;
    }

    public int getyStart() {
        return yStart;
    }

    /**
     * Removes all native children and clears every list and the page state, so views are created
     * again on the next layout; paging stays on only for non-empty data.
     */
    public void setDatas(List<D> datas) {
        pageFull = false;
        page = 1;
        totalPage = 0;
        items.clear();
        views.clear();
        itemsByPage.clear();
        pageItems.clear();
        this.removeAllViews();
        paged = datas != null && !datas.isEmpty();
        setItems(datas, null);
    }

    public void setFactory(ItemLayout<V> factory) {
        this.factory = factory;
    }

    public void setLineViewListener(ListDiffer<V, D> listener) {
        lineViewListener = listener;
    }

    /**
     * Also switches paging on from page 1, so overflow is then reported as a full page instead of
     * shown as an overflow item.
     */
    public void setLineViewPageListener(PageListener listener) {
        pageListener = listener;
        paged = true;
        page = 1;
    }

    public void setxStart(int prefixWidth) {
        this.xStart = prefixWidth;
    }

    public void setyStart(int yStart) {
        this.yStart = yStart;
    }

    @Override
    public String toString() {
        return "LineView{" + name + "}";
    }



    public void layoutItems(int width, int height) {
        if (width < 10) {
            return;
        }

        // Children are placed left to right starting at xStart, each taking its measured width
        // plus xwidth, with xmargin between neighbours.
        int leftpos = xStart;
        int xmargin = factory.getXMargin(width);
        int yheight = factory.getItemHeight(width, height);
        int xwidth = factory.getItemWidth(width, height);

        List<D> layoutItems;
        if (paged && !pageItems.isEmpty()) {
            layoutItems = pageItems;
        } else {
            layoutItems = items;
        }

        V moreChild = null;
        int n = 0;
        for (; n < layoutItems.size(); n++) {
            D viewData = layoutItems.get(n);
            V viewObject;
            // New views are created only when the row needs more than already exist; existing
            // views are rebound, so views only grows until setDatas clears it.
            if (views.size() < n + 1) {
                viewObject = factory.newView();
                views.add(viewObject);
                this.addView(viewObject.getView().getNativeView(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                viewObject = views.get(n);
            }
            View2 child = viewObject.getView();
            viewObject.bindViewData(viewData);
            child.measureView();
            child.getNativeView().setVisibility(VISIBLE);

            int cmw = child.getNativeView().getMeasuredWidth();
            // A child fits only if, after it, one more xwidth still fits before width minus
            // xwidth. Example: width 300, xwidth 10, xmargin 5 and leftpos 200; a child 76 wide
            // needs 200 + 5 + 76 + 10 = 291, which is more than 290, so the row overflows at that
            // child.
            if (leftpos + xmargin + cmw + xwidth > width - xwidth) {
                if (pageListener == null) {
                    viewObject.bindViewData(overflowItem);
                    child.measureView();
                    cmw = child.getNativeView().getMeasuredWidth();
                    int chHeight = yheight > 0 ? yheight : child.getNativeView().getMeasuredHeight();
                    // When even the overflow item does not fit after leftpos, it is bound into the
                    // previous view instead, at that view's left edge and with the width measured
                    // for the overflow item. n is not advanced, so the current view is hidden by
                    // the loop below.
                    if (n > 0 && leftpos + xmargin + cmw > width) {
                        // the overflow item takes the place of the previous view
                        viewObject = views.get(n - 1);
                        viewObject.bindViewData(overflowItem);
                        int last = n - 1;
                        layoutChild(views.get(last).getView().getNativeView(),
                                views.get(last).getView().getNativeView().getLeft(), yStart, cmw, chHeight);
                    } else {
                        layoutChild(child.getNativeView(), leftpos, yStart, cmw + xwidth, chHeight);
                        // the overflow view itself stays visible
                        n++;
                    }
                    moreChild = viewObject;
                } else {
                    // Paged mode stores a copy of the current page's items before marking the page
                    // full. The break leaves n at the first item not placed, so that view and all
                    // later ones get hidden.
                    if (!pageItems.isEmpty()) {
                        itemsByPage.put(page, new ArrayList<D>(pageItems));
                    }
                    pageFull = true;
                }
                break;
            } else {
                layoutChild(child.getNativeView(), leftpos, yStart, cmw + xwidth, yheight > 0 ? yheight : child.getNativeView()
                        .getMeasuredHeight());
                leftpos += cmw + xmargin + xwidth;
                // Each placed item is added to the current page only once, so a second layout of
                // the same page does not add it again.
                if (paged && !pageItems.contains(viewData)) {
                    pageItems.add(viewData);
                }
                indexOfItem(viewData);

                // Placing the last item of items marks this page as the final one: totalPage
                // becomes page and the page's items are stored.
                if (!items.isEmpty() && items.get(items.size() - 1).equals(viewData)) {
                    totalPage = page;
                    itemsByPage.put(totalPage, new ArrayList<D>(pageItems));
                }
            }
        }
        // In paged mode with a listener, every layout reports whether the page filled up,
        // including when it did not.
        if (paged && pageListener != null) {
            pageListener.onPageStateChanged(pageFull);
        }
        // Unused views are hidden rather than removed, so a later layout can bind them again.
        for (int i = n; i < views.size(); i++) {
            views.get(i).getView().setVisibility(GONE);
        }
        // The listener is cleared on every layout but given a diff only when the overflow view
        // changed, which includes changing to null.
        if (lineViewListener != null) {
            lineViewListener.clear();
        }
        if (moreStartView != moreChild) {
            moreStartView = moreChild;
            if (lineViewListener != null) {
                lineViewListener.diff(moreChild, views, layoutItems);
            }
        }
    }

    @Override
    public void layoutContent(int dx, int dy, int width, int height) {
        // Only the size is used; the row always starts at xStart and yStart, whatever the offsets.
        layoutItems(width, height);
    }

    /**
     * Adds every child view, hidden ones included, in order, and sets parent on each of them.
     */
    public void collectViews(List<View2> list, View2 parent) {
        for(V dataView : this.views) {
            View2 dataView2 = dataView.getView();
            dataView2.setParent(parent);
            list.add(dataView2);
        }
    }

    /**
     * Linear search using equals; it returns 0 both for the first item and for an item that is not
     * found.
     */
    public int indexOfItem(D item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                return i;
            }
        }
        return 0;
    }

}

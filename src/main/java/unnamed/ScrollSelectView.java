/*
 * Shows a horizontal strip of pooled item views, one per non-null data element, and pages through
 * it. Wide factories host the strip in a layout container; narrow ones use a horizontal scroller.
 * setData rebuilds the strip through relayout, which binds views, measures the row and stores its
 * width for the paging math. Offsets pass through getScrollOffset and scrollBy: 0 is the start,
 * and values grow more negative as content moves left. The Stateful listener is told whether the
 * content overflows and whether either end has been reached.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ScrollSelectView<V extends DataView<D>, D> implements ScrollListener
{
    /**
     * The pool grows to the data size and never shrinks, so it can hold more views than dataList
     * has items.
     */
    public final List<V> itemViews = new ArrayList<V>();

    public final List<D> dataList = new ArrayList<D>();

    /**
     * The constructor sets exactly one of scroller and listScroller; the other methods test
     * listScroller for null to choose a path.
     */
    public LayoutContainer scroller;

    public PanelBuilder container;

    public DataSession listScroller;

    public final View2 rootView;
    /**
     * relayout sets its width to the measured content width, and refreshArrows uses it to find the
     * far end.
     */
    public LayoutParams containerParams;

    public final ItemLayout<V> viewFactory;

    public final LayoutParams contentParams = new LayoutParams(-2, -1);

    public Stateful<V, D> listener;

    public ScrollSelectView(final ViewFactory vf, final ItemLayout<V> viewFactory2)
    {
        super();
        this.viewFactory = viewFactory2;
        this.container = vf.newRow();
        this.containerParams = new LayoutParams(-2, -1);
        if (vf.isWide())
        {
            this.scroller = vf.createLayoutContainer();
            this.scroller.addChildWithLayout(this.container, this.containerParams);
            this.rootView = this.scroller;
            this.scroller.setAdapter(this);
        }
        else
        {
            this.listScroller = vf.createHorizontalScroller(null, null, this.container, this.containerParams);
            this.rootView = this.listScroller;
        }
        // Each item gets half the factory's x-margin on each side; an x-margin of 10 gives 5 left
        // and 5 right, so neighbours are 10 apart.
        final int margin = viewFactory2.getXMargin(0) / 2;
        this.contentParams.leftMargin = margin;
        this.contentParams.rightMargin = margin;
    }

    public void setListener(final Stateful<V, D> listener2)
    {
        this.listener = listener2;
    }

    /**
     * The callback is ignored; arrow state is refreshed in onScroll instead.
     */
    public void setScrollCallback(final ScrollListener scrollCallback)
    {
        // do nothing
    }

    public void showNextPage()
    {
        if (this.dataList.isEmpty())
        {
            return;
        }
        final V lastFullShowItem = this.getLastFullShownItem();
        AppLog.infoFormat("ScrollSelectView", "nextPage lastFullShowItem = %s", (lastFullShowItem == null) ? "null" : lastFullShowItem.getViewData());
        // If no item is fully visible, the offset moves one viewport width further; for example,
        // offset -100 with width 400 becomes -500.
        if (lastFullShowItem == null)
        {
            final int lastOfs = this.getScrollOffset();
            this.scrollBy(lastOfs - this.rootView.getWidth());
        }
        else
        {
            // If the last fully shown item is the final element, nothing moves. Otherwise that
            // item's right edge is placed at the viewport's left edge; for example, left 300 and
            // width 80 give offset -380.
            if (lastFullShowItem.getViewData() == this.dataList.get(this.dataList.size() - 1))
            {
                return;
            }
            final View2 lastFullShowItem2 = lastFullShowItem.getView();
            this.scrollBy(-lastFullShowItem2.getLeft() - lastFullShowItem2.getWidth());
        }
        this.refreshArrows();
    }

    public void showPrevPage()
    {
        if (this.dataList.isEmpty())
        {
            return;
        }
        final int lastOfs = this.getScrollOffset();
        // An offset of 0 or more means the start is already shown.
        if (lastOfs >= 0)
        {
            return;
        }
        final V firstFullShowItem = this.getFirstFullShownItem();
        AppLog.infoFormat("ScrollSelectView", "prePage FirstFullShowItem = %s", (firstFullShowItem == null) ? "null" : firstFullShowItem.getViewData());
        // Jumps to 0 when nothing is fully visible or the first element is. Otherwise findEdgeItem
        // picks an item about one viewport to the left, and that item becomes the leftmost.
        if (firstFullShowItem == null || firstFullShowItem.getViewData() == this.dataList.get(0))
        {
            this.scrollBy(0);
        }
        else
        {
            final V v = this.findEdgeItem(firstFullShowItem);
            this.scrollBy(-v.getView().getLeft());
        }
        this.refreshArrows();
    }

    public final void refreshArrows()
    {
        if (this.listener != null)
        {
            final int offset = this.getScrollOffset();
            // setEnabled turns true once the offset reaches the far end, which is the viewport
            // width minus the content width (400 - 1000 = -600). setSelected is true at the start,
            // where the offset is 0 or more.
            this.listener.setEnabled(offset <= this.rootView.getWidth() - this.containerParams.width);
            this.listener.setSelected(offset >= 0);
        }
    }

    public final void relayout()
    {
        this.container.refresh4();
        // The first dataList.size() pooled views are rebound in order and reinserted; extra pooled
        // views are not inserted.
        this.addItem(this.dataList.size());
        for (int i = 0; i < this.dataList.size(); i++)
        {
            final D data = this.dataList.get(i);
            final V itemView = this.itemViews.get(i);
            itemView.bindViewData(data);
            this.container.insertChild(itemView.getView(), this.contentParams);
        }
        this.container.measureView();
        final Dimension container = this.container.getMeasuredSize();
        this.containerParams.width = container.width;
        AppLog.infoFormat("ScrollSelectView", "viewWidth=%d needWidth=%d", this.rootView.getWidth(), container.width);
        if (this.listener != null)
        {
            // setChecked reports overflow: it is true when the measured width exceeds the visible
            // width.
            this.listener.setChecked(container.width > this.rootView.getWidth());
        }
        this.rootView.invalidateLayout();
    }

    public final V findEdgeItem(V fullShow)
    {
        // Returns the first item whose left edge is no more than one viewport width left of
        // fullShow. If that item is fullShow itself, the one before it is returned so the page
        // still moves. The first pooled view is the fallback.
        final int targetLeft = fullShow.getView().getLeft() - this.rootView.getWidth();
        V item = null;
        for (final V cur : this.itemViews)
        {
            if (cur.getView().getLeft() >= targetLeft)
            {
                if (cur == fullShow)
                {
                    if (item != null)
                    {
                        return item;
                    }
                }
                return cur;
            }
            item = cur;
        }
        return this.itemViews.get(0);
    }

    public View2 getRootView()
    {
        return this.rootView;
    }

    public PanelBuilder getContainer()
    {
        return this.container;
    }

    public void scrollBy(final int ofs)
    {
        // ofs is an absolute offset, not a delta. The scroller path stores it directly, and the
        // container path stores its negation, which getScrollOffset negates back.
        if (this.listScroller != null)
        {
            this.listScroller.setXOff(ofs);
        }
        else
        {
            this.scroller.setGravity2(-ofs);
        }
        this.refreshArrows();
    }

    public void addElement(final ChildPainter childPainter)
    {
        this.container.setTheme(childPainter);
    }

    public synchronized void setData(final List<D> listData)
    {
        // A null list empties the strip. Null elements are dropped, so view indices follow only
        // the non-null data.
        this.dataList.clear();
        if (listData != null)
        {
            for (D data : listData)
            {
                if (data == null)
                {
                    continue;
                }
                this.dataList.add(data);
            }
        }
        this.relayout();
    }

    public synchronized V getLastFullShownItem()
    {
        if ((this.itemViews.isEmpty()) || (this.dataList.isEmpty()))
        {
            return null;
        }
        final int offset = this.getScrollOffset();
        // Scans from the end for the first item whose right edge fits the visible span; offset
        // -200 with width 400 gives a threshold of 600.
        final int rightThresh = this.rootView.getWidth() - offset;
        for (int i = Math.min(this.dataList.size(), this.itemViews.size()) - 1; i >= 0; --i)
        {
            final V item = this.itemViews.get(i);
            final View2 view = item.getView();
            if (view.getLeft() + view.getWidth() <= rightThresh)
            {
                return item;
            }
        }
        return null;
    }

    public V getFirstItem()
    {
        if ((this.itemViews.isEmpty()) || (this.dataList.isEmpty()))
        {
            return null;
        }
        return this.itemViews.get(0);
    }

    public final void addItem(final int number)
    {
        while (this.itemViews.size() < number)
        {
            this.itemViews.add(this.viewFactory.newView());
        }
    }

    public int getItemOffset(V item)
    {
        return (item == null) ? 0 : item.getView().getLeft();
    }

    public int getScrollOffset()
    {
        return (this.listScroller == null) ? (-this.scroller.getCount()) : this.listScroller.getYOff();
    }

    public synchronized V getFirstFullShownItem()
    {
        if ((this.itemViews.isEmpty()) || (this.dataList.isEmpty()))
        {
            return null;
        }
        // Returns the first item whose left edge is at or past the scrolled-off amount; offset
        // -200 selects the first item with left >= 200.
        final int leftThresh = -this.getScrollOffset();
        for (int i = 0, n = Math.min(this.dataList.size(), this.itemViews.size()); i < n; ++i)
        {
            final V item = this.itemViews.get(i);
            if (item.getView().getLeft() >= leftThresh)
            {
                return item;
            }
        }
        return null;
    }

    public void scrollToItem(V item)
    {
        if (item == null)
        {
            return;
        }
        final int start = item.getView().getLeft();
        final int offset = -this.getScrollOffset();
        // An item cut off on the left is aligned to the left edge, and an item past the right edge
        // is aligned to the right edge. A fully visible item causes no scroll.
        if (start < offset)
        {
            this.scrollBy(-start);
        }
        else
        {
            final int right = offset + this.rootView.getWidth();
            final int end = start + item.getView().getWidth();
            if (end > right)
            {
                this.scrollBy(this.rootView.getWidth() - end);
            }
        }
    }

    @Override
    public void onScroll()
    {
    	refreshArrows();
    }
}

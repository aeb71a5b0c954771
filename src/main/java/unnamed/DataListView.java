/*
 * Wraps a data list in a panel with a title label and an optional page-info view, laid out either
 * as a column or as a row. The shorter constructors fill in defaults and chain to the
 * nine-argument one. That constructor creates the list holder, attaches page info and mouse-wheel
 * scrolling only when the holder has a primary list view, and inserts the children in the order
 * title, list, page info. Later calls pass data and refreshes straight through to the holder.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DataListView<V extends DataView<D>, D> {
    /**
     * Null unless page info was requested and the holder has a primary view.
     */
    public PageInfoView scrollHelper;
    /**
     * Holds the layout of the page-info view; null when no page info was added.
     */
    public LayoutParams layoutParams;
    public final ModeView panel;
    public final DataViewHolder<V, D> listView;
    public final ControllerView titleLabel;

    public DataListView(ViewFactory viewFactory, String str, ItemLayout<V> layout) {
        // Defaults are a horizontal layout, a title size of 16 converted by the factory, and
        // factory-made title margins; through the next constructor, page info and wheel scrolling
        // are both on.
        this(viewFactory, str, layout, false, viewFactory.toPixels(16), null);
    }

    public void setItems(List<D> list) {
        this.listView.setDatas(list);
    }

    /**
     * Reloads the holder's data, then repaints; clearItems does the same reload without the
     * repaint.
     */
    public void refresh() {
        this.listView.reload();
        this.listView.repaint();
    }

    public DataListView(ViewFactory viewFactory, String str, ItemLayout<V> layout, boolean vertical, int titleSize, LayoutParams titleParams) {
        // Turns both page info and wheel scrolling on.
        this(viewFactory, str, layout, vertical, titleSize, titleParams, true, true);
    }

    /**
     * False means the holder has no primary list view, so no page info or wheel listener was
     * attached.
     */
    public final boolean isListReady() {
        return this.listView.hasPrimaryView();
    }

    public void setItemsArray(D[] dArr, boolean z) {
        this.listView.setDatasArray(dArr, z);
    }

    public DataListView(ViewFactory viewFactory, String str, ItemLayout<V> layout, boolean vertical, int titleSize, LayoutParams titleParams, boolean showExtras) {
        // One flag drives both page info and wheel scrolling.
        this(viewFactory, str, layout, vertical, titleSize, titleParams, showExtras, showExtras);
    }

    public void setTitle(String str) {
        this.titleLabel.setText(str);
        // The panel lays itself out again because the new title text can change the label's size.
        this.panel.invalidateLayout();
    }

    public void clearItems() {
        this.listView.reload();
    }

    public DataListView(ViewFactory viewFactory, String str, ItemLayout<V> layout, boolean vertical, int titleSize, LayoutParams titleParams, boolean showPageInfo, boolean enableWheel) {
        // plainHolder false means the holder is built by DataViewHolder.create rather than by
        // wrapping a plain list view.
        this(viewFactory, str, layout, vertical, titleSize, titleParams, showPageInfo, enableWheel, false);
    }

    // Lays out the title, the list and the optional page info vertically or horizontally
    public DataListView(ViewFactory viewFactory, String str, ItemLayout<V> layout, boolean vertical, int titleSize, LayoutParams titleParams, boolean showPageInfo, boolean enableWheel, boolean plainHolder) {
        new ArrayList<>();
        this.panel = vertical ? viewFactory.createVerticalPanel() : viewFactory.createHorizontalPanel();
        // plainHolder wraps the factory's list view directly; otherwise DataViewHolder.create
        // builds the holder.
        if (plainHolder) {
            this.listView = new DataViewHolder<>(viewFactory.createListView(layout));
        } else {
            this.listView = DataViewHolder.create(viewFactory, layout);
        }
        PageInfoView pageInfo = null;
        if (this.listView.hasPrimaryView()) {
            DataListView2<V, D> itemList = this.listView.getPrimaryView();
            if (showPageInfo) {
                // Page info gets orientation flags opposite to each other, derived from the
                // panel's direction, and is registered as the list's size listener.
                pageInfo = new PageInfoView(viewFactory, itemList, !vertical, vertical, this.panel);
                itemList.setSizeListener(pageInfo);
                this.scrollHelper = pageInfo;
            }
            if (enableWheel) {
                itemList.setMouseWheelListener(new WheelAdapter(itemList));
            }
        }
        // The list starts scrolled to position 0 whichever holder type was built.
        this.listView.setScrollPosition(0);
        this.titleLabel = viewFactory.createNamedLabel(str, viewFactory.getDefaultTextStyle(), titleSize);
        if (vertical) {
            // The default column title margins 15, 15, 0, 8 pass through the factory;
            // caller-supplied params are used unchanged.
            if (titleParams == null) {
                titleParams = new LayoutParams();
                titleParams.setMarginsFrom(viewFactory, 15, 15, 0, 8);
            }
            this.panel.insertChild(this.titleLabel, titleParams);
            View2 listContent = this.listView.resolveView();
            LayoutParams layoutParams3 = new LayoutParams(-1, 0);
            // Only the list gets a weight; the title and page info keep their own params.
            layoutParams3.setWeight(1);
            this.panel.insertChild(listContent, layoutParams3);
            if (pageInfo != null) {
                ModeView pageView = pageInfo.getView();
                LayoutParams gravity = new LayoutParams();
                gravity.setGravity(1);
                gravity.setMargins(0, 8, 0, 5);
                // Stored for getLayoutParams; the column case returns here or at the next return,
                // so the row code below runs only for horizontal layouts.
                this.layoutParams = gravity;
                this.panel.insertChild(pageView, gravity);
                return;
            }
            return;
        }
        // In a row the default title margins are 0, 0, 10, 0, the list is weighted along the
        // width, and page info follows with a left margin of 8.
        if (titleParams == null) {
            titleParams = new LayoutParams();
            titleParams.setMarginsFrom(viewFactory, 0, 0, 10, 0);
        }
        this.panel.insertChild(this.titleLabel, titleParams);
        View2 listContent = this.listView.resolveView();
        LayoutParams layoutParams4 = new LayoutParams(0, -1);
        layoutParams4.setWeight(1);
        this.panel.insertChild(listContent, layoutParams4);
        if (pageInfo != null) {
            ModeView pageView = pageInfo.getView();
            LayoutParams gravity2 = new LayoutParams();
            gravity2.setGravity(16);
            gravity2.setMargins(8, 0, 0, 0);
            this.layoutParams = gravity2;
            this.panel.insertChild(pageView, gravity2);
        }
    }

    public ModeView getPanel() {
        return this.panel;
    }

    public PageInfoView getScrollHelper() {
        return this.scrollHelper;
    }

    public LayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    public DataViewHolder<V, D> getListView() {
        return this.listView;
    }

    /**
     * Returns the holder's current data list.
     */
    public List<D> getItems() {
        return this.listView.getDatas();
    }
}

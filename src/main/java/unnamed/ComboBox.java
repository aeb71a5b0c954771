/*
 * Implements a drop-down chooser. Each addItem binds a view from the adapter, wraps it in a row
 * holder inside the popup layout, and stores the data in items and the pair in wrappers at the
 * same index. A row click, selectIndex and selectValue all go through setSelected, which recolors
 * the old and new rows, tells the adapter, hides the popup, recomputes selectedIndex and notifies
 * the listener. showPopup places the popup below the anchor at the anchor's width, and the first
 * item added becomes the selection.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComboBox<V extends DataView<D>, D> {

    /**
     * Parallel to wrappers: the item at index i is shown by the pair at index i, because addItem
     * appends to both together.
     */
    public final List<D> items;
    public final List<ValueCallbackPair<V>> wrappers;
    public final PanelBuilder anchor;
    public final int gap;
    public final ItemPickerAdapter<V, D> adapter;
    public final ViewFactory parent;
    public final HeaderView popup;
    public int selectedIndex;
    public ValueCallbackPair<V> selected;
    public Color normalColor;
    public Color selectedColor;
    public ItemSelectListener listener;
    /**
     * Upper bound for the popup height in showPopup; it starts at 204.
     */
    public int maxHeight;

    public ComboBox(final ActivityHost taskHost, final ItemPickerAdapter<V, D> adapter, final PanelBuilder anchor, final int gap) {
        this.selectedIndex = -1;
        this.selected = null;
        this.normalColor = Color.WHITE;
        this.selectedColor = new Color(-5592321);
        this.maxHeight = 204;
        this.popup = new HeaderView(taskHost);
        this.adapter = adapter;
        this.parent = taskHost.getUiContext();
        this.anchor = anchor;
        this.gap = gap;
        this.items = new ArrayList<D>();
        this.wrappers = new ArrayList<ValueCallbackPair<V>>();
    }

    /**
     * Static accessors used by the anonymous listeners below. `getGap` returns `gap`.
     */
    public static void selectItem(final ComboBox colComboBox, final ValueCallbackPair valueCallbackPair) {
        colComboBox.setSelected(valueCallbackPair);
    }

    public static int getGap(final ComboBox colComboBox) {
        return colComboBox.gap;
    }

    public static int getContentWidth(final ComboBox colComboBox) {
        return colComboBox.getAnchorWidth();
    }

    public static PanelBuilder getAnchor(final ComboBox colComboBox) {
        return colComboBox.anchor;
    }

    /** Puts the header and the rows into the shown popup (as ComboBox2.updateView). */
    public void updateView() {
        this.popup.attachHeader();
    }

    /**
     * Indices at or past items.size() are ignored. Otherwise setSelected sets selectedIndex again
     * from the wrapper's position.
     */
    public void selectIndex(final int selectedIndex) {
        if (selectedIndex < this.items.size()) {
            this.selectedIndex = selectedIndex;
            this.setSelected(this.wrappers.get(selectedIndex));
        }
    }

    public void addAll(final D[] array) {
        // A null array adds nothing, and addItem skips null entries.
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                this.addItem(array[i]);
            }
        }
    }

    public void addItem(final D d) {
        if (d != null) {
            this.items.add(d);
            final V adapter = this.adapter.newView();
            adapter.bindViewData(d);
            final PanelBuilder panel = this.popup.getLayout();
            // A divider goes before every row except the first, so n items produce n - 1 dividers.
            if (this.items.size() > 1) {
                panel.insertChild(this.parent.createDivider(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            }
            final LayoutHolder layoutHolder = this.parent.createLayoutHolder();
            // The pair holds the item view as its value and the row holder as its callback;
            // setSelected paints the holder's background.
            final ValueCallbackPair<V> e = new ValueCallbackPair<V>(adapter, layoutHolder);
            this.wrappers.add(e);
            final View2 view = adapter.getView();
            final LayoutParams layoutParams = new LayoutParams(-1, -2);
            layoutParams.setMargins(5, 10, 0, 10);
            layoutHolder.insertChild(view, layoutParams);
            layoutHolder.pack();
            panel.insertChild(layoutHolder, new LayoutParams(-1, -2));
            adapter.getView().setOnClickListener(new ClickListener3() {

                @Override
                public void onClick(final View2 view2) {
                    selectItem(ComboBox.this, e);
                }
            });
            // Only the first added item is selected automatically. That selection also hides the
            // popup and calls the listener.
            if (this.selected == null) {
                this.setSelected(e);
            }
        }
    }

    public void selectValue(final D d) {
        // Matches by reference (==), not equals, and selects the first matching index. A value
        // that is not in the list changes nothing.
        for (int i = 0; i < this.items.size(); ++i) {
            if (d == this.items.get(i)) {
                this.selectIndex(i);
                break;
            }
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelected(final ValueCallbackPair<V> selected) {
        final ValueCallbackPair<V> selected2 = this.selected;
        this.selected = selected;
        // Reselecting the current pair skips the recoloring and the adapter callbacks, but the
        // popup is still hidden and the listener is still called.
        if (selected2 != selected) {
            if (selected2 != null) {
                // A failure while restoring the old row is logged, so the new row is still
                // highlighted.
                try {
                    selected2.getCallback().setBackgroundColor(this.normalColor);
                    this.adapter.itemUnSelected(selected2.getValue());
                } catch (Throwable t) {
                    AppLog.error("ViewComboBox", t);
                }
            }
            selected.getCallback().setBackgroundColor(this.selectedColor);
            this.adapter.itemSelected(selected.getValue());
        }
        final Object viewData = selected.getValue().getViewData();
        this.hidePopup(this.adapter.getText((D) viewData));
        // selectedIndex comes from the pair's position in wrappers, which is -1 for a pair not
        // added through addItem.
        this.selectedIndex = this.wrappers.indexOf(selected);
        // Listener errors are logged, not thrown back to the caller.
        try {
            if (this.listener != null) {
                this.listener.onSelectItemChanged(this);
            }
        } catch (Throwable t2) {
            AppLog.error("ViewComboBox", t2);
        }
    }

    public final void hidePopup(final String s) {
        this.popup.hideView();
    }

    public ModeView getPopupView() {
        return this.popup.getLayout();
    }

    public final int getAnchorWidth() {
        return this.anchor.getWidth();
    }

    public void showPopup() {
        final ViewHost2 context = this.popup.getContext();
        // Example: with maxHeight 204, a measured height of 300 gives 204 and a measured height of
        // 100 gives 105.
        final int min = Math.min(this.maxHeight, (int) this.getPopupView().getMeasuredSize().getHeight() + 5);
        final PopupView popupView = context.getCurrentFrame();
        final LayoutParams layoutParams = new LayoutParams(this.getAnchorWidth(), min);
        final View2 view2 = this.anchor;
        // The left margin comes from indexOfView. The top margin is positionOf plus the anchor's
        // height plus gap, which places the popup below the anchor.
        layoutParams.setMargins(popupView.indexOfView(view2), popupView.positionOf(view2) + view2.getHeight() + this.gap, 0, 0);
        this.popup.showView(layoutParams, false);
        // updateView runs after showView, so the header is attached to the popup that is now
        // shown.
        this.updateView();
        // While the layout builder is not ready, each anchor event updates the same `layoutParams`
        // object in place to follow the anchor.
        if (!context.getLayoutBuilder().isReady()) {
            this.anchor.setBorder(new Listener() {

                @Override
                public void onResize(final int n, final int n2, final int n3, final int n4) {
                }

                @Override
                public void onEvent() {
                    layoutParams.width = getContentWidth(ComboBox.this);
                    layoutParams.leftMargin = popupView.indexOfView(getAnchor(ComboBox.this));
                    layoutParams.topMargin = popupView.positionOf(view2) + view2.getHeight() + getGap(ComboBox.this);
                }
            });
        }
    }

    public D getSelectedItem() {
        // Returns null while the index is -1 or otherwise out of range.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            return this.items.get(this.selectedIndex);
        }
        return null;
    }

    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setListener(final ItemSelectListener listener) {
        this.listener = listener;
    }
}

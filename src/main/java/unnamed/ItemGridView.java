/*
 * Builds a vertical root whose top row is a horizontal header with one label per LayoutSpec, and
 * places a list grid below it that fills the rest of the height. Columns whose spec has a
 * decorator get a clickable row with a down-arrow image, and a click calls the decorator with the
 * column name and that row. The shorter constructors fill in defaults and chain to the
 * eight-argument one. setItems, setItemArray and refreshGrid then drive the grid.
 */
package unnamed;

import java.util.List;

public class ItemGridView<V extends DataView<D>, D> {
    public final ModeView rootLayout;
    public final DataViewHolder<V, D> grid;
    public final ModeView gridLayout;

    public ItemGridView(ViewFactory uiFactory, ItemLayout<V> rowLayout, TextStyle labelStyle, List<LayoutSpec> viewSpecs) {
        // Uses a fixed header background colour and a scroll position of 0.
        this(uiFactory, rowLayout, labelStyle, viewSpecs, -1426063361, 0);
    }


    public View2 getHeader() {
        return rootLayout;
    }

    public ItemGridView(ViewFactory uiFactory, ItemLayout<V> rowLayout, TextStyle labelStyle, List<LayoutSpec> viewSpecs, int headerBg, int scrollPosition) {
        // No wheel handler is given, so the grid gets a WheelAdapter, and the type cache stays
        // enabled.
        this(uiFactory, rowLayout, labelStyle, viewSpecs, headerBg, scrollPosition, null, false);
    }

    public void setItems(List<D> datas) {
        grid.setDatas(datas, false);
        grid.reload();
        grid.repaint();
    }

    public ItemGridView(ViewFactory uiFactory, ItemLayout<V> rowLayout, TextStyle labelStyle, List<LayoutSpec> viewSpecs, int headerBg, int scrollPosition, MouseWheelHandler wheelHandler) {
        this(uiFactory, rowLayout, labelStyle, viewSpecs, headerBg, scrollPosition, wheelHandler, false);
    }

    public ItemGridView(ViewFactory uiFactory, ItemLayout<V> rowLayout, TextStyle labelStyle, List<LayoutSpec> viewSpecs, int headerBg, int scrollPosition, MouseWheelHandler wheelHandler, boolean disableTypeCache) {
        rootLayout = uiFactory.createVerticalLayout();
        gridLayout = uiFactory.createHorizontalLayout();
        gridLayout.setBackgroundColor(new Color(headerBg, true));
        // This local has the same name as the field and refers to the same header row. Code
        // further down writes this.gridLayout to make clear it means the field.
        PanelBuilder gridLayout = this.gridLayout;
        gridLayout.update();

        rootLayout.insertChild(gridLayout, new LayoutParams(-1, -2));

        int cols = viewSpecs.size();
        for (int i = 0; i < cols; i++) {
            final LayoutSpec spec = viewSpecs.get(i);
            final ControllerView labelView = uiFactory.createLabel(spec.getName(), labelStyle);
            labelView.setPadding(0);
            final ResponseCallback2 decorator = spec.getDecor();
            LayoutParams labelLp = spec.build(-1);
            labelLp.setMargins(spec.getWeight(), 10, 5, 10);
            if (decorator != null) {
                // 带下拉箭头、可点击的表头
                ModeView layout = uiFactory.createHorizontalLayout();
                layout.setBackgroundColor(new Color(0, true));
                // One listener is shared by the row, the label and the arrow, so a click on any of
                // them calls the decorator with the whole row as the second argument.
                final ClickListener3 layoutClick = new ClickListener3() {
                    @Override
                    public void onClick(View2 v) {
                        decorator.onResult(spec.getName(), layout);
                    }
                };
                layout.setOnClickListener(layoutClick);
                labelView.setClickListener(layoutClick);
                // The label has zero width and weight 1, so it takes the space the fixed 14 by 9
                // arrow does not use.
                LayoutParams lp = new LayoutParams(0, -2);
                lp.setWeight(1);
                lp.setGravity(16);

                layout.insertChild(labelView, lp);
                SelectableView view = uiFactory.createSelectable("/img/down-arrow-gry.png", (String) null, (String) null);
                view.setClickListener(layoutClick);
                View2 imageView = view.getView();
                LayoutParams view1 = new LayoutParams(uiFactory, 14, 9);
                view1.setGravity(16);
                layout.insertChild(imageView, view1);
                layout.update();
                this.gridLayout.insertChild(layout, labelLp);
            } else {
                labelLp.height = -2;
                this.gridLayout.insertChild(labelView, labelLp);
            }
        }
        // When disableTypeCache is true, the grid wraps a plain list view from the factory.
        // Otherwise DataViewHolder.create builds it.
        grid = disableTypeCache ? new DataViewHolder<>(uiFactory.createListView(rowLayout)) : DataViewHolder.create(uiFactory, rowLayout);
        grid.setScrollPosition(scrollPosition);
        View2 rv = grid.resolveView();
        // Zero height with weight 1 makes the grid take the height left under the header row.
        LayoutParams lp = new LayoutParams(-1, 0);
        lp.setWeight(1);
        rootLayout.insertChild(rv, lp);
        // A wheel listener is attached only when a primary view exists. If no handler was passed,
        // a WheelAdapter over that view is used.
        if (grid.hasPrimaryView()) {
            DataListView2<V, D> t = grid.getPrimaryView();
            t.setMouseWheelListener(wheelHandler == null ? new WheelAdapter(t) : wheelHandler);
        }
    }

    /**
     * Unlike setItems, this reloads but does not repaint.
     */
    public void setItemArray(D[] items) {
        grid.setDatasArray(items, false);
        grid.reload();
    }

    public DataViewHolder<V, D> getGrid() {
        return grid;
    }

    public void refreshGrid() {
        grid.reload();
        grid.repaint();
    }

    /**
     * Reports whether the grid has a primary view, not whether it holds any data.
     */
    public final boolean hasGridItems() {
        return grid.hasPrimaryView();
    }
}

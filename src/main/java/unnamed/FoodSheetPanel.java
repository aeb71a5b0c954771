/*
 * Builds a sheet view inside one root panel supplied by the ViewFactory: a header of three text
 * labels, a scrolling list of ItemProgress rows and a bottom bar. The constructor wires everything
 * once. Afterwards callers push header text through setFields and list data through setItems, or
 * reload the list with refresh. They call relayout after changes that affect sizes.
 */
package unnamed;

import java.util.List;

public class FoodSheetPanel {
    public final PanelBuilder panel;
    public final ControllerView foodTypeField;
    public final ControllerView foodNameField;
    public final ControllerView detailField;
    public final DataViewHolder<OrderItemView, ItemProgress> listView;

    public FoodSheetPanel(ViewFactory viewFactory) {
        this.panel = viewFactory.createRootPanel();
        PanelBuilder panelBuilder = viewFactory.createPanel();
        this.foodTypeField = viewFactory.createLabel(" ", Color.WHITE, 16);
        // The second label uses a secondary style and a smaller text size than the two main
        // labels.
        this.foodNameField = viewFactory.createSecondaryLabel(" ", new Color(-1426063361), 12);
        LayoutParams layoutParams1 = new LayoutParams();
        layoutParams1.setMarginsFrom(viewFactory, 12, 0, 13, 0);
        panelBuilder.insertChild(this.foodTypeField, layoutParams1);
        LayoutParams layoutParams2 = new LayoutParams(80);
        layoutParams2.setMarginsFrom(viewFactory, 0, 0, 0, 2);
        panelBuilder.insertChild(this.foodNameField, layoutParams2);
        this.detailField = viewFactory.createLabel(" ", Color.WHITE, 16);
        LayoutParams layoutParams3 = new LayoutParams();
        layoutParams3.setMarginsFrom(viewFactory, 12, 0, 0, 0);
        panelBuilder.insertChild(this.detailField, layoutParams3);
        LayoutParams layoutParams4 = new LayoutParams(-1, -2);
        layoutParams4.setMarginsFrom(viewFactory, 0, 18, 0, 12);
        // The header goes into the root before the list and the bottom bar, so it comes first in
        // the panel's child order.
        this.panel.insertChild(panelBuilder, layoutParams4);
        this.listView = DataViewHolder.create(viewFactory, new ItemViewFactory3(viewFactory, this));
        this.listView.setScrollPosition(0);
        PanelBuilder listPanel = viewFactory.createListPanel();
        // Paging controls exist only when the holder has a primary list view. Without one, the
        // bottom bar is still added but stays empty.
        if (this.listView.hasPrimaryView()) {
            DataListView2<OrderItemView, ItemProgress> primaryView = this.listView.getPrimaryView();
            primaryView.setMouseWheelListener(new WheelAdapter(primaryView));
            PageInfoView pageInfoView = new PageInfoView(viewFactory, primaryView, true, true, this.panel, viewFactory.dpToPx(50), viewFactory.dpToPx(30));
            pageInfoView.getInfo().setTextColor(Color.WHITE);
            pageInfoView.getInfo().setFont(viewFactory.createFont(14));
            listPanel.insertChild(pageInfoView.getView(), new LayoutParams(5));
            // The page info view also acts as the list's sorter, so it stays linked to the list
            // after construction.
            this.listView.setSorter(pageInfoView);
        }

        // The list is the only child given a weight, so it is the part meant to fill the space the
        // header and bottom bar leave.
        LayoutParams listLayoutParams = new LayoutParams(-1, 0);
        listLayoutParams.setWeight(1);
        listLayoutParams.setMarginsFrom(viewFactory, 10, 0, 10, 0);
        this.panel.addChild(this.listView.getIView(), listLayoutParams);
        LayoutParams bottomLayoutParams = new LayoutParams(viewFactory, -1, -2);
        bottomLayoutParams.setMarginsFrom(viewFactory, 0, 20, 15, 20);
        this.panel.insertChild(listPanel, bottomLayoutParams);
    }

    public PanelBuilder getPanel() {
        return this.panel;
    }

    public void refresh() {
        this.listView.reload();
    }

    public void setFields(String foodType, String foodName, String detail) {
        this.foodTypeField.setText(foodType);
        this.foodNameField.setText(foodName);
        this.detailField.setText(detail);
    }

    public void setItems(List<ItemProgress> itemProgressList) {
        this.listView.setDatas(itemProgressList);
    }

    public void relayout() {
        // Layout runs before repaint so that the repaint draws children at their updated
        // positions.
        this.panel.layout();
        this.panel.repaint();
    }
}

/*
 * Shows one of two stacked views for an item: a BillItemCard while items are enabled and a
 * PrizePanel otherwise. Both are added to the same canvas with one shared LayoutParams object, and
 * the panel starts at visibility 4. firstShown holds the enabled flag of the last bound item,
 * starting true, and decides which child is rebound and shown.
 */
package unnamed;

public class DualViewHolder implements DataView<ItemInfo> {
    private final LayoutHolder root;
    private PrizePanel secondaryView;
    private BillItemCard primaryView;
    private boolean firstShown = true;
    private ItemInfo viewData;

    public DualViewHolder(UiBuilderWrapper ui, TextStyle keyStyle,
                          TextStyle moneyStyle, int moneyWidth, TextStyle valueStyle, Color bgColor) {
        root = ui.getCanvas();
        primaryView = new BillItemCard(ui, keyStyle, valueStyle, bgColor);
        secondaryView = new PrizePanel(ui, moneyStyle, moneyWidth, bgColor);
        secondaryView.getView().setVisibility(4);
        LayoutParams params;
        root.addChild(secondaryView.getView(), params = new LayoutParams(-1, -1));
        root.addChild(primaryView.getRootView(), params);
    }

    @Override
    public void bindViewData(ItemInfo data) {
        this.viewData = data;
        // Visibility is swapped only when the enabled flag changes. From the start, a disabled
        // item sets firstShown to false and shows the panel; a second disabled item only rebinds
        // the panel. The hidden child keeps its older data.
        boolean plan = firstShown != data.isEnabled();
        if (plan) {
            firstShown = data.isEnabled();
            updateViews(data, true);
        } else {
            updateViews(data, false);
        }
        root.refresh();
    }

    @Override
    public View2 getView() {
        root.pack();
        return root;
    }

    private void updateViews(ItemInfo data, boolean changed) {
        if (firstShown) {
            primaryView.bindItem(data);
            if (changed) {
                primaryView.getRootView().setVisibility(0);
                secondaryView.getView().setVisibility(4);
            }
        } else {
            secondaryView.showPrize(data);
            if (changed) {
                primaryView.getRootView().setVisibility(4);
                secondaryView.getView().setVisibility(0);
            }
        }
    }

    @Override
    public ItemInfo getViewData() {
        return viewData;
    }
}

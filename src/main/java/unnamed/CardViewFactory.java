/*
 * Supplies sold-out food rows to a list layout. Each new view shares the same view factory and
 * item config, every row spans the parent's full width at a fixed height, and no margins are
 * added.
 */
package unnamed;

public class CardViewFactory implements ItemLayout<SoldOutFoodView> {
    public final ViewFactory uiContext;
    public final Canvas2 itemConfig;

    public CardViewFactory(ViewFactory host, Canvas2 itemConfig) {
        uiContext = host;
        this.itemConfig = itemConfig;
    }

    @Override
    public SoldOutFoodView newView() {
        SoldOutFoodView item = new SoldOutFoodView(uiContext, itemConfig);
        return item;
    }

    @Override
    public int getItemHeight(int parentWidth, int horizontalMargin) {
        // A fixed height of 50 units, converted through the view factory whatever the parent size.
        return uiContext.toPixels(50);
    }

    @Override
    public int getItemWidth(int parentWidth, int reservedSpace) {
        return parentWidth;
    }

    @Override
    public int getXMargin(int verticalMargin) {
        return 0;
    }

    @Override
    public int getYMargin(int verticalMargin) {
        return 0;
    }
}

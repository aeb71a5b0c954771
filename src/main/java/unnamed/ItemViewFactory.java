/*
 * Lays out OutOrderFoodSellInfoView cells in a grid, giving each new cell the shared registry; an
 * item's width is its column argument, and totalWidth is ignored.
 */
package unnamed;

public class ItemViewFactory extends BaseButtonView<OutOrderFoodSellInfoView> {

    public final ModuleRegistry2 context;

    public ItemViewFactory(ModuleRegistry2 context, int column, int row, int x, int y) {
        super(column, row, x, y);
        this.context = context;
    }

    @Override
    public int getItemWidth(int column, int totalWidth) {
        return column;
    }

    @Override
    public OutOrderFoodSellInfoView newView() {
        return new OutOrderFoodSellInfoView(context);
    }
}

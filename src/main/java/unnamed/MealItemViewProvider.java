package unnamed;

/**
 * The rows of the bill's ordered-dish list (BillOrderListView): one MealItemView per dish, a
 * full-width row of a fixed scaled height. The snack shop's rows leave out the right-hand column
 * (time and waiter).
 */
public class MealItemViewProvider implements ItemLayout<MealItemView> {
    public final ViewFactory factory;
    public final boolean snack;

    public MealItemViewProvider(ViewFactory factory, boolean snack) {
        this.factory = factory;
        this.snack = snack;
    }

    @Override
    public MealItemView newView() {
        return new MealItemView(factory, snack);
    }

    @Override
    public int getItemHeight(int row, int column) {
        return factory.scale(80);
    }

    @Override
    public int getItemWidth(int width, int column) {
        return width;
    }

    @Override
    public int getXMargin(int width) {
        return 0;
    }

    @Override
    public int getYMargin(int height) {
        return 0;
    }
}

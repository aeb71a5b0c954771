package unnamed;

/**
 * The rows of the ordering page's cart list (OrderListView, OrderListView2): one ItemViewHolder
 * per cart line, a full-width row of a fixed scaled height; the compact form is lower.
 */
public class ListConfig implements ItemLayout<ItemViewHolder> {
    public final ViewFactory factory;
    public final boolean compact;

    public ListConfig(ViewFactory factory, boolean compact) {
        this.factory = factory;
        this.compact = compact;
    }

    @Override
    public ItemViewHolder newView() {
        return new ItemViewHolder(factory, compact);
    }

    @Override
    public int getItemHeight(int row, int column) {
        return factory.scale(compact ? 50 : 70);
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

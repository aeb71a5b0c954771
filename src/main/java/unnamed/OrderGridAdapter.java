/*
 * Lays out grid items in a single full-width column: each item takes the whole given width, a
 * height of 160 passed through the host's scale, and no margins, and each new view is a
 * CardInfoBinder built from the context and item factory.
 */
package unnamed;

public class OrderGridAdapter implements ItemLayout {
    public final ViewFactory dimens;
    public ModuleRegistry2 context;
    public MemberCardPage itemFactory;

    public OrderGridAdapter(ModuleRegistry2 context, MemberCardPage itemFactory) {
        this.context = context;
        // Read once here, so assigning a different context later does not change the dimens used
        // for item height.
        dimens = context.getHost();
        this.itemFactory = itemFactory;
    }

    @Override
    public DataView newView() {
        return new CardInfoBinder(context, itemFactory);
    }

    @Override
    public int getItemWidth(int width, int itemCount) {
        return width;
    }

    @Override
    public int getItemHeight(int itemPos, int itemCount) {
        return dimens.scale(160);
    }

    @Override
    public int getXMargin(int itemPos) {
        return 0;
    }

    @Override
    public int getYMargin(int itemPos) {
        return 0;
    }
}

/*
 * Grid adapter over the base button view that creates a FoodSellInfoView sharing the module
 * registry for each cell; item size and spacing go to the base class.
 */
package unnamed;

public class ItemViewAdapter extends BaseButtonView<FoodSellInfoView> {
    public final ModuleRegistry2 context;

    public ItemViewAdapter(ModuleRegistry2 context, int width, int height, int itemSpacing, int lineSpacing) {
        super(width, height, itemSpacing, lineSpacing);
        this.context = context;
    }

    @Override
    public FoodSellInfoView newView() {
        return new FoodSellInfoView(context);
    }

    @Override
    public int getItemWidth(int position, int width) {
        return position;
    }
}

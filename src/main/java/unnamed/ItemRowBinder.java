package unnamed;

/**
 * One dish row of a saved order in the pick dialog (TempOrderPanel): name with its spec, count and
 * unit price, in the columns of the dialog's header (weights 2, 1 and 1).
 */
public class ItemRowBinder implements DataView<FoodPriceFormatter> {
    public final PanelBuilder row;
    public final ControllerView nameLabel;
    public final ControllerView countLabel;
    public final ControllerView priceLabel;
    public FoodPriceFormatter data;

    public ItemRowBinder(ViewFactory viewFactory, TextStyle style) {
        row = viewFactory.createStack();
        nameLabel = viewFactory.createLabel("", style);
        countLabel = viewFactory.createLabel("", style);
        priceLabel = viewFactory.createLabel("", style);
        row.insertChild(nameLabel, new LayoutParams().setWeight(2).setGravity(16));
        row.insertChild(countLabel, new LayoutParams().setWeight(1).setGravity(16));
        row.insertChild(priceLabel, new LayoutParams().setWeight(1).setGravity(16));
    }

    @Override
    public View2 getView() {
        return row;
    }

    @Override
    public void bindViewData(FoodPriceFormatter data) {
        this.data = data;
        nameLabel.setText(data.formatName());
        countLabel.setText(data.formatPrice());
        priceLabel.setText(data.formatTotal());
    }

    @Override
    public FoodPriceFormatter getViewData() {
        return data;
    }
}

/*
 * List cell for a name-value pair that pads the row vertically, giving the entry valued 全部 more
 * padding, and forwards clicks to an optional listener.
 */
package unnamed;

public class ChargeFilterItem extends DataItemView<NameValuePair> {

    public final int margin;

    public final int allMargin;

    public LayoutProvider<ChargeFilterItem> listener2;

    public ChargeFilterItem(ViewFactory factory) {
        super(factory);
        margin = factory.dimension(8);
        allMargin = factory.dimension(18);
        final ControllerView view = getView();
        view.setPadding(0, margin, 0, margin);
        view.setFont(factory.getFont(18));
        view.setGravity(0);
        view.setMaxLines(12);
    }

    @Override
    public void bindViewData(NameValuePair item) {
        super.bindViewData(item);
        int m;
        // Padding is set on every bind, so a row bound to the 全部 entry and later to another item
        // returns to the normal margin.
        if ("全部".equals(item.getValue())) {
            m = allMargin;
        } else {
            m = margin;
        }
        getView().setPadding(0, m, 0, m);
    }

    @Override
    public void onClick(View2 clicked) {
        if (listener2 != null){
            listener2.bindItem(this);
        }
    }

    public void setListener(LayoutProvider<ChargeFilterItem> listener) {
        listener2 = listener;
    }
}

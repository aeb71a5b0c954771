/*
 * Row view that adds a price label after the base item's children and fills it from a
 * PracticeOptionItem before the base class binds the remaining fields.
 */
package unnamed;

public class ActionItemView extends BaseItemView {
    public final ControllerView actionLabel;

    public ActionItemView(ViewFactory factory, TextStyle style, Color focusColor, Color disableTextColor, int i) {
        super(factory, style, focusColor, disableTextColor, i);

        actionLabel = factory.createLabel("", style);
        LayoutParams layoutParams = new LayoutParams(85);
        layoutParams.setMarginsFrom(factory, 0, 0, 5, 3);
        layout.insertChild(actionLabel, layoutParams);
    }

    @Override
    public void bindViewData(ViewData data) {
        // Any other ViewData type fails here with a ClassCastException.
        PracticeOptionItem practiceOptionItem = (PracticeOptionItem) data;
        actionLabel.setText(practiceOptionItem.getPriceText());
        super.bindViewData(data);
    }
}

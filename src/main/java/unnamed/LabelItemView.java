/*
 * Item view that adds a price label after the base item's content. bindViewData sets the label's
 * text and changes the end margin of the layout params from getLabelLp before handing the data to
 * the base binding.
 */
package unnamed;

public class LabelItemView extends BaseItemView {
    public final ControllerView label;
    public OptionListItem labelView;

    public final int labelMargin;

    public LabelItemView(ViewFactory uiFactory, TextStyle priceStyle, Color textCicle, Color checkCircle, int checkBoxWidth) {
        super(uiFactory, priceStyle, textCicle, checkCircle, checkBoxWidth);
        label = uiFactory.createLabel("", priceStyle);
        label.setTextColor(checkCircle);

        PanelBuilder layout = this.layout;
        LayoutParams labelLp;
        labelLp = new LayoutParams(17);
        // The margin is scaled by the factory, so its pixel size depends on the device.
        // bindViewData reuses it as a negative margin.
        labelMargin = uiFactory.scale(10);
        labelLp.setEndMargin(labelMargin);
        layout.insertChild(label, labelLp);
    }

    @Override
    public void bindViewData(ViewData viewData) {
        // Any ViewData that is not an OptionListItem makes this cast throw.
        labelView = (OptionListItem) viewData;
        final String priceText = labelView.getPriceText();
        label.setText(priceText);
        // Example: if scale(10) gives 20, empty or null price text sets the end margin to 0, and
        // any other text sets it to -20.
        getLabelLp().setEndMargin(TextUtils2.isNullOrEmpty(priceText) ? 0 : -labelMargin);
        super.bindViewData(viewData);
    }
}

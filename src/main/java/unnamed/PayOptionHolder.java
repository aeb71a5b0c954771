/*
 * Builds and binds one row for a pay method: a name text and a square logo button inside a padded
 * layout. bindViewData stores the item, sets its name and styles the row by comparing the item
 * with the selector's current choice. getView packs the layout each time before returning it.
 */
package unnamed;

public class PayOptionHolder implements DataView<PayMethodInfo2>
{
    public final PayMethodPage selector;
    public final ViewFactory context;
    public final LayoutHolder rootLayout;
    public ControllerView nameText;
    public final SelectableView logoImage;
    public PayMethodInfo2 data;
    
    public PayOptionHolder(final ViewFactory context, final TextStyle textStyle, final PayMethodPage selector) {
        super();
        this.selector = selector;
        this.context = context;
        // The text and the logo are both children of this one layout, and getView returns this
        // layout.
        this.rootLayout = context.createLayout();
        this.nameText = context.createText("", textStyle);
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        // Margins of 5 on the left and right sides only, passed through the factory.
        layoutParams.setMarginsFrom(context, 5, 0, 5, 0);
        layoutParams.setGravity(16);
        this.rootLayout.addView(this.nameText, layoutParams);
        this.nameText.setGravity(0);
        this.rootLayout.setPadding(12);
        // The logo is square, 28 units scaled by the factory, and is used for both width and
        // height.
        final int logoSize = context.scaleSize(28);
        this.logoImage = context.createImageButton("/img/more/payset/default_logo.png", "", "");
        final LayoutParams layoutParams2 = new LayoutParams(logoSize, logoSize);
        layoutParams2.setGravity(48);
        layoutParams2.setGravity(5);
        this.rootLayout.addChild(this.logoImage.getView(), layoutParams2);
    }
    
    @Override
    public void bindViewData(final PayMethodInfo2 data) {
        // The item is kept so that getViewData returns what was bound most recently.
        this.data = data;
        this.nameText.setText(data.getPayMethodName());
        this.rootLayout.setBackground(-4013374);
        // The selection is checked twice. The selected id sets the logo's width level (0 when it
        // matches, 4 otherwise). The id of the selected item sets the highlight: the coloured
        // style when it matches, transparent when it does not or when no item is selected.
        if (this.selector.getSelectedId() == data.getId()) {
            this.logoImage.setWidthLevel(0);
        }
        else {
            this.logoImage.setWidthLevel(4);
        }
        if (this.selector.getSelectedItem() != null && this.selector.getSelectedItem().getId() == this.data.getId()) {
            this.rootLayout.setStyle(new Color(-1209085), this.context.scaleRadius(4));
        }
        else {
            this.rootLayout.setStyle(Color.TRANSPARENT, this.context.scaleRadius(4));
        }
    }
    
    /**
     * pack runs on every call before the root is returned.
     */
    @Override
    public View2 getView() {
        final LayoutHolder layout = this.rootLayout;
        layout.pack();
        return layout;
    }
    
    @Override
    public PayMethodInfo2 getViewData() {
        return this.data;
    }
}

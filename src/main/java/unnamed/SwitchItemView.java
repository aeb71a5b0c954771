/*
 * Renders one SkinData as a list row: an indicator panel that takes the spare height, with a label
 * under it. bindViewData sets the label, starts the image load with this view as callback, and
 * paints the on or off style from the selection. Hovering paints unselected rows on and off, and a
 * click on the row or the label calls apply on the data.
 */
package unnamed;

public class SwitchItemView extends BaseMouseClickListener implements DataView<SkinData> {
    public final ViewFactory owner;
    public final LayoutHolder panel;
    public final LayoutHolder indicator;
    public final Color onColor;
    public final ControllerView label;
    public SkinData viewData;

    @Override
    public void bindViewData(SkinData viewData) {
        this.viewData = viewData;
        label.setText(viewData.getFileName());
        viewData.loadImage(owner, this);
        if (viewData.isSelected()) {
            showOn();
        } else {
            showOff();
        }
    }

    /**
     * A null theme removes the on style from the indicator.
     */
    public final void showOff() {
        indicator.setTheme(null);
        label.setColor(owner.getDefaultColor());
        indicator.repaint();
    }

    @Override
    public View2 getView() {
        panel.pack();
        return panel;
    }

    /**
     * Selected rows keep the on style, so hover changes only unselected ones.
     */
    @Override
    public void mouseEntered(ViewHolderInfo holder) {
        if (!viewData.isSelected()) {
            showOn();
        }
    }

    @Override
    public void mouseExited(ViewHolderInfo holder) {
        if (!viewData.isSelected()) {
            showOff();
        }
    }

    @Override
    public void onClick(ViewHolderInfo holder) {
        viewData.apply();
    }

    @Override
    public SkinData getViewData() {
        return viewData;
    }

    public final void showOn() {
        indicator.setStyle(onColor, owner.getDimension(4));
        label.setColor(onColor);
        indicator.repaint();
    }

    /**
     * Registers this as click listener on both the label and the panel, so a click on either one
     * applies the data.
     */
    public SwitchItemView(ViewFactory owner, TextStyle style, Color gradientEnd) {
        this.owner = owner;
        panel = owner.createPanel();
        indicator = owner.newPanel();
        indicator.setAlpha((byte) 1);
        indicator.pack();
        LayoutParams indicatorParams = new LayoutParams(-1, 0);
        indicatorParams.setWeight(1);
        panel.insertChild(indicator, indicatorParams);
        label = owner.createLabel("", style);
        label.setGravity(0);
        label.setClickListener(this);
        LayoutParams labelParams = new LayoutParams(-1, -2);
        labelParams.setMarginsFrom(owner, 0, 10, 0, 0);
        panel.insertChild(label, labelParams);
        panel.setClickListener(this);
        onColor = new Color(0xFFF08914);
    }

    /**
     * Calls for data other than the current viewData are dropped, because the view has since been
     * rebound.
     */
    public void onUpdate(SkinData data, CachedImage image, boolean cached) {
        if (data != viewData) {
            return;
        }
        // A list view may have handed this view to another row meanwhile, so a freshly loaded image
        // reloads the list instead.
        if (owner.useListView() && cached) {
            data.finish();
        } else {
            indicator.setLayoutParams(image);
            indicator.repaint();
        }
    }
}

/*
 * Builds a selectable button from a canvas holding a text label and keeps its look, its selected
 * flag and its SelectButtonGroup in step. A click on either the canvas or the label selects it.
 * setSelected then recolours the label, changes the selection mark, notifies the group and
 * repaints.
 */
package unnamed;

/**
 * Toggle button of a SelectButtonGroup, made of a label inside a canvas whose id (padding) is the
 * button's id and whose background colour is margin. Selection is shown either as the
 * /img/current.png frame painted by paintChildren (listenerMode) or as a border of
 * selectedBackground, backgroundIndex thick.
 */
public class PayMethodButton implements ClickListener3, RadioItem, ChildPainter {
    public SelectButtonGroup group;
    public boolean selected;
    /**
     * Defaults to false, so the border style is used unless this is set.
     */
    public boolean listenerMode;
    public Color normalIcon;
    public Color selectedIcon;
    public ControllerView label;
    public final LayoutHolder view;
    public final Color selectedBackground;
    public int backgroundIndex;
    public ViewFactory resources;

    public PayMethodButton(ViewFactory resources, Color selectedBackground, String text, int padding, int margin, Color normalIcon) {
       // Fills in the text style from getTextStyle(18) and the border thickness from
       // getDimension(4).
       this(resources, selectedBackground, text, padding, margin, normalIcon, resources.getTextStyle(18), resources.getDimension(4));
    }

    @Override
    public View2 getButtonView() {
        return this.getView();
    }

    @Override
    public int getId() {
        LayoutHolder canvas = this.view;
        return canvas.getId();
    }

    /**
     * Packs the canvas every time before handing it out.
     */
    public View2 getView() {
        LayoutHolder canvas = this.view;
        canvas.pack();
        return canvas;
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public void onClick(View2 clicked) {
        // Always selects and never deselects, so clicking a button that is already selected still
        // notifies the group again.
        String text = this.label.getText();
        AppLog.debugFormat("CRMSelectButton", "点击 %s %s", text, this.selected);
        this.setSelected(true);
    }

    @Override
    public void paintChildren(CanvasPainter canvas2, int x, int y) {
        // Loads the image on every paint and draws it at 0,0, ignoring x and y.
        BitmapHolder image = this.resources.loadResource("/img/current.png");
        canvas2.drawImage(image, 0, 0, null);
    }

    @Override
    public final void setGroup(SelectButtonGroup group) {
        this.group = group;
    }

    @Override
    public final void setSelected(boolean selected) {
        // The flag is stored before anything else, so the group, called further down, sees the new
        // state through isSelected.
        this.selected = selected;
        ControllerView textLabel = this.label;
        boolean isSelected = this.selected;
        Color color = isSelected ? this.selectedIcon : this.normalIcon;
        textLabel.setColor(color);
        if(this.listenerMode) {
            LayoutHolder canvas = this.view;
            ChildPainter effect;
            if(this.selected) {
                effect = this;
            } else {
                effect = null;
            }

            canvas.setTheme(effect);
        } else {
            LayoutHolder canvas = this.view;
            Color background;
            if(this.selected) {
                background = this.selectedBackground;
            } else {
                background = null;
            }

            canvas.setStyle(background, this.backgroundIndex);
        }

        SelectButtonGroup buttonGroup = this.group;
        if(buttonGroup != null) {
            buttonGroup.onCRMSelectChange(this);
        }

        this.view.repaint();
    }

    public PayMethodButton(ViewFactory viewFactory3, Color selectedBackground, String text, int padding, int margin, Color normalIcon, TextStyle textStyle, int backgroundIndex) {
        LayoutHolder canvas = viewFactory3.createCanvas();
        canvas.setBackgroundColor(margin);
        this.normalIcon = normalIcon;
        // selectedIcon starts equal to normalIcon, so selection does not change the label colour
        // until selectedIcon is reassigned.
        this.selectedIcon = normalIcon;
        this.label = viewFactory3.createLabel(text, textStyle);
        this.label.setColor(normalIcon);
        canvas.addChild(this.label, new LayoutParams(17));
        // The canvas and the label share the padding value as their id, and getId returns it.
        canvas.setId(padding);
        this.label.setId(padding);
        // Both listeners point here, so a click on the label or on the canvas reaches onClick.
        canvas.setClickListener(this);
        this.label.setListener(this);
        this.view = canvas;
        this.view.setOrder(12);
        this.selectedBackground = selectedBackground;
        this.backgroundIndex = backgroundIndex;
        this.resources = viewFactory3;
    }
}

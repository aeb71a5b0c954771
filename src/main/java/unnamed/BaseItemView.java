/*
 * Renders one selectable item as a layout holding a text label, or the item's own view when the
 * data supplies one. bindViewData reads content, selection and enabled state from the data and
 * sets paintType, which paintChildren uses to fill the layout's background. The object registers
 * itself as the layout's theme and as click listener for both label and layout, and hands clicks
 * back to the bound data, so bindViewData must run before any click.
 */
package unnamed;

public class BaseItemView implements DataView<ViewData>, ClickListener3, ChildPainter, AttrsWriter {
    public static final String TAG = "PaintSelectItemView";
    public final Color normalColor;
    public final Color selectedColor;
    /**
     * Chooses the fill in paintChildren: 1 is a plain normal fill, 2 a normal fill framed in the
     * selected color, and 3 (disabled) has no case there, so nothing is painted.
     */
    public int paintType = 1;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTED = 2;
    public static final int TYPE_NONE = 3;
    public ViewData data;
    public View2 view;
    public final ControllerView label;
    public final LayoutHolder layout;
    public final int borderSize;
    public final LayoutParams labelLp;
    /**
     * When true, binding a new custom view first removes the previous one; when false the old view
     * stays a child of the layout.
     */
    public boolean clearOld;

    public BaseItemView(ViewFactory factory, TextStyle textStyle, Color normalColor, Color selectedColor, int borderSize) {
        this.borderSize = borderSize;
        this.label = factory.createLabel("",textStyle);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.layout = factory.createLayout();
        this.layout.setOrder(0);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(factory, 5, 0, 5, 0);
        layoutParams.setGravity(16);
        this.labelLp = layoutParams;
        this.layout.addChild(this.label, this.labelLp);
        this.label.setBackgroundColor(new Color(0, true));
        this.label.setClickListener(this);
        this.layout.setClickListener(this);
        // Overrides the order 0 set earlier, so the layout ends with order 12.
        this.layout.setOrder(12);
        this.layout.setTheme(this);
        this.layout.setTag(this);
    }

    /**
     * Reports "checked" as true only while paintType is 2; a null json throws NullPointerException
     * before anything is written.
     */
    @Override
    public void getAttrs(JsonObject2 json) {
        if (json == null) {
            throw new NullPointerException("attrs is marked @NonNull but is null");
        } else {
            json.putBoolean("checked", paintType ==2);
        }
    }

    /**
     * Border thickness is borderSize fiftieths of the height, truncated by integer division; width
     * is ignored. Height 100 with borderSize 3 gives 6.
     */
    public int getBorder(int w, int h) {
        return h * this.borderSize / 50;
    }

    public ControllerView getLabel() {
        return this.label;
    }

    public LayoutParams getLabelLp() {
        return this.labelLp;
    }

    @Override
    public View2 getView() {
        this.layout.pack();
        return this.layout;
    }

    /**
     * Logs the item's content and selection, then passes this view to the bound data; with no data
     * bound yet this throws NullPointerException.
     */
    @Override
    public void onClick(View2 v) {
        AppLog.debugFormat("PaintSelectItemView", "点击 %s %s", new Object[]{this.data.getContent(), this.data.isSelected()});
        this.data.onClicked(this);
    }

    /**
     * Nothing is drawn for a zero or negative size, so the border math never sees an empty area.
     */
    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        if (width > 0 && height > 0) {
            switch(this.paintType) {
                case 1:
                    canvas.setColor(this.normalColor);
                    canvas.fillRect(0, 0, width, height);
                    break;
                case 2:
                    // Normal fill inside, framed by a border in the selected color
                    int size = this.getBorder(width, height);
                    canvas.setColor(this.normalColor);
                    canvas.fillRect(size, size, width - 2 * size, height - 2 * size);
                    canvas.setColor(this.selectedColor);
                    // The four frame strips tile without overlap: left at full height, bottom to
                    // the right edge, right above the bottom, and top between left and right. At
                    // 100x40 with border 2 the inner normal fill is 96x36.
                    canvas.fillRect(0, 0, size, height);
                    canvas.fillRect(size, height - size, width - size, size);
                    canvas.fillRect(width - size, 0, size, height - size);
                    canvas.fillRect(size, 0, width - 2 * size, size);
            }
        }

    }





    /**
     * Returns this so the flag can be set right after construction.
     */
    public BaseItemView setClearOld(boolean clearOld) {
        this.clearOld = clearOld;
        return this;
    }

    /**
     * When the data has its own view, the label's visibility is set to 4, painting through this
     * object is switched off, and the view is added at -1 by -1 only if it differs from the
     * previous one. Otherwise paintType and label text are taken from the data. Both paths finish
     * by invalidating and repainting the layout.
     */
    @Override
    public void bindViewData(ViewData data) {
        View2 olView = this.view;
        this.data = data;
        this.view = this.data.getView();
        if (this.view != null) {
            // Label and theme are touched only here and at the switch back, so the custom view
            // replaces this object's own drawing.
            this.label.setVisibility(4);
            this.layout.setTheme(null);
            if (olView != this.view) {
                if (clearOld)
                    this.layout.removeChild(olView);
                this.layout.addChild(this.view, new LayoutParams(-1, -1));
            }
        } else {
            // Label visibility and painting are restored only when the previous bind had a custom
            // view; consecutive plain binds leave them as they are.
            if (olView != null) {
                this.label.setVisibility(0);
                this.layout.setTheme(this);
                this.layout.removeChild(olView);
            }

            // Enabled items pass null to setLayoutParams and get type 2 when selected or 1
            // otherwise; disabled items pass the data's disable image and get type 3.
            if (this.data.isEnable()) {
                this.layout.setLayoutParams((CachedImage) null);
                this.paintType = this.data.isSelected() ? 2 : 1;
            } else {
                this.layout.setLayoutParams(this.data.getDisableImage());
                this.paintType = 3;
            }

            this.label.setText(this.data.getContent());
        }

        this.layout.invalidateLayout();
        this.layout.repaint();
    }

    @Override
    public ViewData getViewData() {
        return this.data;
    }
}

package unnamed;

/**
 * Grid of selectable option boxes (PaintSelectView): the invoice pages' choices. Each box is
 * filled with fillColor and, when selected, framed with borderColor; subclasses make the views
 * (newView) with these and their own font and tick image.
 */
public abstract class GridSelectAdapter extends BaseButtonView<PaintSelectView> {
    public final ViewFactory factory;
    public final Color fillColor;
    public final Color borderColor;

    public GridSelectAdapter(ViewFactory factory, int width, int height, int xMargin, int yMargin) {
        super(factory, width, height, xMargin, yMargin);
        this.factory = factory;
        // The selectable grid colours of the other option grids (GridRenderer).
        this.fillColor = new Color(-2171161);
        this.borderColor = new Color(-1013484);
    }
}

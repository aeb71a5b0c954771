/*
 * Builds BaseItemView cells for a button grid, all sharing this renderer's font, two colours and
 * border width. The constructors chain down to the four-argument one, so the defaults are 140 by
 * 50, font size 16 and border 6. The setScale methods pass sizes through the factory's scaleSize
 * and return this for chaining. setBorderSize and setBtFont store values as given.
 */
package unnamed;

public class GridRenderer extends BaseButtonView<BaseItemView> {
    public static final String TAG = "PaintDicViewFactory";
    public int borderSize;
    public TextStyle btFont;
    public final Color normalColor;
    public final Color selectedColor;
    public final ViewFactory uiBuilder;

    public GridRenderer(ViewFactory viewFactory) {
        this(viewFactory, 140, 50);
    }

    public int getBorderSize() {
        return this.borderSize;
    }

    public void setBorderSize(int i) {
        this.borderSize = i;
    }

    public void setBtFont(TextStyle textStyle) {
        this.btFont = textStyle;
    }

    public GridRenderer setScaleDefaultSize(int i, int i2) {
        this.defaultWidth = this.uiBuilder.scaleSize(i);
        this.defaultHeight = this.uiBuilder.scaleSize(i2);
        return this;
    }

    public GridRenderer setScaleFontSize(int i) {
        this.btFont = this.uiBuilder.createTextStyle(i);
        return this;
    }

    public GridRenderer setScaleMargin(int i, int i2) {
        this.xMargin = this.uiBuilder.scaleSize(i);
        this.yMargin = this.uiBuilder.scaleSize(i2);
        return this;
    }

    public GridRenderer(ViewFactory viewFactory, int i, int i2) {
        this(viewFactory, i, i2, 16);
    }

    public GridRenderer(ViewFactory viewFactory, int i, int i2, int i3) {
        super(viewFactory, i, i2, 10, 10);
        this.borderSize = 6;
        this.uiBuilder = viewFactory;
        this.btFont = viewFactory.createTextStyle(i3);
        // Both colours are final, so every view gets the same pair.
        this.normalColor = new Color(-2171161);
        this.selectedColor = new Color(-1013484);
    }

    @Override
    public BaseItemView newView() {
        // A new view is built on each call with the current border and font, so changes reach only
        // views created afterwards.
        return new BaseItemView(this.uiBuilder, this.btFont, this.normalColor, this.selectedColor, this.borderSize);
    }
}

/*
 * Button-view factory that builds ThirdPayItemView children with a shared text style and colours.
 * The constructor passes four fixed layout numbers to the superclass. setSize and setMargin
 * convert dp to pixels and overwrite defaultWidth/defaultHeight and xMargin/yMargin, returning
 * this for chaining.
 */
package unnamed;

public class TableViewFactory extends BaseButtonView<ThirdPayItemView> {
    public final ViewFactory context;
    public TextStyle borderStyle;
    public final Color headerColor;
    public final Color textColor;
    public final Color warningColor;
    public final Color bgColor;
    public Color selectedColor;
    public final Color defaultColor;

    public TableViewFactory(ViewFactory context, Color headerColor, Color textColor, Color bgColor) {
        super(context, 151, 40, 9, 10);
        this.context = context;
        this.borderStyle = context.createTextStyle(1, 20);
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.headerColor = headerColor;
        // The warning colour and the dark gray default are fixed here rather than passed in.
        this.warningColor = new Color(0xfff08914);
        // selectedColor starts as textColor and becomes the background of each new view.
        this.selectedColor = textColor;
        this.defaultColor = Color.DARK_GRAY;
    }

    @Override
    public ThirdPayItemView newView() {
        ThirdPayItemView child = new ThirdPayItemView(context, borderStyle, headerColor, textColor, bgColor, defaultColor,
                warningColor);
        child.setBackground(selectedColor);
        return child;
    }

    public TableViewFactory setMargin(int margin, int marginRight) {
        // The second argument is stored as yMargin after dp conversion.
        xMargin = context.dpToPx(margin);
        yMargin = context.dpToPx(marginRight);
        return this;
    }

    public TableViewFactory setSize(int width, int height) {
        defaultWidth = context.dpToPx(width);
        defaultHeight = context.dpToPx(height);
        return this;
    }
}

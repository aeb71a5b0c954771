/*
 * Builds a label view from parsed UI attributes. applyStyles picks one of three kinds of label: a
 * bounded multi-line label, a label with a fixed line count, or a plain label. handleCustomAttr
 * then applies text, colour and alignment, and createViewObject adds any font from
 * CommonAttributes. applyStyles must run before the other two methods, since both use the tv it
 * creates. parseGravity is also used by TextFieldReader for its alignment attribute.
 */
package unnamed;

public class TextReader extends BaseReader {

    public final CommonAttributes commonReader = new CommonAttributes();
    public ControllerView tv;
    public TextStyle style;

    /**
     * Matching is exact and case-sensitive. "center" and any unknown string both give 0, and a
     * null str throws NullPointerException.
     */
    public static int parseGravity(String str) {
        if (str.equals("top")) {
            return 1;
        }
        if (str.equals("right")) {
            return 4;
        }
        if (str.equals("center")) {
            return 0;
        }
        if (str.equals("bottom")) {
            return 3;
        }
        if (str.equals("left")) {
            return 2;
        }
        return 0;
    }

    @Override
    public void applyStyles(ViewFactory item, ReaderNode root) {
        boolean multiLine = root.isTrueAttr((short) 36);
        int lines = root.getIntAttr((short) 35, 1);
        // The multi-line attribute wins over the line count. If attribute 36 is true, lines is
        // ignored. Otherwise a count of 3, for example, gives createLabelWithLines(3), and the
        // default of 1 gives a plain label. Only the multi-line and plain labels receive the
        // default style.
        tv = multiLine ? item.createLabelWithBounds("", getStyle(item)) : lines > 1 ? item.createLabelWithLines(lines) : item.createLabel("", getStyle(item));
        this.commonReader.init(item);
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 factory, short attrOrdinal, String value, UiReaderArg arg) {
        switch (attrOrdinal) {
            case (short) 28:
                this.tv.setText(value);
                return true;
            case (short) 29:
                this.tv.setTextColor(factory.openDatabase(value));
                return true;
            case (short) 31:
                this.tv.setBackgroundColor(factory.openDatabase(value));
                return true;
            case (short) 32:
                this.tv.setMaxLines(parseGravity(value));
                return true;
            case (short) 33:
                this.tv.setAlignment(parseGravity(value));
                return true;
            case (short) 35:
            // Both attributes were already read from root in applyStyles, so here they are
            // consumed without further effect.
            case (short) 36:
                return true;
            case (short) 94:
                arg.registerHolder(value, new DefaultHolder(this.tv));
                return true;
            default:
                return this.commonReader.applyAttribute(attrOrdinal, value);
        }
    }

    public final TextStyle getStyle(ViewFactory item) {
        // The default style is fetched once with argument 14 and cached. On later calls the item
        // passed in is not consulted.
        if (this.style == null) {
            this.style = item.getTextStyle(14);
        }
        return this.style;
    }

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        // A font is applied only when the common attributes produced one; otherwise the label
        // keeps the style it was created with.
        TextStyle text = this.commonReader.createFont();
        if (text != null) {
            tv.setTextStyle(text);
        }
        return tv;
    }
}

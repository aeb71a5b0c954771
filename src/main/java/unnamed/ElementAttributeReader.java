/*
 * Reads element attributes into a grid-cell description, then asks the view factory to build the
 * cell from them. applyStyles must run first, because it stores the factory used by later parsing
 * and by view creation. It also resets the defaults to a 2 by 2 span, black and white.
 */
package unnamed;

public class ElementAttributeReader extends BaseReader {
    public int spanX;
    public int spanY;
    public Color fontSpec;
    public Color colorSpec;
    public ViewFactory context;

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        return this.context.createGridCell(this.spanX, this.spanY, this.fontSpec, this.colorSpec);
    }

    @Override
    public void applyStyles(ViewFactory context, ReaderNode treeNode) {
        this.context = context;
        spanX = 2;
        spanY = 2;
        fontSpec = Color.BLACK;
        colorSpec = Color.WHITE;
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 fontFactory, short n, String attrValue, UiReaderArg arg) {
        // Each known code overrides one field and returns true. Codes 41 and 42 use different
        // parsers, pixel for the horizontal span and dimension for the vertical one. Unknown codes
        // return false so the caller can handle them.
        switch (n) {
            case 29: {
                this.fontSpec = fontFactory.openDatabase(attrValue);
                return true;
            }
            case 41: {
                this.spanX = BaseReader.parsePixelValue(this.context, attrValue);
                return true;
            }
            case 42: {
                this.spanY = BaseReader.parseDimensionValue(this.context, attrValue);
                return true;
            }
            case 31: {
                this.colorSpec = fontFactory.openDatabase(attrValue);
                return true;
            }
            default: {
                return false;
            }
        }
    }

}

/*
 * Creates a button view driven by a nine-patch painter and sends four numeric attribute codes to
 * that painter; any other code goes to the parent handler. applyStyles must run before
 * handleCustomAttr, because it creates the painter those cases write to.
 */
package unnamed;

public class AttributePage extends ChoiceHandler {
    private NinePatchPainter editor;
    private PaintImageButton view;

    @Override
    public void applyStyles(ViewFactory factory, ReaderNode treeNode) {
        // Keeps the painter so later attribute values can reach it, and also sets the same button
        // as the parent's view.
        view = new PaintImageButton(factory, null, null, null, null, editor = new NinePatchPainter(factory));
        super.view = view;
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 factory, short prefix, String value, UiReaderArg context) {
        factory.getAppContext();
        switch (prefix) {
            case 75:
                editor.setViewHeight(NumericUtils.parseLeadingInt(value));
                break;
            case 76:
                editor.setSliceLeft(NumericUtils.parseLeadingInt(value));
                break;
            case 77:
                editor.setSliceRight(NumericUtils.parseLeadingInt(value));
                break;
            case 78:
                editor.setSliceBottom(NumericUtils.parseLeadingInt(value));
                break;
            default:
                return super.handleCustomAttr(factory, prefix, value, context);
        }
        // Returning true marks the attribute as handled; unknown codes return whatever the parent
        // decides.
        return true;
    }
}

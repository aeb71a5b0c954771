/*
 * Builds an icon button with no icon or text and fills its container with the node's child views
 * once attributes are applied. It maps six attribute codes onto the button and returns the
 * underlying view.
 */
package unnamed;

public class ChoiceHandler extends BaseReader {
    public SelectableView view;

    @Override
    public void applyStyles(ViewFactory factory, ReaderNode node) {
        view = factory.createIconButton(null, null, null, null);
    }

    @Override
    public void onAttributesApplied(ServiceFactory3 factory, ReaderNode node, UiReaderArg arg) {
        //添加子节点
        ViewChildrenAdder.addChildren(view.getView().getContainer(), factory, node, arg);
    }

    /**
     * Each handled code returns true and any other code returns false. Margin, padding, width,
     * height and row values are all resolved through factory.getImage. Code 52 enables the button
     * only for the exact, case-sensitive string "true".
     */
    @Override
    public boolean handleCustomAttr(ServiceFactory3 dataSet, short attr, String value, UiReaderArg arg) {
        ViewFactory factory = dataSet.getAppContext();
        switch (attr) {
            case 45:
                view.setMargin(factory.getImage(value));
                break;
            case 46:
                view.setPadding(factory.getImage(value));
                break;
            case 47:
                view.setWidth(factory.getImage(value));
                break;
            case 48:
                view.setHeight(factory.getImage(value));
                break;
            case 52:
                view.setEnable("true".equals(value));
                break;
            case 49:
                view.addRow(factory.getImage(value));
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public View2 createViewObject(UiReaderArg arg) {
        // The wrapper is stored as the view's tag, so code that holds only the view can get back
        // to the SelectableView.
        view.getView().setTag(view);
        return view.getView();
    }
}

/*
 * Builds a scan-pay container from a UI description. buildContent wraps an outer panel in a
 * presenter and gives it a button handler as its listener, so it must run before attributes or
 * children are applied. Child nodes become views inserted into the content: the first input field
 * becomes the presenter's editor and the first label view its panel. Any other child tagged
 * "clear" becomes the handler's current button. Two custom attributes parse shapes for the
 * handler's exit and enter targets; the exit shape also becomes the content theme.
 */
package unnamed;

public class ScanPayPanel extends AbstractStyleParser {

    public WrapperView presenter;
    public ButtonHandler sweeper;

    @Override
    public PanelBuilder buildContent(ViewFactory factory) {
        this.presenter = new WrapperView(factory.createOuterPanel());
        this.sweeper = new ButtonHandler(this.presenter);
        this.presenter.setListener(sweeper);
        return this.presenter.getContainer();
    }

    @Override
    public void onAttributesApplied(ServiceFactory3 serviceFactory, ReaderNode node, UiReaderArg uiArg) {
        ReaderNode[] childs = node.getChilds();
        int len = childs.length;
        PanelBuilder panel = this.getContent();
        // Children are inserted in document order, and the first matching child wins each
        // presenter slot.
        for (int i = 0; i < len; i++) {
            ReaderNode child = childs[i];
            View2 childView = serviceFactory.createView(child, uiArg);
            if (childView != null) {
                panel.insertChild(childView, childView.getLayoutParams());
                if (this.presenter.getEditor() == null && childView instanceof InputField) {
                    this.presenter.setEditor((InputField) childView);
                } else if (this.presenter.getPanel() == null && childView instanceof ControllerView) {
                    this.presenter.setPanel((ControllerView) childView);
                } else {
                    // Only children that fill neither slot are checked for the "clear" tag.
                    String tag = child.getAttrValue((short) 90);
                    if ("clear".equals(tag)) this.sweeper.setCurrentButton(childView);
                }
            }
        }
    }

    @Override
    public View2 createViewObject(UiReaderArg uiArg) {
        // Marked dirty before the base class creates the view object.
        this.dirty = true;
        View2 view = super.createViewObject(uiArg);
        // Tags the view with the presenter so code that holds the view can reach the editor and
        // panel.
        view.setTag(this.presenter);
        return view;
    }

    @Override
    public boolean handleCustomAttr(ServiceFactory3 serviceFactory, short container, String value, UiReaderArg uiArg) {
        switch (container) {
            case 88: {
                ChildPainter shape = ShapeParser.parseShape(value, serviceFactory.getAppContext());
                if (shape != null) {
                    super.content.setTheme(shape);
                    // The same parsed shape serves as the content theme and the handler's exit
                    // target.
                    this.sweeper.setExitTarget(shape);
                }
                // Returns true even when parsing yields null, so the base class never sees these
                // two attributes.
                return true;
            }
            case 89: {
                ChildPainter shape = ShapeParser.parseShape(value, serviceFactory.getAppContext());
                if (shape != null) this.sweeper.setEnterTarget(shape);
                return true;
            }
        }
        // Any other attribute is handed to the base parser.
        return super.handleCustomAttr(serviceFactory, container, value, uiArg);
    }
}

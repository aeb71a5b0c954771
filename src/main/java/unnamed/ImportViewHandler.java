/*
 * Builds a view for an import node by resolving the node's attribute 66 to another reader node and
 * letting the factory create the view from that node.
 */
package unnamed;

public class ImportViewHandler implements PropertyDefs {
    @Override
    public View2 create(ServiceFactory3 factory, ReaderNode node, UiReaderArg arg) {
        View2 view = null;
        String ref = node.getAttrValue((short) 66);
        if (ref != null) {
            ReaderNode refNode = arg.queryEngine(ref);
            if (refNode != null) {
                view = factory.createView(refNode, arg);
                if (view != null) {
                    // With attribute 67 false (it defaults to true), every attribute of the import
                    // node is applied to new LayoutParams, which are then set on the view; with
                    // the default, the referenced view keeps its own layout.
                    if (!node.getBoolAttr((short) 67, true)) {
                        LayoutParams layoutParams = new LayoutParams();
                        KeyValue2[] nodeAttrs = node.getAttrs();
                        int attrCount = nodeAttrs.length;
                        ViewFactory appContext = factory.getAppContext();
                        for (int i = 0; i < attrCount; i++) {
                            KeyValue2 keyValue2 = nodeAttrs[i];
                            LayoutAttrs.applyAttribute(appContext, layoutParams, keyValue2.getType(), keyValue2.getValue());
                        }
                        view.setLayoutParams(layoutParams);
                    }
                    invokeReader(node, arg, view);
                }
            }
        }

        return view;
    }

    /**
     * Looks up the component named by attribute 72 and passes it the created view. Any Throwable
     * from it is logged, so create still returns the view.
     */
    public static void invokeReader(ReaderNode node, UiReaderArg arg, View2 view) {
        String handlerName = node.getAttrValue((short) 72);
        if (handlerName != null) {
            EventHandler handler = arg.getComponent(handlerName);
            if (handler != null) {
                try {
                    handler.handleEvent(view);
                } catch (Throwable e) {
                    AppLog.error("ImportViewReader", e);
                }
            }
        }
    }
}

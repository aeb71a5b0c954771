/*
 * Fills a container with views built from a reader node's children, asking the factory for each
 * view and adding it with its own layout params; in touch mode a LayoutHolder receives them in
 * reverse order.
 */
package unnamed;

public class ViewChildrenAdder {
    /**
     * Does nothing for a null child array or container. Children whose view comes back null are
     * skipped.
     */
    public static void addChildren(PanelBuilder container, ServiceFactory3 factory, ReaderNode holderNode,
                                          UiReaderArg uiReaderArg) {
        ReaderNode[] children = holderNode.getChilds();
        if (children == null || null == container) {
            return;
        }

        int i = children.length;
        View2 view;
        // LayoutHolder 从下到上加
        if (factory.getAppContext().isTouchMode() && container instanceof LayoutHolder) {
            // The pre-decrement makes the loop start at the last index, so three children are
            // added as 2, 1, 0.
            for (i--; i >= 0; i--) {
                view = factory.createView(children[i], uiReaderArg);
                if (null != view) {
                    container.addChild(view, view.getLayoutParams());
                }
            }
        } else {
            // All other cases add children in array order.
            for (i = 0; i < children.length; i++) {
                view = factory.createView(children[i], uiReaderArg);
                if (null != view) {
                    container.addChild(view, view.getLayoutParams());
                }
            }
        }
    }
}

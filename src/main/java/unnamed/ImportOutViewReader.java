/*
 * Builds a view by loading the layout named by attribute 66, then places this node's children into
 * the view inside it whose id is given by attribute 68.
 */
package unnamed;

public class ImportOutViewReader implements PropertyDefs {
	@Override
	public View2 create(ServiceFactory3 uifactory, ReaderNode keyValues, UiReaderArg eventHandler) {
		String layoutId = keyValues.getAttrValue((short) 66);
		if (layoutId == null) {
			// No layout id, no node found for it, or a layout that cannot be built each end the
			// call with null.
			return null;
		}

		ReaderNode importNode = eventHandler.queryEngine(layoutId);
		if (importNode == null) {
			return null;
		}

		View2 containerLayout = uifactory.createView(importNode, eventHandler);
		if (containerLayout == null) {
			return null;
		}
		String importLayoutId = keyValues.getAttrValue((short) 68);
		int parseInt = NumericUtils.parseLeadingInt(importLayoutId);
		View2 importLayout = containerLayout.findById(parseInt);
		if (importLayout == null) {
			// A missing target only logs a warning; the container is still returned and the import
			// hook still runs.
			AppLog.warnFormat("ImportOutViewReader", "not found importLayoutId %s", keyValues.getAttrValue((short) 68));
		} else {
			PanelBuilder container = importLayout.getContainer();
			if (container != null) {
				ReaderNode[] children = keyValues.getChilds();
				if (children != null) {
					int count = children.length;
					// In RTL mode, children of a LayoutHolder (frame layout) are inserted in reverse order.
					if (uifactory.getAppContext().isRtl() && container instanceof LayoutHolder) {
						for (int i = count - 1; i >= 0; i--) {
							View2 view = uifactory.createView(children[i], eventHandler);
							if (view != null) {
								container.insertChild(view, view.getLayoutParams());
							}
						}
					} else {
						// Children that cannot be built are skipped, and each inserted child keeps
						// its own layout params.
						for (int i = 0; i < count; i++) {
							View2 view = uifactory.createView(children[i], eventHandler);
							if (view != null) {
								container.insertChild(view, view.getLayoutParams());
							}
						}
					}
				}
			}
		}
		// Runs after the children are inserted, so the hook sees the filled container.
		ImportViewHandler.invokeReader(keyValues, eventHandler, containerLayout);
		return containerLayout;
	}
}

/*
 * Reads an imported element, then adds this element's own children to a container inside the
 * result. Attribute 66 names the import, which is resolved through the reader argument and read
 * with the full reader. Attribute 68 gives the id of the target container. Any controller named on
 * the element is then bound to the imported view.
 */
package com.chen.ui.reader.container;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class ImportOutViewReader implements UiReader {

	private static final String TAG = "ImportOutViewReader";

	@Override
	public IView readView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		String importPath = uiElement.getStringValue((short) 66);
		IntUiElement element;
		IView view;
		// A missing path, an unknown import or an import that reads to null all make this element
		// yield null.
		if (importPath != null && (element = arg.getImportElement(importPath)) != null
				&& ((view = viewReader.readView(element, arg)) != null)) {
			// NumTool.atoi turns attribute 68 into the id searched for below.
			int importLayoutId = NumTool.atoi(uiElement.getStringValue((short) 68));

			IView layoutView = view.findViewByID(importLayoutId);
			ILayout mLayout;
			if (layoutView != null) {
				if ((mLayout = layoutView.getRealLayout()) != null) {
					int count;
					IntUiElement[] childs = uiElement.getChilds();
					if (childs != null && (count = childs.length) > 0) {
						// frame layouts on Android stack children in reverse order
						if (viewReader.getUi().isAndroid() && mLayout instanceof IFrameLayout) {
							// Iterating from the last child, children A, B, C are added as C, B,
							// A.
							for (int i = count - 1; i >= 0; i--) {
								IView childView = viewReader.readView(childs[i], arg);
								if (childView != null) {
									mLayout.add(childView, childView.getLayoutParam());
								}
							}
						} else {
							for (int i = 0; i < count; i++) {
								IView childView = viewReader.readView(childs[i], arg);
								if (childView != null) {
									mLayout.add(childView, childView.getLayoutParam());
								}
							}
						}
					}
				}
			} else {
				// When the container id is not found, the children are dropped, but the imported
				// view is still returned with its controller bound.
				Log.w(TAG, "not found importLayoutId %s", uiElement.getStringValue((short) 68));
			}
			ImportViewReader.bindController(uiElement, arg, view);
			return view;
		}
		return null;
	}
}

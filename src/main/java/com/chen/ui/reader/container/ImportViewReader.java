/*
 * Reads an element by reading the element it imports and returning that view. The view can take
 * layout parameters from the importing element in place of its own. A controller named on the
 * importing element is then bound to it.
 */
package com.chen.ui.reader.container;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.IController;
import com.chen.ui.LayoutParams;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiAttr;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.tool.LayoutAttr;
import com.chen.util.Log;

public class ImportViewReader implements UiReader {

	private static final String TAG = "ImportViewReader";

	@Override
	public IView readView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		String importPath = uiElement.getStringValue((short) 66);
		IntUiElement element;
		IView view;
		if (importPath != null && (element = arg.getImportElement(importPath)) != null
				&& ((view = viewReader.readView(element, arg)) != null)) {
			// Attribute 67 defaults to true, so the imported view keeps its own layout parameters
			// unless the attribute is set to false.
			boolean importLayoutParams = uiElement.getBoolValue((short) 67, true);
			if (!importLayoutParams) {
				// A fresh LayoutParams receives every attribute of the importing element through
				// LayoutAttr.processLayoutAttr, then replaces the imported view's parameters.
				LayoutParams lp = new LayoutParams();
				IntUiAttr[] attrs = uiElement.getAttrs();
				int count = attrs.length;
				UiBuilder ui = viewReader.getUi();
				IntUiAttr attr;
				short type;
				String value;
				for (int i = 0; i < count; i++) {
					attr = attrs[i];
					type = attr.getType();
					value = attr.getValue();
					LayoutAttr.processLayoutAttr(ui, lp, type, value);
				}
				view.setLayoutParam(lp);
			}
			bindController(uiElement, arg, view);
			return view;
		}
		return null;
	}

	/**
	 * Gives the view to the controller named by attribute 72. Any Throwable from setView is only
	 * logged, so the caller still returns the view. ImportOutViewReader shares this method.
	 */
	public static void bindController(IntUiElement uiElement, UiReaderArg arg, IView view) {
		String controllerName = uiElement.getStringValue((short) 72);
		if (controllerName != null) {
			IController controller = arg.getController(controllerName);
			if (controller != null) {
				try {
					controller.setView(view);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
	}
}

/*
 * Reads each child element into a view and adds it to the layout with its own layout parameters,
 * skipping children that read as null.
 */
package com.chen.ui.reader.tool;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;

public class SubViewReader {
	private static final String TAG = "SubViewReader";
	
	public static void processChilds(ILayout mLayout, IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		IntUiElement[] childs = uiElement.getChilds();
		if (childs == null) return;
		
		final int count = childs.length;
		if (mLayout == null) return;
		
		// On Android with a frame layout, children are read and added starting from the last one;
		// otherwise they go in element order.
		if (viewReader.getUi().isAndroid() && mLayout instanceof IFrameLayout) {
			for (int i=count-1; i>=0; i--) {
				IView view = viewReader.readView(childs[i], arg);
				if (view == null) continue;
				mLayout.add(view, view.getLayoutParam());
			}
		} else {
			for (int i=0; i<count; i++) {
				IView view = viewReader.readView(childs[i], arg);
				if (view == null) continue;
				mLayout.add(view, view.getLayoutParam());
			}
		}
	}
}

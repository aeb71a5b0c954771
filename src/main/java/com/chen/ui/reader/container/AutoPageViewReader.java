/*
 * Hands the element to another registered reader, chosen by platform and one boolean attribute.
 */
package com.chen.ui.reader.container;

import com.chen.iui.IView;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReader;
import com.chen.ui.reader.UiReaderArg;

/**
 * Delegates to the recycler, page or fallback reader depending on the platform.
 */
public class AutoPageViewReader implements UiReader {

	private static final String TAG = "AutoPageViewReader";

	@Override
	public IView readView(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
		boolean useRecyclerView = uiElement.getBoolValue((short) 69);
		short readerId;
		// On Android attribute 69 picks reader 20 when true and reader 16 when false; elsewhere it
		// is ignored and reader 14 is used.
		if (viewReader.getUi().isAndroid()) {
			readerId = useRecyclerView ? (short) 20 : (short) 16;
		} else {
			readerId = (short) 14;
		}

		UiReader reader = viewReader.findUiReader(readerId);
		// An id with no registered reader yields null.
		return reader != null ? reader.readView(viewReader, uiElement, arg) : null;
	}
}

/*
 * Creates a recycler list view for each element, handles a few attributes itself and passes the
 * rest to the base reader.
 */
package com.chen.ui.reader.container;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IRecyclerView;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;

public class RecyclerViewReader extends BaseUiReader {

	private static final String TAG = "RecyclerViewReader";

	private IRecyclerView recyclerView;

	@Override
	protected IView getView(UiReaderArg arg) {
		return recyclerView;
	}

	@Override
	protected void newView(UiBuilder ui, IntUiElement uiElement) {
		recyclerView = ui.newRecyclerView(null);
	}

	@Override
	protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {
		switch (type) {
		// 64, 69 and 70 return true without calling super, so the base reader never sees them.
		case 64:
		case 69:
		case 70:
			break;
		case 71:
			// Only the exact string "true" enables wrap-content height.
			recyclerView.setWrapContentHeight("true".equals(value));
			break;
		default:
			return super.processAttr(viewReader, type, value, arg);
		}
		return true;
	}
}

/*
 * Creates a grid view for each element and returns it as is; attribute handling is left to the
 * base reader.
 */
package com.chen.ui.reader.container;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;

public class GridViewReader extends BaseUiReader {

	private static final String TAG = "GridViewReader";

	private IGridView gridView;

	@Override
	protected IView getView(UiReaderArg arg) {
		return gridView;
	}

	@Override
	protected void newView(UiBuilder ui, IntUiElement uiElement) {
		// A new grid replaces the one held from the previous call.
		gridView = ui.newGridView(null);

	}

}

package com.px.order.data;

import java.util.List;

/**
 * A view that lets the cashier pick dictionary entries (food types, units, memos, printers ...):
 * the picked entries are kept in getSelectedMethods, which the entry labels add to and remove
 * from; singleSelect says whether only one may be picked, and updatePageView and repaint show the
 * change.
 */
public interface IDicEditView<T> {

	List<T> getSelectedMethods();

	boolean singleSelect();

	void updatePageView();

	void repaint();
}

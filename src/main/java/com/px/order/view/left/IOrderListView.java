package com.px.order.view.left;

import com.px.order.view.IOrderView;

/**
 * The ordered-food list on the left of an order screen, as the order dialogs (temporary food,
 * whole-order memo) use it.
 */
public interface IOrderListView {
	/** The table's number of people. */
	int getTableSize();

	/** The order screen this list belongs to. */
	IOrderView getOrderView();

	/** Adds the item to the list (IOrderView.addFood: the flag says whether the screen repaints). */
	void addFood(SingleItem singleItem, boolean updateView);

	/** Shows the whole-order memo again after the memo dialog changed it. */
	void onMemoChanged();
}

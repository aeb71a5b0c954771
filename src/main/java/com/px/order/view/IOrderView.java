/*
 * Declares what an order screen offers to its item list and food selector: adding, removing and
 * counting ordered items, reading the order being built, switching the right pane between the food
 * selector and a dialog, and reporting order results.
 */
package com.px.order.view;

import com.chen.iui.IView;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.left.SingleItem;
import com.px.order.view.right.FoodSelectView;
import com.px.preordain.PreordainInfo;

public interface IOrderView {

	PxClientModuleManager getContext();

	void showRightDialog(IView view);

	void showFoodSelectView();

	void addFood(SingleItem singleItem, boolean updateView);

	void delFood(SingleItem singleItem);

	void setMethod(String method);

	void updateTotal();

	boolean haveOrdered(boolean combo, String id);

	void clearFilter();

	ServerOrder getOrder(boolean quiet);

	FoodLabelData findFood(String foodId, boolean combo);

	/**
	 * In the join-table screen this is the count in the list minus what an already loaded earlier
	 * order held, so only new portions are reported.
	 */
	long getFoodNum(String foodId);

	void focusSearch();

	void onOrderFoodOk();

	void onOrderFoodFail(int errCode, String[] errElse);

	void updateFoodsView();

	void clearFood();

	boolean isCurrentSelected(SingleItem singleItem);

	void inputTempFood();

	boolean isRightShowDialogIng();

	void switchCurrentItem(SingleItem item);

	FoodSelectView getFoodSelectView();

	PreordainInfo getPreordainInfo();

	boolean isJoinTableOrderView();

	/**
	 * The join-table screen returns null here and exposes its joined tables through
	 * getClientTables instead.
	 */
	ClientTable getClientTable();

	ClientTable[] getClientTables();

	float getFoodAdditionNum(String id);
	
	JoinTableInfo getJoinTableInfo();
}

/*
 * Describes what the order screen needs from one entry in its food list: display text and prices,
 * the backing Food or combo data, the module manager and IOrderView it works with, and the actions
 * for adding, deleting, selling out, selecting and showing dialogs.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;

public interface FoodLabelData {
	public String getName();

	public String getId();

	public String getOption();

	/**
	 * ComboFoodLabelData derives this for price-type-2 combos and otherwise returns the real
	 * price, while getOldPrice gives the list price.
	 */
	public int getPrice();

	public int getOldPrice();

	public int getVipPrice();

	public boolean isRealTime();

	public boolean isCombo();

	public Commission getCommission();

	public SingleItem newOrderView();

	public void updateTotal();

	public FoodActivityDetail getFoodActivityDetail();

	public String getType();

	public String getCodeLowerCase();

	public Object getTag();

	public ComboFood getComboFood();

	/** The combo as the client's food data gives it; null for a single food. */
	public unnamed.DishInfo2 getDishInfo();

	public PxClientModuleManager getContext();

	public boolean isSoldOut();

	public boolean isWeight();

	/**
	 * ComboFoodLabelData returns -1 here, as it never sells out.
	 */
	public int getSoldOutRemain();

	/**
	 * May be null: ComboFoodLabelData returns null, as a combo has no single Food.
	 */
	public Food getFood();

	public void onAddFood(boolean updateView);

	public void onAddSouldOut(boolean updateView);

	public void switchToCurrent(SingleItem item);

	public boolean haveOrdered();

	public void delFood(SingleItem view);

	public void updateNum();

	public FoodChangeListener getFoodChangeListener();

	public void setFoodChangeListener(FoodChangeListener listener);

	public void onSoldOutOk();

	public boolean isCurrentSelected(SingleItem view);

	public IOrderView getOrderView();

	public int getIncept();

	public void showFoodSelectView();

	public void showRightDialog(IView view);

	public float getOrderedFoodNum(String foodId);

	public boolean isRightShowDialogIng();
	
	public boolean needShowInput();
	
	public boolean isFoodAddition();
}

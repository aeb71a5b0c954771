/*
 * Implements the food-label behaviour that doesn't depend on what the food is. Most calls pass
 * straight through to the order view, and one optional listener is told when counts change.
 * Subclasses supply identity, kind and prices. haveOrdered combines the subclass's isCombo and
 * getId when it asks the order view. The listener and the addition flag are the only mutable
 * state, and both are set after construction.
 */
package com.px.order.data;

import com.chen.iui.IView;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;

/**
 * Shared delegation to the order view for food labels; subclasses supply the food data itself.
 */
public abstract class BaseFoodLabelData implements FoodLabelData {
	private static final String TAG = "BaseFoodLabelData";
	protected final IOrderView orderView;
	protected final PxClientModuleManager context;
	/**
	 * At most one listener is held; setting another replaces it, and null turns notification off
	 * because updateNum checks for it.
	 */
	private FoodChangeListener listener;
	/**
	 * False until setFoodAddition or a subclass sets it; read back through isFoodAddition.
	 */
	protected boolean isFoodAddition;

	public BaseFoodLabelData(PxClientModuleManager context, IOrderView orderView) {
		this.orderView = orderView;
		this.context = context;
	}

	@Override
	public void switchToCurrent(SingleItem item) {
		orderView.switchCurrentItem(item);
	}

	@Override
	public boolean haveOrdered() {
		// Passes both the subclass's isCombo and getId, so the order view's answer depends on the
		// kind as well as the id.
		return orderView.haveOrdered(isCombo(), getId());
	}

	@Override
	public void delFood(SingleItem view) {
		orderView.delFood(view);
	}

	@Override
	public boolean isCurrentSelected(SingleItem singleItem) {
		return orderView.isCurrentSelected(singleItem);
	}

	@Override
	public FoodChangeListener getFoodChangeListener() {
		return listener;
	}

	@Override
	public void setFoodChangeListener(FoodChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void updateNum() {
		// With no listener set, the count change is dropped silently; ComboFoodLabelData overrides
		// this to refresh the food view instead.
		if (listener != null) {
			listener.foodInfoChanged(this);
		}
	}

	/**
	 * Refreshes counts before clearing the filter, so the listener sees the state of the finished
	 * add.
	 */
	public void endAddFood() {
		updateNum();
		orderView.clearFilter();
	}

	/**
	 * Sold-out hooks do nothing unless a subclass overrides them.
	 */
	@Override
	public void onAddSouldOut(boolean updateView) {
	}

	@Override
	public void onSoldOutOk() {
	}
	
	public String getUnit() {
		// Empty unless a subclass overrides it; FoodLabelData does not declare this method.
		return "";
	}
	
	@Override
	public void showFoodSelectView() {
		orderView.showFoodSelectView();
	}
	@Override
	public void showRightDialog(IView view) {
		orderView.showRightDialog(view);
	}

	@Override
	public float getOrderedFoodNum(String foodId) {
		return orderView.getFoodNum(foodId);
	}

	@Override
	public boolean isRightShowDialogIng() {
		return orderView.isRightShowDialogIng();
	}
	@Override
	public boolean isFoodAddition() {
		return isFoodAddition;
	}

	public void setFoodAddition(boolean isFoodAddition) {
		this.isFoodAddition = isFoodAddition;
	}

}

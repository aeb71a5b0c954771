package com.px.service.order.bill;

import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;

/**
 * An ordered combo as the server places it: besides the combo line it keeps the menu combo that
 * prices its foods (setFood, getPrice by the food's item id) and the menu combo's activity.
 * unnamed.SheetCellProvider is the same in the program's version.
 */
public class SComboOrder extends ComboOrder {
	private ComboFood food;
	private FoodActivityDetail foodActivityDetail;

	public void setFood(ComboFood food) {
		this.food = food;
	}

	/**
	 * setFood must be called first. The price in cents of the combo's item with the item id; no
	 * such item gives 0.
	 */
	public int getPrice(int itemid) {
		ComboFoodItem item = food.findItem(itemid);
		return item != null ? item.getPrice() : 0;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodActivityDetail;
	}

	public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
		this.foodActivityDetail = foodActivityDetail;
	}

	/**
	 * The line takes the menu combo's info, kept in the combo line itself.
	 */
	public void readComboInfo(ComboFood combo) {
		comboInfo.read(combo.toAo());
	}
}

/*
 * Presents one combo dish as an order-screen label: the client's DishInfo2 is kept and also
 * converted once, in the constructor, to a ComboFood, from which name, id, prices, code and
 * activity detail are read. Adding the combo hands a new ComboLeftItem to the IOrderView and, when
 * asked, refreshes that view. For combos whose price type is 2, the shown price comes from the
 * cheapest way to fill the combo, computed from the client food module's prices on first use and
 * cached in minPrice.
 */
package com.px.order.data;

import com.px.client.module.PxClientModuleManager;
import com.px.db.Commission;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.order.view.IOrderView;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SingleItem;
import unnamed.DishInfo2;

import java.util.Arrays;

public class ComboFoodLabelData extends BaseFoodLabelData {
	private static final String TAG = "ComboFoodLabelData";
	private final ComboFood comboFood;
	/** The combo as the client's food data gives it; comboFood is its 2.28 form. */
	private final DishInfo2 dishInfo;
	/**
	 * -1 marks "not yet computed"; getPrice fills it on first use and never recomputes it
	 * afterwards.
	 */
	private long minPrice = -1L;

	public ComboFoodLabelData(PxClientModuleManager context, DishInfo2 clientFood, IOrderView orderView) {
		super(context, orderView);
		this.dishInfo = clientFood;
		this.comboFood = ComboFood.valueOf(clientFood);
	}

	@Override
	public String getName() {
		return comboFood.getName();
	}

	@Override
	public String getId() {
		return comboFood.getId();
	}

	@Override
	public String getOption() {
		FoodActivityDetail detail = comboFood.getFoodActivityDetail();
		// A combo with an activity detail gets the special-combo label, otherwise the plain combo
		// label.
		return detail != null ? "特套" : "套";
	}

	@Override
	public int getPrice() {
		int price = comboFood.getRealPrice();
		// Price type 2 shows the cheapest fill minus the real price, floored at zero: minPrice
		// 2500 and real price 5 give 2500/100 - 5 = 20.
		if (comboFood.getPriceType() == 2) {
			if (minPrice == -1L) {
				minPrice = getComboMinPrice(comboFood);
			}
			price = Math.max(0, (int) (minPrice / 100L) - price);
		}
		return price;
	}

	@Override
	public int getOldPrice() {
		return comboFood.getPrice();
	}

	@Override
	public int getVipPrice() {
		return comboFood.getRealVipPrice();
	}

	@Override
	public boolean isRealTime() {
		return false;
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	@Override
	public Commission getCommission() {
		return null;
	}

	@Override
	public SingleItem newOrderView() {
		return new ComboLeftItem(this);
	}

	@Override
	public void updateTotal() {
		orderView.updateTotal();
	}

	@Override
	public FoodActivityDetail getFoodActivityDetail() {
		return comboFood.getFoodActivityDetail();
	}

	@Override
	public String getType() {
		return comboFood.getFoodType();
	}

	@Override
	public String getCodeLowerCase() {
		return comboFood.getCode().toLowerCase();
	}

	@Override
	public Object getTag() {
		return comboFood.getTag();
	}

	@Override
	public ComboFood getComboFood() {
		return this.comboFood;
	}

	@Override
	public DishInfo2 getDishInfo() {
		return this.dishInfo;
	}

	@Override
	public PxClientModuleManager getContext() {
		return this.context;
	}

	@Override
	public boolean isSoldOut() {
		return false;
	}

	@Override
	public boolean isWeight() {
		return false;
	}

	@Override
	public int getSoldOutRemain() {
		// Combos report no remaining count (-1) and are never sold out or weighed.
		return -1;
	}

	@Override
	public Food getFood() {
		// Returns null; the combo is reached through getComboFood or getDishInfo instead.
		return null;
	}

	@Override
	public void onAddFood(boolean updateView) {
		// Each add passes a new ComboLeftItem to the view; the filter is cleared and the food list
		// redrawn only when updateView is true.
		orderView.addFood(new ComboLeftItem(ComboFoodLabelData.this), updateView);
		if (updateView) {
			orderView.clearFilter();
			orderView.updateFoodsView();
		}
	}

	@Override
	public void updateNum() {
		orderView.updateFoodsView();
	}

	private long getItemMoney(ComboFoodItem item) {
		// A null item counts as zero; otherwise the item prices itself against the Food looked up
		// by its food id.
		return item == null ? 0L : item.getItemMoney(context.getClientFoodModule().getFood(item.getFoodInfo().getId()));
	}

	private ComboFoodItem findMinMoneyItem(ComboFoodItem[] switchs) {
		ComboFoodItem minItem = null;
		long minMoney = 0L;
		for (int i = 0; i < switchs.length; i++) {
			ComboFoodItem item = switchs[i];
			if (item != null) {
				long money = getItemMoney(item);
				// The first non-null item seeds the minimum and strict < keeps the earliest on
				// ties; an empty or all-null array gives null.
				if (minItem == null || money < minMoney) {
					minItem = item;
					minMoney = money;
				}
			}
		}
		return minItem;
	}

	private long getComboMinPrice(ComboFood comboFood) {
		long price = 0L;
		ComboFoodItem[] items = comboFood.getItems();
		// Types up to 2 sum every item's money; higher types price each item by its cheapest
		// switch choices, and items without switch choices add nothing.
		boolean simple = comboFood.getType() <= 2;
		for (int i = 0; i < items.length; i++) {
			ComboFoodItem item = items[i];
			if (item != null) {
				if (simple) {
					price += getItemMoney(item);
				} else {
					ComboFoodItem[] switchs = item.getSwitchs();
					if (switchs != null && switchs.length > 0) {
						boolean multi = item.isMulti();
						// Counts are in hundredths: a multi item, or one with num below 101, takes
						// the cheapest choice scaled by num/100, e.g. money 800 with num 50 adds
						// 400.
						if (multi || item.getNum() < 101) {
							ComboFoodItem minMoneyItem = findMinMoneyItem(switchs);
							if (minMoneyItem != null) {
								price += getItemMoney(minMoneyItem) * item.getNum() / 100L;
							}
						} else {
							// Otherwise the sorted choices fill num in turn: num 250 with prices
							// 300, 400, 500 adds 300 + 400 + 500*50/100 = 950; if the choices run
							// out, the rest of num adds nothing.
							long[] prices = new long[switchs.length];
							for (int j = 0; j < prices.length; j++) {
								prices[j] = getItemMoney(switchs[j]);
							}
							Arrays.sort(prices);
							// take the cheapest choices until the item count (in hundredths) is filled
							for (int off = 0, sum = item.getNum(); sum > 0 && off < prices.length; off++, sum -= 100) {
								if (sum >= 100) {
									price += prices[off];
								} else {
									price += prices[off] * sum / 100L;
								}
							}
						}
					}
				}
			}
		}
		return price;
	}

	@Override
	public IOrderView getOrderView() {
		return orderView;
	}

	@Override
	public int getIncept() {
		return 1;
	}
	
	@Override
	public boolean needShowInput(){
		return false;
	}
}

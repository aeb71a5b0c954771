/*
 * Checks whether the foods and additions in an order can still be served against their sold-out
 * remaining counts. The checker keeps running totals per food id and per addition name across
 * calls, so several lines of the same food add up, and one instance serves one check run. When an
 * existing order is amended, addOld must run before the checks for its credit to count. A failed
 * check stops at the first bad item and leaves its code and id for getErr and getErrFoodId.
 */
package com.px.service.food.order;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.Food;
import com.px.module.FoodModule;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.HashMap;
import java.util.List;

public class FoodChecker {

	private static final String TAG = "FoodChecker";
	/**
	 * Running total per food id, in hundredths of the ordered quantity, compared against
	 * getSoldOutRemain.
	 */
	private final HashMap<String, Float> map = new HashMap<String, Float>();
	/**
	 * Quantities below this count as zero and are rejected with 10178.
	 */
	private final float min = 0.001F;
	private int err = 0;
	private String errFoodId = null;
	private final FoodModule foodModule;
	/**
	 * Running total per addition name, kept like map but for sold-out additions.
	 */
	private final HashMap<String, Float> additionMap = new HashMap<String, Float>();

	public FoodChecker(FoodModule foodModule) {
		this.foodModule = foodModule;
	}

	/**
	 * Records the failing code and id and returns false, so callers can write return onErr(...).
	 */
	private boolean onErr(int err, String errFoodId) {
		this.err = err;
		this.errFoodId = errFoodId;
		return false;
	}

	/**
	 * Unlike the private check, this skips the temp and state checks and records no error. It
	 * returns the food when the food is short and null otherwise. A passing call still adds to
	 * map, so later checks see it.
	 */
	public Food checkFood(String foodId, float foodNum) {
		Food food = foodModule.findFoodByIdNoLock(foodId);
		if (food != null && food.isSoldOutState()) {
			Float f = map.get(foodId);
			// With remain 200 and an empty map, 1.5 gives 150 and passes; a second 1.0 then gives
			// 250, which is over 200, so the food is returned.
			float num = (foodNum * 100) + (f == null ? 0 : f.floatValue());
			if (food.getSoldOutRemain() < num) {
				Log.d(TAG, "%s %s remain=%d num=%f", food.getId(),
						food.getName(), food.getSoldOutRemain(), num);
				return food;
			}
			map.put(foodId, num);
		}
		return null;
	}

	private boolean checkFood(SingleOrder singleOrder) {
		String foodId = singleOrder.getFoodId();
		if (singleOrder.getNum() < min) {
			return onErr(10178, foodId);
		}
		// Temporary items skip every lookup below and pass once their quantity reaches min.
		if (singleOrder.isTemp()) {
			return true;
		}
		Food food = foodModule.findFoodByIdNoLock(foodId);
		if (food == null) {
			return onErr(10087, foodId);
		}
		// 0 为正常状态
		if (food.getState() != 0) {
			return onErr(10192, foodId);
		}
		if (food.isSoldOutState()) {
			Float f = map.get(foodId);
			float num = (singleOrder.getNum() * 100)
					+ (f == null ? 0 : f.floatValue());
			if (food.getSoldOutRemain() < num) {
				Log.d(TAG, "%s %s remain=%d num=%f", food.getId(),
						food.getName(), food.getSoldOutRemain(), num);
				return onErr(10179, foodId);
			}
			map.put(foodId, num);
		} else if (singleOrder.haveFoodAdditions()) {
			// 有加料
			FoodAddition foodAdditions[] = singleOrder.getFoodAdditions();
			for (FoodAddition foodAddition : foodAdditions) {
				if (foodAddition != null) {
					String additionName = foodAddition.getAdditionName();
					FoodAddition realFoodAddition = foodModule
							.findFoodAdditionByName(additionName);
					// 只检查已查到并且处于沽清状态的加料
					if (realFoodAddition != null
							&& realFoodAddition.isSoldOutState()) {
						Float f = additionMap.get(additionName);
						float num = foodAddition.getNum();
						// The per-unit addition count is multiplied by the order quantity, except
						// for weighed orders, which use the addition count as is. The product goes
						// through NumTool.INT_100 before it joins the running total.
						num = NumTool.INT_100(num
								* (singleOrder.isWeight() ? 1 : singleOrder
										.getNum()))
								+ (f == null ? 0 : f.floatValue());
						if (realFoodAddition.getSoldOutRemain() < num) {
							Log.d(TAG,
									"%s remain=%d num=%f isWeight=%d",
									additionName,
									realFoodAddition.getSoldOutRemain(),
									singleOrder.getNum(),
									singleOrder.isWeight() ? 1 : 0);
							return onErr(10284, additionName);
						}
						additionMap.put(additionName, num);
					}
				}
			}
		}
		return true;
	}

	/**
	 * A null array or null entries pass; the first failing item stops the loop, with its error
	 * left in err.
	 */
	public boolean checkFoods(SingleOrder[] singleOrders) {
		if (singleOrders != null) {
			for (int j = 0; j < singleOrders.length; j++) {
				if (singleOrders[j] != null && !checkFood(singleOrders[j])) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean checkComboFoods(List<ComboOrder> cos) {
		if (cos != null) {
			for (int i = 0; i < cos.size(); i++) {
				ComboOrder sco = cos.get(i);
				// A combo below min fails with the combo's own food id before any of its details
				// are checked.
				if (sco.getNum() < min) {
					return onErr(10178, sco.getFoodId());
				}
				SingleOrder msos[] = sco.getDetails();
				for (int j = 0; j < msos.length; j++) {
					if (!checkFood(msos[j])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public int getErr() {
		return err;
	}

	public String getErrFoodId() {
		return errFoodId;
	}

	/**
	 * Subtracts the quantities of an already placed order from map, so a later check of the
	 * amended order counts only the change: 2 already ordered and 3 now gives -200, then 300 - 200
	 * = 100 against remain.
	 */
	public void addOld(SingleOrder[] singleOrders) {
		if (singleOrders != null) {
			for (int j = 0; j < singleOrders.length; j++) {
				SingleOrder singleOrder = singleOrders[j];
				String foodId = singleOrder.getFoodId();
				Food food = foodModule.findFoodByIdNoLock(foodId);
				if (food != null && food.isSoldOutState()) {
					Float f = map.get(foodId);
					float num = (-singleOrder.getNum() * 100)
							+ (f == null ? 0 : f.floatValue());
					map.put(foodId, num);
				}
			}
		}
	}
}

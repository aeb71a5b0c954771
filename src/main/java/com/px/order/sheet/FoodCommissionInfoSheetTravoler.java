package com.px.order.sheet;

import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The dishes with a commission of the orders finished between two times (combo dishes too), one
 * line each: time, unit need, count, real money, the commission's rate and type, the dish, and the
 * commission's number id and name. A number id, food type or food id given filters the lines; free
 * orders give none. The program's version is unnamed.FoodCommissionSheet, in its layout (the two
 * times and the three filters, then the lines).
 */
public class FoodCommissionInfoSheetTravoler extends CommissionInfoSheetTravoler<FoodCommissionInfoSheetTravoler> {
	private static final String TAG = "FoodCommissionInfoSheetTravoler";

	private final ArrayList<SingleOrder> foods = new ArrayList<SingleOrder>(1024);

	public FoodCommissionInfoSheetTravoler() {
		super(TAG);
	}

	/** The filters: firstFilter the food type, secondFilter the food id. */
	public FoodCommissionInfoSheetTravoler(long startTime, long endTime, String numberId, String foodTypeId, String foodId) {
		super(TAG, startTime, endTime, numberId, foodTypeId, foodId);
	}

	@Override
	public FoodCommissionInfoSheetTravoler newObject() {
		return new FoodCommissionInfoSheetTravoler();
	}

	private void addFoods(SingleOrder[] list) {
		if (list == null) {
			return;
		}
		for (SingleOrder food : list) {
			FoodCommission commission = food == null ? null : food.getCommission();
			if (commission == null) {
				continue;
			}
			if (numberId.length() > 0 && !numberId.equals(commission.getNumberId())
					|| secondFilter.length() > 0 && !secondFilter.equals(food.getFoodId())
					|| firstFilter.length() > 0 && !firstFilter.equals(food.getFoodType())) {
				continue;
			}
			foods.add(food);
		}
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (!order.isFree()) {
				addFoods(order.getFoods());
				ComboOrder[] combos = order.getComboFoods();
				if (combos != null) {
					for (ComboOrder combo : combos) {
						if (combo != null) {
							addFoods(combo.getDetails());
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	protected void writeLines(DataOutput out) throws IOException {
		out.writeInt(foods.size());
		for (SingleOrder food : foods) {
			FoodCommission commission = food.getCommission();
			out.writeLong(food.getStartTime());
			out.writeFloat(food.getNum() == 0 ? 0 : food.getNeed() / food.getNum());
			out.writeFloat(food.getNum());
			out.writeFloat(food.getReal());
			out.writeInt(commission.getRate());
			out.writeInt(commission.getType());
			out.writeUTF(food.getName());
			out.writeUTF(food.getFoodId());
			out.writeUTF(commission.getNumberId());
			out.writeUTF(commission.getName());
		}
	}
}

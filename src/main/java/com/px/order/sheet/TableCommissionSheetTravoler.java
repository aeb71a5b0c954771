package com.px.order.sheet;

import com.chen.util.Log;
import com.px.order.ServerOrder;

/**
 * The orders' own (table) commissions of the orders finished between two times, summed per
 * commission, or per commission and day with option 1; free orders count nothing. The program's
 * version is unnamed.TableCommissionSheetTraveler, in the layout of the dishes' sheet.
 */
public class TableCommissionSheetTravoler extends FoodCommissionSheetTravoler {
	private static final String TAG = "TableCommissionSheetTravoler";

	public TableCommissionSheetTravoler() {
	}

	public TableCommissionSheetTravoler(long startTime, long endTime, int option) {
		super(startTime, endTime, option);
	}

	@Override
	public TableCommissionSheetTravoler newObject() {
		return new TableCommissionSheetTravoler();
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (!order.isFree()) {
				add(order.getCommission(), order.getFinishTime());
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}
}

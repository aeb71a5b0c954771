package com.px.order.sheet;

import com.px.order.ComboOrder;

/**
 * One combo line of a settled order as the time food sheet keeps it when combos are to be
 * filtered one by one: the combo with what DaySheetFoodProcess.caclReal needs to work out its
 * real money (whether the order was free, the order's real money without and with the other
 * discounts, and those other discounts, in hundredths of a cent).
 */
public class ComboItem {
	private final ComboOrder comboOrder;
	private final boolean free;
	private final long orderRealNoOther;
	private final long orderReal;
	private final long otherDiscounts;

	public ComboItem(ComboOrder comboOrder, boolean free, long orderRealNoOther, long orderReal, long otherDiscounts) {
		this.comboOrder = comboOrder;
		this.free = free;
		this.orderRealNoOther = orderRealNoOther;
		this.orderReal = orderReal;
		this.otherDiscounts = otherDiscounts;
	}

	public ComboOrder getComboOrder() {
		return comboOrder;
	}

	public boolean isFree() {
		return free;
	}

	public long getOrderRealNoOther() {
		return orderRealNoOther;
	}

	public long getOrderReal() {
		return orderReal;
	}

	public long getOtherDiscounts() {
		return otherDiscounts;
	}
}

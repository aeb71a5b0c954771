package com.px.order.data;

/**
 * A food's discount being edited, as a percentage of its price (the older form of
 * unnamed.Counter): the preset tiles of the discount dialogs read and set it.
 */
public interface DiscountEdit {

	int getSingleDiscount();

	void setSingleDiscount(int discount);
}

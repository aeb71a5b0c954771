package com.px.order;

/**
 * An ordered combo as ComboOrder.copy reads it: an ordered food with its member foods.
 */
public interface IComboOrder extends ISingleOrder {

	ISingleOrder[] getDetails();
}

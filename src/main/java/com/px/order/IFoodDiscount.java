package com.px.order;

/**
 * The discount amounts of an ordered food as FoodDiscount.copy reads them.
 */
public interface IFoodDiscount {

	float getVipDiscount();

	float getSingleDiscount();

	float getFullDiscount();

	float getPartDiscount();

	float getComboDiscount();
}

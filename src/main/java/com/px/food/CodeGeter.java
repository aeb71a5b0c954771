package com.px.food;

/**
 * Finds the code of a food (or an addition) by its id; FoodManager and FoodAdditionManager answer
 * it from their stores.
 */
public interface CodeGeter {

	String getFoodCode(String id);
}

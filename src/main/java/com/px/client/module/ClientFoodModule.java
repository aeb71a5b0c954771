/*
 * Food catalogue lookups by id for foods, additions, units and combo dishes, along with whole-list
 * getters. The catalogue is refreshed through updateFoodData, which takes the same ElementFactory
 * and DataAccessor pair as the other modules' update methods.
 */
package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import com.px.cloud.db.food.FoodAddition;
import unnamed.DataAccessor;
import unnamed.DishInfo2;
import com.px.food.Food;

public interface ClientFoodModule extends Module
{
	FoodAddition getFoodAddition(String additionId);

	String getFoodName(String foodId);
	String getFoodNameIncludeComboFood(String foodId);

	String getUnit(String uintId);

	void updateFoodData(ElementFactory client, DataAccessor group);

	Food[]getFoods();

	Food[]getMustSelectFoods();

	FoodAddition[]getAllFoodAdditions();

	Food getFood(String id);

	DishInfo2 getComboFood(String id);
	DishInfo2 []getComboFoods();
}

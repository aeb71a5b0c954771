/*
 * Passes each ClientFoodModule lookup, and the food data update, through to a delegate module
 * stored by setWrapModule. With no delegate, lookups return null rather than an empty array or a
 * fallback name, and updateFoodData drops the update, so callers must null-check every result.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import unnamed.ElementFactory;
import com.px.client.module.ClientFoodModule;
import com.px.cloud.db.food.FoodAddition;
import unnamed.DataAccessor;
import unnamed.DishInfo2;
import com.px.food.Food;

public class ClientFoodModuleWrap extends ModuleWrap implements ClientFoodModule {

	/**
	 * Null until setWrapModule runs. While it is null, the wrapper passes nothing through.
	 */
	private ClientFoodModule wrapModule = null;
	
	private ClientFoodModule getWrapModule() {
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
		// Throws ClassCastException for a non-null module that is not a ClientFoodModule. Null is
		// accepted.
		this.wrapModule = (ClientFoodModule) wrapModule;
	}
	
	@Override
	public void onAllModuleAdded() {
		
	}
	
	@Override
	public DishInfo2[] getComboFoods() {
		// Copies the field to a local first, so the check and the call see one delegate.
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getComboFoods() : null;
	}

	@Override
	public Food getFood(String foodId) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFood(foodId) : null;
	}

	@Override
	public DishInfo2 getComboFood(String foodId) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getComboFood(foodId) : null;
	}

	@Override
	public String getFoodName(String foodId) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFoodName(foodId) : null;
	}

	@Override
	public String getFoodNameIncludeComboFood(String foodId) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFoodNameIncludeComboFood(foodId) : null;
	}

	@Override
	public Food[] getFoods() {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFoods() : null;
	}

	@Override
	public String getUnit(String unitId) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUnit(unitId) : null;
	}

	@Override
	public void updateFoodData(ElementFactory pc, DataAccessor dataGroup) {
		ClientFoodModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateFoodData(pc, dataGroup);
		}
	}

	@Override
	public Food[] getMustSelectFoods() {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMustSelectFoods() : null;
	}

	@Override
	public FoodAddition[] getAllFoodAdditions() {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getAllFoodAdditions() : null;
	}

	@Override
	public FoodAddition getFoodAddition(String additionName) {
		ClientFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFoodAddition(additionName) : null;
	}

	
}

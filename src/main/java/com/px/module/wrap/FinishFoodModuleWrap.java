package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.FinishFoodModule;
import com.px.order.FinishFoodItemPackage;

/**
 * Forwards each FinishFoodModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class FinishFoodModuleWrap extends ModuleWrap implements FinishFoodModule {
	private FinishFoodModule wrapModule = null;

	private FinishFoodModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (FinishFoodModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public FinishFoodItemPackage findFinishFoodItem(int quickFinishId) {
		FinishFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findFinishFoodItem(quickFinishId) : null;
	}

	@Override
	public int genQuickFinishId() {
		FinishFoodModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.genQuickFinishId() : 0;
	}
}

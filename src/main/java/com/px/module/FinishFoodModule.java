package com.px.module;

import com.chen.module.Module;
import com.px.order.FinishFoodItemPackage;

/**
 * The finished dishes module of the server, as its wrapper in PxModuleManager hands it on; its
 * work runs in its own handlers.
 */
public interface FinishFoodModule extends Module {

	/**
	 * The foods waiting and finished under the quick finish id; null when there are none.
	 */
	FinishFoodItemPackage findFinishFoodItem(int quickFinishId);

	/**
	 * A new quick finish id for an ordered food.
	 */
	int genQuickFinishId();
}

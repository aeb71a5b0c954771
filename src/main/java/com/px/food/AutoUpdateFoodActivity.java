package com.px.food;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.module.PxModuleManager;

/**
 * 特价菜监控线程: keeps the special prices of the dishes and combos in memory current. It wakes when
 * a price may start or end (at most every 2 minutes), sets each dish's and combo's price of the
 * moment, and tells the tills how many changed. The program's version keeps it as
 * unnamed.FoodAutoUpdateThread.
 */
public class AutoUpdateFoodActivity extends BaseRunTask {
	private static final String TAG = "AutoUpdateFoodActivity";
	private final PxModuleManager context;
	private final FoodManager foodManager;
	private final ComboFoodManager comboFoodManager;
	private final FoodActivityManager foodActivityManager;

	public AutoUpdateFoodActivity(PxModuleManager context, FoodManager foodManager, ComboFoodManager comboFoodManager,
			FoodActivityManager foodActivityManager) {
		this.context = context;
		this.foodManager = foodManager;
		this.comboFoodManager = comboFoodManager;
		this.foodActivityManager = foodActivityManager;
	}

	/**
	 * Sets the special price of the moment on every dish and combo; notify tells the tills the
	 * number that changed (when any did).
	 */
	public void updateFoodActivityInfo(boolean notify) {
		Food[] foods = foodManager.listAll();
		ComboFood[] comboFoods = comboFoodManager.listAll();
		long now = TimeTool.currentTimeMillis();
		int count = 0;
		if (foods != null && comboFoods != null) {
			foodActivityManager.lockRead();
			try {
				for (int i = foods.length - 1; i >= 0; --i) {
					Food food = foods[i];
					if (food != null) {
						FoodActivityDetail detail = foodActivityManager.getFoodActivityDetail(now, food.getId(), false);
						if (food.getFoodActivityDetail() != detail) {
							++count;
						}
						food.setFoodActivityDetail(detail);
					}
				}
				for (int i = comboFoods.length - 1; i >= 0; --i) {
					ComboFood comboFood = comboFoods[i];
					if (comboFood != null) {
						FoodActivityDetail detail = foodActivityManager.getFoodActivityDetail(now, comboFood.getId(), true);
						if (comboFood.getFoodActivityDetail() != detail) {
							++count;
						}
						comboFood.setFoodActivityDetail(detail);
					}
				}
			} finally {
				foodActivityManager.unLockRead();
			}
		}
		if (count > 0 && notify) {
			context.getEventModule().foodActivityChanged(count);
		}
	}

	@Override
	protected void subRun() {
		while (!isStoped()) {
			long sleepTime = foodActivityManager.getMinRemainingTime(TimeTool.currentTimeMillis());
			Log.d(TAG, "foodActivity sleepTime = %d", sleepTime);
			IOTool.safeSleep(sleepTime);
			updateFoodActivityInfo(true);
		}
	}

	@Override
	public String getThreadName() {
		return "特价菜监控线程";
	}
}

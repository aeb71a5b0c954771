package com.px.module;

import com.chen.db.Manager;
import com.px.Session;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Declares the food module: plain foods, combo foods, food additions and food activities, each
 * with its own Manager and list, count, add, modify and remove operations. Foods are found either
 * by String id or by long realId. Explicit lockWrite and unLockWrite sit alongside NoLock variants
 * of lookup and use.
 */
public interface FoodModule extends com.chen.module.Module {
	void lockWrite();

	void unLockWrite();

	CodeGeter getFoodCodeGeter();

	Manager<Food> getFoodManager();

	Food[] listFood();

	Food[] listFood(int start, int size, int type);

	int addFood(Food Food);

	void addOrModifyFood(Food Food);

	void updateFood(ArrayList<Food> list, boolean deleteOldVersion);

	/**
	 * removeFood and removeComboFood each have a String id overload and a long realId overload, so
	 * the argument type chooses the key.
	 */
	int removeFood(String id);

	Food findFoodById(String id);

	Food findFoodByIdNoLock(String id);

	Food findFoodByRealId(long realId);

	int modifyFood(String id, Food food);

	Food[] listFood(int start, int size);

	Food[] listFood(String type, String keyWord, int start, int size);

	int countFood();

	int countFood(String type, String keyWord);

	Map<String, String> getPracticeIdMap();

	Map<String, String> getPracticeMap();

	void setPracticeMap(Map<String, String> practiceMap);

	int soldOutFood(Session session, String id, boolean soldOut, int state, boolean cancelCombo);

	Manager<FoodAddition> getFoodAdditionManager();

	FoodAddition[] listFoodAdditions();

	FoodAddition findFoodAdditionByName(String name);

	void clearFoodSoldOut();

	String listSoldOutFoodInfo();

	boolean useFoodNoLock(Food food, float num, SingleOrder singleOrder);

	/**
	 * num is a float, so fractional quantities can be passed.
	 */
	boolean useFood(Food food, float num, SingleOrder singleOrder);

	Manager<ComboFood> getComboFoodManager();

	ComboFood[] listComboFood(int start, int size);

	ComboFood[] listComboFood();

	int countComboFood();

	int removeComboFood(long realId);

	int modifyComboFood(String id, ComboFood cf);

	int addComboFood(ComboFood food);

	ComboFood findComboFoodById(String id);

	ComboFood findComboFoodByRealId(long realId);

	void addOrModifyComboFood(ComboFood cf);

	void updateComboFood(List<ComboFood> list);

	void copyFoodInfo(Commodity combo, Food food);

	int countFoodByTypeAndKeywords(String typeId, String keyword);

	Food[] listFoodByTypeAndKeywords(String typeId, String keyword, int start, int size);

	void updateFoodActivity(FoodActivity[] foodActivitys);

	Manager<FoodActivity> getFoodActivityManager();

	FoodActivity[] listFoodActivity(int start, int size);

	int countFoodActivity();

	int addFoodActivity(FoodActivity fa);

	int modifyFoodActivity(FoodActivity fa);

	int removeFoodActivity(long realId);

	int removeFood(long realId);

	int removeComboFood(String id);

}

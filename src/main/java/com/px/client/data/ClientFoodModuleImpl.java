/*
 * Holds the client's in-memory food catalogue: dishes, combos, must-select dishes and food
 * additions, with maps for looking up dishes and combos by id and additions by name.
 * updateFoodData fills these from a data group when the group carries dishes, and otherwise from
 * the server through the food client, rebuilding each map after its array is replaced. Once all
 * modules are added, three event listeners keep sold-out fields current by changing the cached
 * objects in place, and they reload the whole catalogue when an activity event arrives.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;
import com.px.client.FoodClient;
import unnamed.ElementFactory;
import com.px.client.SoldOutInfo;
import com.px.client.db.ClientEventListener;
import unnamed.TaskHandler;
import unnamed.NameValuePair;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.food.FoodAddition;
import unnamed.DataAccessor;
import unnamed.DishInfo2;
import unnamed.FoodItem8;
import com.px.food.Food;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ClientFoodModuleImpl implements ClientFoodModule {
	private static final String TAG = "ClientFoodModuleImpl";
	private PxClientModuleManager context;
	private Food[] foods = null;
	/**
	 * Subset of foods whose isMust() is true, rebuilt by initMustSelectFood; null until dishes
	 * have been loaded once.
	 */
	private Food[] mustSelectfoods = null;
	private DishInfo2[] comboFoods = null;
	private final HashMap<String, Food> foodMap = new HashMap<String, Food>(1024);// 存放的是菜品的引用
	private final HashMap<String, DishInfo2> comboFoodMap = new HashMap<String, DishInfo2>(1024);// 存放的是套餐的引用
	private FoodAddition[] foodAdditions = null;
	/**
	 * Keyed by addition name; as a LinkedHashMap it iterates in the order of the additions array,
	 * and a later addition with the same name replaces an earlier one.
	 */
	private final HashMap<String, FoodAddition> foodAdditionMap = new LinkedHashMap<>(1024);

	/**
	 * Rebuilds foodAdditionMap from foodAdditions; a null or empty array leaves the map empty, and
	 * null entries are skipped.
	 */
	private void initFoodAdditionMap(){
		HashMap<String, FoodAddition> foodAdditionmap = foodAdditionMap;
		foodAdditionmap.clear();
		FoodAddition[] allFoodAdditions = foodAdditions;
		if(ArrayTool.arrayLength(allFoodAdditions)==0) return;
		for (FoodAddition foodAddition : allFoodAdditions) {
			if(foodAddition != null){
				foodAdditionMap.put(foodAddition.getAdditionName(),foodAddition);
			}
		}
	}

	/**
	 * Rebuilds foodMap from foods keyed by id, skipping null entries; a duplicate id keeps the
	 * last dish in the array. fillComboInfo looks dishes up here, so this must run first.
	 */
	private void initFoodMap() {
		HashMap<String, Food> fmr = foodMap;
		fmr.clear();
		Food[] mfoods = foods;
		if (mfoods == null)
			return;
		for (int i = 0; i < mfoods.length; i++) {
			Food food = mfoods[i];
			if (food == null)
				continue;
			foodMap.put(food.getId(), food);
		}
	}

	/**
	 * Rebuilds comboFoodMap from comboFoods keyed by id; null entries are skipped and a duplicate
	 * id keeps the last combo.
	 */
	private void initComboFoodMap() {
		HashMap<String, DishInfo2> cfmr = comboFoodMap;
		cfmr.clear();
		DishInfo2[] mfoods = comboFoods;
		if (mfoods == null)
			return;
		for (int i = 0; i < mfoods.length; i++) {
			DishInfo2 cb = mfoods[i];
			if (cb == null)
				continue;
			comboFoodMap.put(cb.getId(), cb);
		}
	}

	/**
	 * 获取菜品的名称.
	 *
	 * @param id
	 *            菜品id
	 * @return 菜品的名称, 找不到时返回id
	 */
	@Override
	public String getFoodName(String id) {
		Food rt = foodMap.get(id);
		return rt != null ? rt.getName() : id;
	}

	/**
	 * 根据id获取菜品.
	 *
	 * @param id
	 *            菜品id
	 * @return 菜品
	 */
	@Override
	public Food getFood(String id) {
		return foodMap.get(id);
	}

	/**
	 * 根据套餐id 获取套餐对象
	 *
	 * @param id
	 *            套餐id
	 * @return 套餐对象
	 */
	@Override
	public DishInfo2 getComboFood(String id) {
		return comboFoodMap.get(id);
	}

	/**
	 * 获取菜品或套餐的名称.
	 *
	 * @param foodId
	 *            菜品或套餐id
	 * @return 菜品或套餐的名称.
	 */
	@Override
	public String getFoodNameIncludeComboFood(String foodId) {
		// Dishes are checked first, so an id held by both maps returns the dish name; if neither
		// map holds it, the id itself is returned.
		Food rt = foodMap.get(foodId);
		if (rt != null)
			return rt.getName();
		DishInfo2 rcf = comboFoodMap.get(foodId);
		return rcf != null ? rcf.getName() : foodId;
	}

	/**
	 * 获取所有菜品.
	 *
	 * @return 菜品
	 */
	@Override
	public Food[] getFoods() {
		// Returns the live array, so sold-out listeners' in-place changes are visible through it.
		return foods;
	}

	/**
	 * 获取所有套餐.
	 *
	 * @return 套餐
	 */
	@Override
	public DishInfo2[] getComboFoods() {
		return comboFoods;
	}

	/**
	 * Takes dishes from array 1 of the group. Only when that array is present does it also replace
	 * combos, must-select dishes and additions (array 26), and then it returns true. A null group
	 * or missing dishes returns false and leaves every cached value unchanged, so the caller falls
	 * back to the server.
	 */
	private boolean readGroupData(DataAccessor dataGroup) {
		if (dataGroup == null)
			return false;
		Food[] mFoods = dataGroup.getArray(1, Food.READER);// 菜品
		if (mFoods != null) {
			foods = mFoods;
			initFoodMap();
			comboFoods = dataGroup.getDiscounts();// 套餐 (data group 2)
			initComboFoodMap();

			initMustSelectFood();

			foodAdditions = dataGroup.getArray(26, FoodAddition.READER);
			initFoodAdditionMap();
			return true;
		}
		return false;
	}

	/**
	 * 更新菜品和套餐数据.
	 *
	 * @param pc
	 *            服务器参数
	 * @param dataGroup
	 *            数据组, 如果为null, 会从网络获取
	 */
	@Override
	public void updateFoodData(ElementFactory pc, DataAccessor dataGroup) {
		// When the group cannot supply dishes, each list is fetched from the server with offset 0
		// and Integer.MAX_VALUE as the count, to get everything in one call.
		if (!readGroupData(dataGroup)) {
			FoodClient foodClient = pc.getFoodClient();
			Food[] mFoods = foodClient.listFood(0, Integer.MAX_VALUE, 1);// 菜品
			foods = mFoods;
			// A null dish list still becomes the foods value, but foodMap and mustSelectfoods are
			// left as they were.
			if (mFoods != null) {
				initFoodMap();
				initMustSelectFood();
			} 
			DishInfo2[] mComboFoods = foodClient.listComboFoods(0, Integer.MAX_VALUE);// 套餐
			comboFoods = mComboFoods;
			initComboFoodMap();
			// Combo items are filled from dish commodities only while the file index holds fewer
			// than 26 entries; this relies on the foodMap built above.
			if(mComboFoods != null && pc.getFileIndex().size() < 26){
				for (int i = 0; i < mComboFoods.length; i++) {
					fillComboInfo(mComboFoods[i]);
				}
			} 
			FoodAddition[] mFoodAdditions = foodClient.listFoodAdditions();
			foodAdditions = mFoodAdditions;
			// The addition map is rebuilt only for a non-null list.
			if(mFoodAdditions != null){
				initFoodAdditionMap();
			}
		}
	}

	@Override
	public int init(ModuleManager mm) {
		// The manager must be a PxClientModuleManager; the listeners registered later reach its
		// event, task and dictionary modules through this field.
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Food";
	}

	@Override
	public String getName() {
		return "菜品";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// Runs after every module exists, because each listener needs the client event module.
		addSoldOutListener();
		addFoodActivityListener();
		addFoodAdditionSoldOutListener();
	}

	private void addSoldOutListener(){
		// Event 144 carries a SoldOutInfo for one dish. The cached Food is updated in place, and a
		// state code of 1 marks it sold out. Unknown ids are ignored.
		context.getClientEventModule().addListener(144,
				new ClientEventListener() {
					@Override
					public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
						SoldOutInfo si = (SoldOutInfo)data;
						String foodId = si.getId();
						Food food = getFood(foodId);
						if(food != null){
							food.setSoldOutCount(si.getSoldOutCount());
							food.setSoldOutTime(si.getSoldOutTime());
							food.setSoldOutRemain(si.getSoldOutRemain());
							food.setSoldOutName(si.getSoldOutName());
							food.setSoldOutState(si.getSoldOutState()==1);
						}
					}
				});
	}

	private void addFoodActivityListener(){
		context.getClientEventModule().addListener(134,
				new ClientEventListener() {
					@Override
					public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
						// Event 134 queues a task instead of reloading at once. The null group
						// makes readGroupData fail, so the whole catalogue is refetched from the
						// server.
						context.getClientTaskModule().addClientTask(new TaskHandler() {
							@Override
							public void doTask(ElementFactory pc) {
								updateFoodData(pc, null);
							}
						});
					}
				});
	}

	private void addFoodAdditionSoldOutListener(){
		// Event 308 finds the addition by its name rather than an id and updates its sold-out
		// fields the same way as for dishes.
		context.getClientEventModule().addListener(308, new ClientEventListener() {
			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
				SoldOutInfo si = (SoldOutInfo) data;
				String additionName = si.getName();
				FoodAddition foodAddition = getFoodAddition(additionName);
				if(foodAddition != null){
					foodAddition.setSoldOutCount(si.getSoldOutCount());
					foodAddition.setSoldOutTime(si.getSoldOutTime());
					foodAddition.setSoldOutRemain(si.getSoldOutRemain());
					foodAddition.setSoldOutName(si.getSoldOutName());
					foodAddition.setSoldOutState(si.getSoldOutState()==1);//:停售
				}
			}
		});
	}

	/**
	 * 通过id查询单位.
	 *
	 * @param unitId
	 *            单位的id
	 * @return 单位的name
	 */
	@Override
	public String getUnit(String unitId) {
		// Scans the dictionary pairs from getDutyShifts(1) and returns the value of the first pair
		// whose key equals unitId. With no match or no pairs the id comes back unchanged; for
		// example, "u7" with no pair keyed "u7" returns "u7".
		NameValuePair[] units = context.getClientDicModule().getDutyShifts(1);
		if (units != null) {
			for (int i = 0; i < units.length; i++) {
				NameValuePair unit = units[i];
				if (unit == null || !unit.getKey().equals(unitId))
					continue;
				unitId = unit.getValue();
				break;
			}
		}
		return unitId;
	}

	/**
	 * 填充套餐信息.
	 */
	private void fillComboInfo(DishInfo2 combo) {
		if(combo != null){
			FoodItem8[] items = combo.getItems();
			fillComboInfo(items);
		}
	}

	/**
	 * Walks the items depth-first, recursing into each item's sub-items. Only an item's first food
	 * id is used; when that dish is cached, its commodity is read into the item's food info.
	 */
	private void fillComboInfo(FoodItem8[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				FoodItem8 item = items[i];
				if(item == null) continue;
				String[] ids = item.getFoodIds();
				if(ids != null && ids.length > 0){
					Food food = getFood(ids[0]);
					if(food != null){
						// The commodity is in the food info's layout.
						item.getFoodInfo().read(food.getCommodity().toAo());
					}
				}
				FoodItem8[] switchs = item.getSubItems();
				fillComboInfo(switchs);
			}
		}
	}

	/**
	 * Recomputes the must-select list from foods, in array order; when foods is null the previous
	 * list is kept.
	 */
	public void initMustSelectFood() {
		if(foods != null){
			ArrayList<Food> mFoods = new ArrayList<>();
			for(Food food : foods){
				if(food.isMust()){
					mFoods.add(food);
				}
			}
			mustSelectfoods = mFoods.toArray(new Food[mFoods.size()]);
		}
	}

	@Override
	public Food[] getMustSelectFoods() {
		return mustSelectfoods;
	}

	@Override
	public FoodAddition[] getAllFoodAdditions() {
		return foodAdditions;
	}

	@Override
	public FoodAddition getFoodAddition(String additionName) {
		// Exact name lookup; returns null when no addition of that name has been loaded.
		return foodAdditionMap.get(additionName);
	}
}

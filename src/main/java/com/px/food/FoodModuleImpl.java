/*
 * Implements the food module by handing each operation to one of four database-backed managers:
 * dishes, combos, food activities and food additions. init registers the four with the DB manager
 * and destroy saves, closes and unregisters them, so init must run before any other method here.
 * When a change to foods or activities succeeds, the activity refresher runs again so foods carry
 * current activity details. useFood and useFoodAddition consume stock: they decrement sold-out
 * counts, raise an event, queue a cloud upload and save the item. A practice map and its inverse
 * are kept in memory and persisted as a flat array in the settings DB.
 */
package com.px.food;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FoodModuleImpl implements FoodModule {
	
	private static final String TAG = "FoodModuleImpl";
	
	private PxModuleManager context;
	/**
	 * Holds the ManagerInfo entries in the order init registers them, so destroy tears down the
	 * same set; its length must match the number of registrations in init, or index++ runs past
	 * the end.
	 */
	private final ManagerInfo[] managerInfos = new ManagerInfo[4];
	
	private DicModule dicModule;
	
	private FoodManager foodManager;
	private ComboFoodManager comboFoodManager;
	private FoodActivityManager foodActivityManager;
	private AutoUpdateFoodActivity autoUpdateFoodActivity;
	private FoodAdditionManager foodAdditionManager;
	
	/**
	 * Settings key under which the practice map is stored as one flat array of alternating key and
	 * value strings.
	 */
	private static final String PRACTICE_MAP_KEY = "practiceMapKey";
	/**
	 * updatePracticeIdMap reads each key as the practice and each value as its id; practiceIdMap
	 * below is the inverse and is rebuilt whenever this map changes.
	 */
	private final Map<String, String> practiceMap = new HashMap<String, String>();
	private final Map<String, String> practiceIdMap = new HashMap<String, String>();
	
	@SuppressWarnings("unused")
	@Override
	public int init(@SuppressWarnings("rawtypes") ModuleManager mm) {
		// The module manager must be a PxModuleManager; any other type throws ClassCastException
		// here, before anything is registered.
		context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		int index = 0;
		
		// Each manager gets its own database file resolved through the DB manager.
		foodManager = new FoodManager(context, dm.getDBFilePath("food.db"), "food");
		comboFoodManager = new ComboFoodManager(context, dm.getDBFilePath("comboFood.db"), "comboFood");
		foodActivityManager = new FoodActivityManager(context, dm.getDBFilePath("foodActivity.db"), "foodActivity");
		foodAdditionManager = new FoodAdditionManager(context, dm.getDBFilePath("foodAddition.db"), "foodAddition");
		// index advances once per registration, filling managerInfos slots 0 to 3 in this order.
		dm.add(managerInfos[index++] = new ManagerInfo("Food", foodManager.getDB()));
		dm.add(managerInfos[index++] = new ManagerInfo("ComboFood", comboFoodManager.getDB()));
		dm.add(managerInfos[index++] = new ManagerInfo("FoodActivity", foodActivityManager.getDB()));
		dm.add(managerInfos[index++] = new ManagerInfo("FoodAddition", foodAdditionManager.getDB()));
		
		ServerModule serverModule = context.getServerModule();
		dicModule = context.getDicModule();
		serverModule.addHandler(new FoodHandler(context));
		
		// The refresher needs all three managers, so it is built only after they exist.
		autoUpdateFoodActivity = new AutoUpdateFoodActivity(context, foodManager, comboFoodManager, foodActivityManager);
		// One refresh runs with false before the same object goes to the runtime module, so
		// activity info is filled before init returns.
		autoUpdateFoodActivity.updateFoodActivityInfo(false);
		context.getRuntimeModule().excute(autoUpdateFoodActivity);
		
		return 0;
	}
	
	@Override
	public void destroy(@SuppressWarnings("rawtypes") ModuleManager mm) {
		DBManager dm = mm.getDbManager();
		ManagerInfo mi;
		for(int i = 0; i < managerInfos.length; i++) {
			mi = managerInfos[i];
			// Null slots are skipped, so a partly finished init can still be torn down.
			if(mi != null) {
				try {
					mi.saveDB();
					mi.closeDB();
				} catch(Throwable e) {
					Log.e(TAG, e);
				}
				dm.remove(mi);
			}
		}
	}
	
	@Override
	public String getType() {
		return "Food";
	}

	@Override
	public String getName() {
		return "菜品，套餐";
	}
	
	@Override
	public void setWrapModule(Module wrapModule) { }
	
	@Override
	public void copyFoodInfo(Commodity foodInfo, Food food) {
		// A null food leaves foodInfo untouched.
		if(food != null) {
			foodInfo.copyData(food.getCommodity());
			// Dictionary category 3 resolves the food type id and category 1 resolves the unit id
			// into display values.
			foodInfo.setType(this.dicModule.getValue(3, food.getFoodType()));
			foodInfo.setUnit(this.dicModule.getValue(1, food.getUnit()));
		}
	}

	@Override
	public int removeFood(String name) {
		return this.foodManager.del(name);
	}

	@Override
	public int countFood(String foodType, String tag) {
		return this.foodManager.count(foodType, tag);
	}

	@Override
	public int countFoodByTypeAndKeywords(String typeId, String keywords){
		return this.foodManager.countByTypeAndKeywords(typeId,keywords);
	}
	
	@Override
	public int countFood() {
		return this.foodManager.size();
	}

	@Override
	public int modifyFood(String oldName, Food food) {
		return this.foodManager.modify(oldName, food);
	}

	@Override
	public int addFood(Food food) {
		int ret = foodManager.add(food);
		// Activity details are attached only when add returns 0, looked up by food id at the
		// current time.
		if(0 == ret) {
			food.setFoodActivityDetail(foodActivityManager.getFoodActivityDetail(TimeTool.currentTimeMillis(), food.getId(), false));
		}
		return ret;
	}
	
	@Override
	public void addOrModifyFood(Food food) {
		foodManager.addOrModify(food);
		
		if(null != food) {
			food.setFoodActivityDetail(foodActivityManager.getFoodActivityDetail(TimeTool.currentTimeMillis(), food.getId(), false));
		}
	}

	@Override
	public Food[] listFood() {
		return this.foodManager.list();
	}

	@Override
	public Food[] listFood(int start, int length) {
		return this.foodManager.list(start, length);
	}

	@Override
	public Food[] listFood(String foodType, String tag, int start, int length) {
		return this.foodManager.list(foodType, tag, start, length);
	}
	
	@Override
	public Food[] listFoodByTypeAndKeywords(String typeId, String keywords, int start, int length) {
		return this.foodManager.listFoodByTypeAndKeywords(typeId, keywords, start, length);
	}

	@Override
	public Food[] listFood(int start, int length, int last) {
		return this.foodManager.list(start, length, last);
	}

	@Override
	public void updateFood(ArrayList<Food> foodList, boolean clear) {
		// Foods are stored first, then activity info is refreshed with true, and the addition
		// manager receives the same list last.
		foodManager.updateFood(foodList, clear);
		autoUpdateFoodActivity.updateFoodActivityInfo(true);
		foodAdditionManager.updateFood(foodList);
	}

	@Override
	public Food findFoodById(String foodId) {
		return foodManager.findById(foodId);
	}
	
	@Override
	public Food findFoodByRealId(long id) {
		return foodManager.findByRealId(id);
	}

	@Override
	public Manager<Food> getFoodManager() {
		return foodManager.getDB();
	}

	@Override
	public int removeComboFood(String foodName) {
		return comboFoodManager.del(foodName);
	}

	@Override
	public int countComboFood() {
		return comboFoodManager.size();
	}

	@Override
	public int modifyComboFood(String oldName, ComboFood combo) {
		return comboFoodManager.modify(oldName, combo);
	}

	@Override
	public int addComboFood(ComboFood combo) {
		return comboFoodManager.add(combo);
	}

	@Override
	public void addOrModifyComboFood(ComboFood combo) {
		comboFoodManager.addOrModify(combo);
	}

	@Override
	public ComboFood[] listComboFood(int offset, int max) {
		return comboFoodManager.list(offset, max);
	}
	
	@Override
	public void updateComboFood(List<ComboFood> foodList) {
		comboFoodManager.updateFood(foodList);
	}
	
	@Override
	public ComboFood findComboFoodById(String comboFoodId) {
		return comboFoodManager.findById(comboFoodId);
	}
	
	@Override
	public ComboFood findComboFoodByRealId(long id) {
		return comboFoodManager.findByRealId(id);
	}
	
	@Override
	public Manager<ComboFood> getComboFoodManager() {
		return comboFoodManager.getDB();
	}

	@Override
	public Food findFoodByIdNoLock(String id) {
		return foodManager.findByIdNoLock(id);
	}

	@Override
	public CodeGeter getFoodCodeGeter() {
		return foodManager;
	}

	@Override
	public void unLockWrite() {
		// Together with lockWrite, this exposes the food manager's write lock to callers;
		// findFoodByIdNoLock and useFoodNoLock do not take it themselves.
		foodManager.unLockWrite();
	}

	@Override
	public void lockWrite() {
		foodManager.lockWrite();
	}

	@Override
	public void onAllModuleAdded() {
		// Loading waits until every module is added because it reads the set module's DB through
		// context.
		loadPracticeMap();
	}

	@Override
	public int removeFoodActivity(long id) {
		int ret = foodActivityManager.del(id);
		// The activity refresh runs only when the manager returns 0; the same pattern holds for
		// modify and add below.
		if(0 == ret) {
			autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		return ret;
	}

	@Override
	public int countFoodActivity() {
		return foodActivityManager.size();
	}

	@Override
	public int modifyFoodActivity(FoodActivity foodActivity) {
		int ret = foodActivityManager.modify(foodActivity);
		if(0 == ret) {
			autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		return ret;
	}

	@Override
	public int addFoodActivity(FoodActivity foodActivity) {
		int ret = foodActivityManager.add(foodActivity);
		if(0 == ret) {
			autoUpdateFoodActivity.updateFoodActivityInfo(true);
		}
		return ret;
	}

	@Override
	public FoodActivity[] listFoodActivity(int start, int max) {
		return foodActivityManager.list(start, max);
	}

	@Override
	public void updateFoodActivity(FoodActivity[] foodArr) {
		foodActivityManager.updateFoodActivity(foodArr);
		autoUpdateFoodActivity.updateFoodActivityInfo(true);
	}
	
	@Override
	public Manager<FoodActivity> getFoodActivityManager() {
		return foodActivityManager.getDB();
	}

	@Override
	public void clearFoodSoldOut() {
		foodManager.clearFoodSoldOut();
		foodAdditionManager.clearFoodAdditionSoldOut();
	}
	
	@Override
	public int soldOutFood(Session session, String foodId, boolean soldOut, int num, boolean isFoodAddition) {
		// The flag picks which manager owns foodId: additions go to the addition manager, dishes
		// to the food manager.
		if (isFoodAddition) {
			return foodAdditionManager.soldOutFoodAddition(session, foodId, soldOut, num);
		} else {
			return foodManager.soldOutFood(session, foodId, soldOut, num);
		}
	}
	
	@Override
	public ComboFood[] listComboFood() {
		return comboFoodManager.listAll();
	}
	
	@Override
	public String listSoldOutFoodInfo() {
		return foodManager.listSoldOut();
	}
	
	@Override
	public boolean useFood(Food food, float num, SingleOrder singleOrder){
		boolean result = false;
		// A null food returns false without consuming any additions.
		if(null != food) {
			
			if(null != singleOrder) {
				// Each addition on the order is looked up by name through the food module and
				// consumed in proportion to num; names that are not found are skipped.
				FoodAddition[] foodAdditions = singleOrder.getFoodAdditions();
				if(ArrayTool.arrayLength(foodAdditions) > 0) {
					FoodAddition additionInfo = null;
					FoodAddition foodAddition = null;
					for(int i = 0; i < foodAdditions.length; i++) {
						additionInfo = foodAdditions[i];
						foodAddition = context.getFoodModule().findFoodAdditionByName(additionInfo.getAdditionName());
						if(null != foodAddition) {
							useFoodAddition(foodAddition, getFoodAdditionUseNum(singleOrder, additionInfo, num));
						}
					}
				}
			}
			
			// Stock is only decremented while the food is in sold-out state; otherwise the call
			// succeeds without changing it.
			if(food.isSoldOutState()) {
				// The lock covers the decrement, event, upload and save together; finally releases
				// it on the early return as well.
				foodManager.lockWrite();
				try {
					// When useFood(num) refuses, false is returned, and additions consumed above
					// are not restored.
					if(!food.useFood(num)){
						return result;
					}
					context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());

					context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());

					foodManager.save(food);
				} finally {
					foodManager.unLockWrite();
				}
			}
			result = true;
		}
		return result;
	}

	@Override
	public boolean useFoodNoLock(Food food, float num, SingleOrder singleOrder){
		boolean result = false;
		if(null != food) {
			
			if(singleOrder != null){
				FoodAddition[] foods = singleOrder.getFoodAdditions();
				if(foods != null){
					for(FoodAddition example : foods){
						FoodAddition foodAddition = context.getFoodModule().findFoodAdditionByName(example.getAdditionName());
						if(foodAddition != null){
							useFoodAdditionNoLock(foodAddition, getFoodAdditionUseNum(singleOrder, example, num));
						}
					}
				}
			}
			
			if(food.isSoldOutState()) {
				if(!food.useFood(num)){
					return result;
				}
				context.getEventModule().foodSoldOutChanged(food.getSoldOutInfo());

				context.getCloudUploadModule().addUploadData(5, food.getCloudSoldOutInfo());

				foodManager.save(food);
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public int removeFood(long id) {
		return this.foodManager.del(id);
	}

	@Override
	public int removeComboFood(long id) {
		return this.comboFoodManager.del(id);
	}

	@Override
	public Map<String, String> getPracticeMap() {
		return this.practiceMap;
	}

	@Override
	public void setPracticeMap(Map<String, String> practiceMap) {
		// A null argument is ignored entirely.
		if(practiceMap != null){
			// When the module's own map is passed in, the copy is skipped, but it is still
			// persisted and the inverse is still rebuilt.
			if(practiceMap != this.practiceMap){
				this.practiceMap.clear();
				this.practiceMap.putAll(practiceMap);
			}
			int len = practiceMap.size();
			// The map is flattened as key, value, key, value: for example {a=1, b=2} becomes [a,
			// 1, b, 2], in HashMap iteration order.
			String[] strs = new String[len * 2];
			int i = 0;
			Iterator<Map.Entry<String, String>> it = practiceMap.entrySet().iterator();
			Map.Entry<String, String> entry;
			while(it.hasNext()){
				entry = it.next();
				strs[i++] = entry.getKey();
				strs[i++] = entry.getValue();
			}
			DB db = context.getSetModule().getDB();
			db.put(PRACTICE_MAP_KEY, strs);
			db.save();
			
			this.updatePracticeIdMap();
		}
	}
	
	@Override
	public Map<String, String> getPracticeIdMap() {
		return this.practiceIdMap;
	}

	private void loadPracticeMap() {
		DB db = context.getSetModule().getDB();
		String[] pare = null;
		// pare starts null, so a missing key leaves the map empty.
		pare = db.getArray(PRACTICE_MAP_KEY, pare);
		Map<String, String> map = this.practiceMap;
		map.clear();
		if(pare != null && pare.length > 1){
			// Steps by 2 from index 1, taking i-1 as key and i as value, so an odd trailing
			// element is dropped: [a, 1, b] yields only {a=1}.
			for(int i = 1; i < pare.length; i += 2){
				map.put(pare[i - 1], pare[i]);
			}
		}
		this.updatePracticeIdMap();
	}

	/**
	 * Inverts practiceMap into practiceIdMap; if two practices share an id, whichever comes later
	 * in iteration wins.
	 */
	private void updatePracticeIdMap() {
		Map<String, String> map = this.practiceMap;
		Map<String, String> idMap = this.practiceIdMap;
		idMap.clear();
		if(!map.isEmpty()){
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			Map.Entry<String, String> entry;
			String practice, id;
			while(it.hasNext()){
				entry = it.next();
				practice = entry.getKey();
				id = entry.getValue();
				idMap.put(id, practice);
			}
		}
	}

	@Override
	public FoodAddition[] listFoodAdditions() {
		return foodAdditionManager.listAll();
	}

	@Override
	public Manager<FoodAddition> getFoodAdditionManager() {
		return foodAdditionManager.getDB();
	}
	
	/**
	 * Mirrors useFood for one addition, using the addition manager's lock; a null addition returns
	 * false.
	 */
	public boolean useFoodAddition(FoodAddition foodAddition, float num) {
		boolean result = false;
		if (null != foodAddition) {
			if (foodAddition.isSoldOutState()) {
				foodAdditionManager.lockWrite();
				try {
					if (!foodAddition.useFoodAddition(num)) {
						return result;
					}
					context.getEventModule().foodAdditionSoldOutChanged(foodAddition.getSoldOutInfo());
					
					context.getCloudUploadModule().addUploadData(8, foodAddition.getCloudFoodAdditonSoldOutInfo());
					
					foodAdditionManager.save(foodAddition);
				} finally {
					foodAdditionManager.unLockWrite();
				}
				
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Lock-free form of useFoodAddition, called from useFoodNoLock.
	 */
	public boolean useFoodAdditionNoLock(FoodAddition foodAddition, float num) {
		boolean result = false;
		if (null != foodAddition) {
			if (foodAddition.isSoldOutState()) {
				if (!foodAddition.useFoodAddition(num)) {
					return result;
				}
				context.getEventModule().foodAdditionSoldOutChanged(foodAddition.getSoldOutInfo());
				
				context.getCloudUploadModule().addUploadData(8, foodAddition.getCloudFoodAdditonSoldOutInfo());
				
				foodAdditionManager.save(foodAddition);
			}
			result = true;
		}
		return result;
	}

	@Override
	public FoodAddition findFoodAdditionByName(String name) {
		return foodAdditionManager.findByName(name);
	}
	
	/**
	 * 
	 * @param foodUseNum 本单这道菜总共的数量
	 */
	private float getFoodAdditionUseNum(SingleOrder order, FoodAddition foodAddition, float foodUseNum) {
		// For a weighed order whose addition has a real amount, that amount is used directly and
		// negated for a cancelled order; otherwise the addition's per-dish count is multiplied by
		// the dish quantity, which is forced to 1 on weighed orders. For example, count 2 with 3
		// dishes gives 6, and a weighed order with no real amount gives 2. A cancelled weighed
		// order with real amount 0.5 gives -0.5, and a null order or addition gives 0.
		float useNum = 0;
		if (null != order && null != foodAddition) {
			boolean isWeight = order.isWeight();
			if (isWeight && foodAddition.haveRealNum()) {
				double realNum = foodAddition.getRealNum();
				if (order.isCancel()) {
					realNum = -realNum;
				}
				useNum = (float) realNum;
			}else {
				foodUseNum = isWeight ? 1 : foodUseNum;
				useNum = foodAddition.getNum() * foodUseNum;
			}
		}
		return useNum;
	}

}

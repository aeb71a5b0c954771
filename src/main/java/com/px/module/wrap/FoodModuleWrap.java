/*
 * Forwards each FoodModule call to one FoodModule stored in a field: lookups of foods, combo
 * foods, activities and additions; counting and paging; add, modify and remove; sold-out marking;
 * stock use; practice maps; and a write lock. setWrapModule fills the field. While it is null,
 * void calls do nothing, int calls give 0, boolean calls give false, and object, array, map and
 * string calls give null. Each method copies the field into a local before testing it, so the test
 * and the forwarded call see the same target. Nothing is cached here, so every result comes
 * straight from the target.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.Session;
import com.px.cloud.db.food.FoodAddition;
import com.px.db.Commodity;
import com.px.food.CodeGeter;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.FoodModule;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FoodModuleWrap extends ModuleWrap implements FoodModule{

	/**
	 * The target of all forwarding. Null means no module is attached, and each method returns its
	 * default instead of throwing.
	 */
	private FoodModule wrapModule = null;	
	
	private FoodModule getWrapModule(){
		return wrapModule;
	}
	
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a Module that is not a FoodModule. A null
		// argument passes the cast and detaches the target.
		this.wrapModule = (FoodModule)wrapModule;
	}


	@Override
	public void onAllModuleAdded() {
		
	}
	@Override
	public int addComboFood(ComboFood comboFood) {
		FoodModule mmodule = getWrapModule();
    	// A 0 here may simply mean that no target is attached. Callers that read the int as a
    	// status should make sure a module is wired in.
    	return ( mmodule != null) ? mmodule.addComboFood(comboFood) : 0;
	}


	@Override
	public int addFood(Food food) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.addFood(food) : 0;
	}


	@Override
	public int addFoodActivity(FoodActivity foodActivity) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.addFoodActivity(foodActivity) : 0;
	}


	@Override
	public void addOrModifyComboFood(ComboFood comboFood) {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.addOrModifyComboFood(comboFood);
	}


	@Override
	public void addOrModifyFood(Food food) {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.addOrModifyFood(food);
	}


	@Override
	public void clearFoodSoldOut() {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.clearFoodSoldOut();
	}


	@Override
	public void copyFoodInfo(Commodity src, Food dst) {
		FoodModule mmodule = getWrapModule();
    	// With no target, nothing is copied and dst keeps its current values.
    	if(mmodule != null)mmodule.copyFoodInfo(src, dst);
	}


	@Override
	public int countComboFood() {
		FoodModule mmodule = getWrapModule();
    	// All count methods report 0 without a target, which a pager would read as an empty menu.
    	return ( mmodule != null) ? mmodule.countComboFood() : 0;
	}


	@Override
	public int countFood() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.countFood() : 0;
	}

	  @Override
	  public int countFood(String type, String style){
		  FoodModule mmodule = getWrapModule();
	    	return ( mmodule != null) ? mmodule.countFood(type,style) : 0;
	  }
	  
	  @Override
	  public int countFoodActivity(){
		  FoodModule mmodule = getWrapModule();
	    	return ( mmodule != null) ? mmodule.countFoodActivity() : 0;
	  }
	

	@Override
	public int countFoodByTypeAndKeywords(String type, String keywords) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.countFoodByTypeAndKeywords(type,keywords) : 0;
	}


	@Override
	public ComboFood findComboFoodById(String foodId) {
		FoodModule mmodule = getWrapModule();
    	// Lookups return null without a target, so a null result may mean that no module is
    	// attached rather than that the id is absent.
    	return ( mmodule != null) ? mmodule.findComboFoodById(foodId) : null;
	}


	@Override
	public ComboFood findComboFoodByRealId(long id) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findComboFoodByRealId(id) : null;
	}


	@Override
	public Food findFoodById(String foodId) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findFoodById(foodId) : null;
	}


	@Override
	public Food findFoodByRealId(long id) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findFoodByRealId(id) : null;
	}


	@Override
	public Food findFoodByIdNoLock(String foodId) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findFoodByIdNoLock(foodId) : null;
	}


	@Override
	public Manager<ComboFood> getComboFoodManager() {
		FoodModule mmodule = getWrapModule();
    	// Callers that chain calls on the returned Manager get a NullPointerException when no
    	// target is attached.
    	return ( mmodule != null) ? mmodule.getComboFoodManager() : null;
	}


	@Override
	public Manager<FoodActivity> getFoodActivityManager() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getFoodActivityManager() : null;
	}


	@Override
	public CodeGeter getFoodCodeGeter() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getFoodCodeGeter() : null;
	}


	@Override
	public Manager<Food> getFoodManager() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getFoodManager() : null;
	}


	@Override
	public Map<String, String> getPracticeIdMap() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getPracticeIdMap() : null;
	}


	@Override
	public Map<String, String> getPracticeMap() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getPracticeMap() : null;
	}


	@Override
	public ComboFood[] listComboFood() {
		FoodModule mmodule = getWrapModule();
    	// List methods return null rather than an empty array without a target, so loops over the
    	// result need a null check.
    	return ( mmodule != null) ? mmodule.listComboFood() : null;
	}


	@Override
	public ComboFood[] listComboFood(int page, int total) {
		FoodModule mmodule = getWrapModule();
    	// page and total pass through untouched; any range checking is left to the target.
    	return ( mmodule != null) ? mmodule.listComboFood(page,total) : null;
	}


	@Override
	public Food[] listFood() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFood() : null;
	}


	@Override
	public Food[] listFood(int page, int total) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFood(page,total) : null;
	}


	@Override
	public Food[] listFood(String foodType, String foodStyle,int page, int total) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFood(foodType,foodStyle,page,total) : null;
	}


	@Override
	public Food[] listFood(int page, int total, int pos) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFood(page,total,pos) : null;
	}


	@Override
	public FoodActivity[] listFoodActivity(int page, int total) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFoodActivity(page,total) : null;
	}


	@Override
	public Food[] listFoodByTypeAndKeywords(String type, String keywords,
			int page, int total) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listFoodByTypeAndKeywords(type,keywords, page, total) : null;
	}


	@Override
	public String listSoldOutFoodInfo() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.listSoldOutFoodInfo() : null;
	}


	@Override
	public void lockWrite() {
		FoodModule mmodule = getWrapModule();
    	// Without a target, both lockWrite and unLockWrite are no-ops, so code that brackets
    	// writes with them gets no locking at all in that state.
    	if(mmodule != null)mmodule.lockWrite();
	}


	@Override
	public int modifyComboFood(String oldFoodId, ComboFood comboFood) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.modifyComboFood(oldFoodId,comboFood) : 0;
	}


	@Override
	public int modifyFood(String oldFoodId, Food food) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.modifyFood(oldFoodId,food) : 0;
	}


	@Override
	public int modifyFoodActivity(FoodActivity edit) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.modifyFoodActivity(edit) : 0;
	}


	@Override
	public int removeComboFood(String foodId) {
		FoodModule mmodule = getWrapModule();
    	// removeComboFood and removeFood each have a String id form and a long id form. The
    	// argument type picks the overload at compile time, and the call goes to the method of the
    	// same shape on the target.
    	return ( mmodule != null) ? mmodule.removeComboFood(foodId) : 0;
	}


	@Override
	public int removeComboFood(long id) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.removeComboFood(id) : 0;
	}


	@Override
	public int removeFood(String foodId) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.removeFood(foodId) : 0;
	}


	@Override
	public int removeFood(long id) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.removeFood(id) : 0;
	}


	@Override
	public int removeFoodActivity(long id) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.removeFoodActivity(id) : 0;
	}


	@Override
	public void setPracticeMap(Map<String, String> map) {
		FoodModule mmodule = getWrapModule();
    	// Without a target the map is discarded, and getPracticeMap and getPracticeIdMap still
    	// return null afterwards.
    	if(mmodule != null)mmodule.setPracticeMap(map);
	}

	  @Override
	  public int soldOutFood(Session session,String foodId, boolean soldOut, int num, boolean isFoodAddition){
		  FoodModule mmodule = getWrapModule();
		// All five arguments, including the session and the isFoodAddition flag, pass through
		// unchanged. With no target nothing is marked, and 0 comes back.
		return ( mmodule != null) ? mmodule.soldOutFood(session, foodId, soldOut, num, isFoodAddition) : 0;
	  }


	@Override
	public void unLockWrite() {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.unLockWrite();
	}


	@Override
	public void updateComboFood(List<ComboFood> list) {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.updateComboFood(list);
	}


	@Override
	public void updateFood(ArrayList<Food> list, boolean asyn) {
		FoodModule mmodule = getWrapModule();
    	// The asyn flag is passed on as it is; this wrapper starts no work of its own on another
    	// thread.
    	if(mmodule != null)mmodule.updateFood(list,asyn);
	}


	@Override
	public void updateFoodActivity(FoodActivity[] list) {
		FoodModule mmodule = getWrapModule();
    	if(mmodule != null)mmodule.updateFoodActivity(list);
	}


	@Override
	public boolean useFood(Food food, float num, SingleOrder singleOrder) {
		FoodModule mmodule = getWrapModule();
    	// Returns false without a target, so callers see the food as not used although no module
    	// checked it. useFoodNoLock below has the same default.
    	return ( mmodule != null) ? mmodule.useFood(food, num, singleOrder) : false;
	}


	@Override
	public boolean useFoodNoLock(Food food, float num, SingleOrder singleOrder) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.useFoodNoLock(food, num, singleOrder) : false;
	}


	@Override
	public FoodAddition[] listFoodAdditions() {
		FoodModule mmodule = getWrapModule();
    	// Returns null rather than an empty array when no target is attached.
    	return ( mmodule != null) ? mmodule.listFoodAdditions() : null;
	}


	@Override
	public Manager<FoodAddition> getFoodAdditionManager() {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.getFoodAdditionManager() : null;
	}


	@Override
	public FoodAddition findFoodAdditionByName(String additionName) {
		FoodModule mmodule = getWrapModule();
    	return ( mmodule != null) ? mmodule.findFoodAdditionByName(additionName) : null;
	}


}

/*
 * Holds the working state for editing one group inside a combo. comboItems holds entries built
 * from copies of the group's current selections, and datas holds one ComboSelectData per choosable
 * sub item, plus the group item itself for simple combos (type 2 or below). Clicks arrive in
 * onDataClick, which adds, replaces or opens practice dialogs; counted changes go through
 * onItemChanged, which refreshes a bound ComboGroupEditView and notifies the IComboGroupData
 * owner. Practice and replace dialogs call back through the two implemented interfaces. toData
 * writes the result back to the ComboItemLeftItem's selection list.
 */
package com.px.order.view.combo;

import com.px.client.module.PxClientModuleManager;
import unnamed.DishInfo2;
import unnamed.FoodItem8;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.order.view.combo.dialog.IFoodReplaceSelect;
import com.px.order.view.combo.dialog.ReplaceFoodDialog;
import com.px.order.view.combo.dialog.ReplaceFoodItemData;
import com.px.order.view.combo.dialog.practice.IFoodPracticeSelect;
import com.px.order.view.combo.dialog.practice.PracticeSelectDialog;
import com.px.order.view.dialog.ComboFoodItemWithNum;
import com.px.order.view.dialog.SimpleComboOrderView;
import com.px.order.view.left.ComboItemLeftItem;
import com.px.order.view.left.ComboLeftItem;
import com.px.order.view.left.SubComboItem;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComboGroupEditData implements IFoodPracticeSelect, IFoodReplaceSelect{
	private static final String TAG = "ComboGroupEditData";
	private final List<ComboSelectData> datas = new ArrayList<>();
	private final List<ComboFoodItemWithNum> comboItems = new ArrayList<>();
	private final IComboGroupData comboGroupData;
	private final boolean simpleCombo;
	private final ComboLeftItem singleItem;
	private final ComboItemLeftItem comboItemLeftItem;
	private final FoodItem8 item;
	private final boolean showSplit;
	private ComboGroupEditView comboGroupEditView = null;
	/**
	 * Entries removed by the last replaceFood, kept so that a cancelled dialog can put them back;
	 * onSelectedEnd resets this to null.
	 */
	private List<ComboFoodItemWithNum> lastReplaceFoods = null;
	private List<FoodPractice> foodPractices;
	/**
	 * Set by addItem for simple combos and not reset here; exposed through isSign.
	 */
	private boolean sign = false;
	private final BaseComboEditView baseComboEditView;

	public ComboGroupEditData(BaseComboEditView baseComboEditView,
			ComboLeftItem singleItem, ComboItemLeftItem comboItemLeftItem, IComboGroupData comboGroupData, boolean showSplit){
		this(baseComboEditView, singleItem,  comboItemLeftItem,  comboGroupData, showSplit, null);		
	}


	public ComboGroupEditData(BaseComboEditView baseComboEditView,
			ComboLeftItem singleItem, ComboItemLeftItem comboItemLeftItem, IComboGroupData comboGroupData, boolean showSplit, SubComboItem subComboItem){
		this.baseComboEditView = baseComboEditView;
		this.showSplit = showSplit;
		simpleCombo = singleItem.getFoodLabelData().getComboFood().getType() <= 2;
		
		this.comboGroupData = comboGroupData;
		this.singleItem = singleItem;
		this.comboItemLeftItem = comboItemLeftItem;
		item = comboItemLeftItem.getItem();
		
		// Works on the results of sub.copy() rather than on the left item's entries; the left
		// item's list changes only in toData. For a simple combo opened on a SubComboItem, each
		// copy also goes to updatePracticeView.
		List<ComboFoodItemWithNum> selecteds = comboItemLeftItem.getSelectItems();
		comboItems.clear();
		for(int i = 0, n = selecteds.size(); i < n; i++){
			ComboFoodItemWithNum sub = selecteds.get(i);
			ComboFoodItemWithNum copy = sub.copy();
			comboItems.add(copy);

			if(simpleCombo && subComboItem != null){
				comboGroupData.updatePracticeView(copy, this);
			}
		}
		getDatas(comboItems);

	}
	
	public List<ComboSelectData> getComboSelectDatas() {
		return datas;
	}

	/**
	 * Clears and refills the datas field, so the returned list is that field itself. Each entry is
	 * constructed with the given selection list, which is comboItems here.
	 */
	private List<ComboSelectData> getDatas(List<ComboFoodItemWithNum> selectedItems){
		List<ComboSelectData> list = datas;
		datas.clear();
		if(simpleCombo){
			datas.add(new ComboSelectData(this, item, selectedItems));
		}
		
		FoodItem8[] items = item.getSubItems();
		if(items != null){
			for(int i=0; i<items.length; i++){
				datas.add(new ComboSelectData(this, items[i], selectedItems));
			}
		}
		return list;
	}
	
	
	/**
	 * Notifies before any practice step. Simple combos set sign and hand the entry to the owner's
	 * practice view. Other combos open a practice dialog only when getFood found the food and it
	 * has multiple practices; a missing food leaves the entry built with null.
	 */
	public void addItem(ComboSelectData data, ComboSwitchItemView comboSwitchItemView){
		FoodItem8 comboItem = data.getItem();
		Food food = getContext().getClientFoodModule().getFood(comboItem.getFoodInfo().getItemId());
		ComboFoodItemWithNum comboNumItem = new ComboFoodItemWithNum(comboItem, food);
		comboItems.add(comboNumItem);
		onItemChanged();

		if(simpleCombo){
			sign = true; // 供SimpleCombo判断是否需要添加
			comboGroupData.updatePracticeView(comboNumItem, this);
			comboGroupData.hide(comboNumItem);
		}else if(food != null && food.isHaveMultyPractice()){
			new PracticeSelectDialog(this, comboNumItem, false, comboSwitchItemView).show();
		}
	}
	
	/**
	 * Counts through datas, whereas getSelectedFoodNum sums the entry quantities in comboItems.
	 */
	public int getSelectedFoodItemNum(){ //选购套餐子项的总数量
		int total = 0;
		List<ComboSelectData> list = datas;
		for(int i = 0, n = list.size(); i < n; i++){
			ComboSelectData data = list.get(i);
			total += data.getItemNum();
		}
		return total;
	}
	
	public int getSelectedFoodNum(){ //选购主食的总数量
		int total = 0;
		List<ComboFoodItemWithNum> list = comboItems;
		for(int i = 0, n = list.size(); i < n; i++){
			ComboFoodItemWithNum comboItem = list.get(i);
			total += comboItem.getNum();
		}
		return total;
	}
	
	/**
	 * E.g. a group needing 3, with sub items counting 1 and 1, leaves 1; zero or below means the
	 * group is full.
	 */
	public int getRemainNeedNum(){
		return getNeedItemNum() - getSelectedFoodItemNum();
	}
	
	public int getNeedItemNum(){
		// Simple combos use a fixed 100, which keeps them on the clear-and-add branch of
		// onDataClick.
		return simpleCombo ? 100 : item.getNum();
	}

	@Override
	public void addItem(ComboFoodItemWithNum item) {
		comboItems.add(item);
	}

	@Override
	public void delItem(ComboFoodItemWithNum item) {
		comboItems.remove(item);
	}

	@Override
	public PxClientModuleManager getContext() {
		return singleItem.getFoodLabelData().getContext();
	}
	
	@Override
	public void delItems(List<ComboFoodItemWithNum> items){
		comboItems.removeAll(items);
		onItemChanged();
	}

	@Override
	public void onItemChanged() {
		updateTitle();
		comboGroupData.onItemChanged();
	}
	
	public void updateTitle(){
		if(comboGroupEditView != null){
			comboGroupEditView.updateTitle();
		}
	}


	public String getTitle(){
		return comboGroupData.getTitle(this);
	}

	public String getSubTitle(){
		return comboGroupData.getSubTitle(this);
	}

	public String getTip(){
		return comboGroupData.showTip(this) ? "可重复选择" : "";
	}

	@Override
	public List<ReplaceFoodItemData> getSelectedFoodItems() {
		List<ReplaceFoodItemData> items = new ArrayList<>();
		// buf is one scratch list shared across every ComboSelectData call.
		List<ComboFoodItemWithNum> buf = new ArrayList<>();
		List<ComboSelectData> list = datas;
		for(int i = 0, n = list.size(); i < n; i++){
			ComboSelectData data = list.get(i);
			data.getSelectedFoodItems(items, buf);
		}
		return items;
	}

	@Override
	public void replaceFood(ReplaceFoodItemData oldFood,
			ComboSelectData newFood, ComboSwitchItemView comboSwitchItemView) {
		// The removal triggers no refresh; only the following addItem does. The saved entries let
		// onSelectedEnd(false) restore them.
		lastReplaceFoods = Arrays.asList(oldFood.getItems());
		comboItems.removeAll(lastReplaceFoods);
		addItem(newFood, comboSwitchItemView);
	}
	

	/**
	 * Entries are matched to a clicked FoodItem8 by identity. Two returns in the non-simple path
	 * skip updatePageView.
	 */
	public void onDataClick(final ComboSelectData data, final ComboSwitchItemView view) {
		int oldNum = data.getItemNum();//可等于1
		//主食数量为1时：第一次点击新增，再次点击替换
		if(simpleCombo){
			// A simple-combo click on an already selected item with practices opens
			// SimpleComboOrderView on its entry.
			if(oldNum > 0){ //如果选中
				if(data.getFood().getPractices() != null){
					FoodItem8 item = data.getItem();
					for(int i=0; i<comboItems.size(); i++){
						ComboFoodItemWithNum comboItem = comboItems.get(i);
						if(comboItem.getItem() == item){
							new SimpleComboOrderView(this, comboItem, true, data).show();
							break;
						}
					}
				}
			}else{
				/*
					修改固定套餐，直接点击需要替换的做法，把原有的内容替换掉
				*/
				if(comboItems.size() > 1) {
					PxClientModuleManager module = getContext();
					// The dialog names the first entry; the clear and add happen only if the user
					// confirms.
					module.getMainViewModule().showConfirmDialog("提示", "是否确认将所有‘" + comboItems.get(0).getInfo(false, 0) + "’替换为‘" + data.getName() + "’？", new ConfirmListener() {
						@Override
						public boolean onClicked(boolean ok) {
							if(ok){
								comboItems.clear();
								addItem(data, view);
							}
							return true;
						}
					});
				}else{
					// With at most one entry, the click replaces it directly and then opens the
					// order view when the new food has practices.
					comboItems.clear();
					addItem(data, view);
					if(data.getFood().getPractices() != null){
						FoodItem8 item = data.getItem();
						for(int i=0; i<comboItems.size(); i++){
							ComboFoodItemWithNum comboItem = comboItems.get(i);
							if(comboItem.getItem() == item){
								new SimpleComboOrderView(this, comboItem, true, data).show();
								break;
							}
						}
					}
				}
			}
			view.updatePageView();
			return;
		}
		
		if(oldNum > 0){
			FoodItem8 item = data.getItem();
			Food food = data.getFood();
			//菜品有做法，且尚未选择做法时，打开做法页面
			if(food != null && food.isHavePractice()){
				List<FoodPractice> practices = new ArrayList<>();
				data.getPractices(practices);
				if(practices.isEmpty()){
					for(int i=0; i<comboItems.size(); i++){
						ComboFoodItemWithNum comboItem = comboItems.get(i);
						if(comboItem.getItem() == item){
							new PracticeSelectDialog(this, comboItem, true).show();
							break;
						}
					}
				}
			}
		} 
		
		//已选中且不可多选时，只刷新页面
		if(oldNum > 0 &&  !item.isMultiSelect()){
			view.updatePageView();
			return; //不点菜
		} 
		int remainNeedNum = getRemainNeedNum();

		// When the group is full and every entry is the clicked sub item, the method returns with
		// no change.
		if(remainNeedNum <= 0){ //若已点菜项已达到最大份数
			boolean haveNotSame = false;
			for(int i=0; i<comboItems.size(); i++){
				ComboFoodItemWithNum comboItem = comboItems.get(i);
				if(comboItem.getItem() != data.getItem()){
					haveNotSame = true; 
					break;
				}
			}
			if(!haveNotSame) return; //子项重复，不点菜
			//子项不重复
			if(getNeedItemNum() <= 100){ //替换
				comboItems.clear();
				addItem(data, view); //点菜
				return;
			}
			new ReplaceFoodDialog(this, data, view).show();
		}else {
			//直接点菜
			addItem(data, view);  //如果菜品含有多个做法则弹出做法选择
		}
		view.updatePageView();
		
	}

	public void onEdit(SubComboItem subComboItem) {
		// A null subComboItem is ignored.
		if(subComboItem != null){
			ComboFoodItemWithNum subItem = subComboItem.getSubItem();
			new PracticeSelectDialog(this, subItem, true).show();
		}
	}
	
	
	public ComboItemLeftItem getComboItemLeftItem() {
		return comboItemLeftItem;
	}
	public ComboLeftItem getComboLeftItem() {
		return singleItem;
	}

	public void clearFood() {
		comboItems.clear();
		onItemChanged();
	}


	/**
	 * Refreshes only the title; unlike clearFood, it does not notify the owner.
	 */
	public void clearFoodData() {
		comboItems.clear();
		updateTitle();
	}

	 /**
     * 获得套餐附加的价格之和[套餐本身的价格不计入]
     */
	public long getTotalAddPrice() {
		long mPrice = 0;
		List<ComboSelectData> list = datas;
		for(int i = 0, n = list.size(); i < n; i++){
			ComboSelectData data = list.get(i);
			// Per-data add-on prices come first, then each entry's practice add-on.
			mPrice += data.getItemAddPrice();
		}
		List<ComboFoodItemWithNum> comboList = comboItems;
		for(int i = 0, n = comboList.size(); i < n; i++){
			ComboFoodItemWithNum comboItem = comboList.get(i);
			mPrice += comboItem.getPracticeAddPrice();
		}
		return mPrice;
	}
	
	public long getTotalPrice(){
		long mPrice = 0;
		List<ComboFoodItemWithNum> list = comboItems;
		for(int i = 0, n = list.size(); i < n; i++){
			ComboFoodItemWithNum comboItem = list.get(i);
			mPrice += comboItem.getTotalPrice();
		}
		return mPrice;
	}

	public long getPrice() {
		DishInfo2 comboFood = getComboFood();
		// The dish price is scaled by 100. Any price type other than 2 returns add-ons plus that
		// price, e.g. price 20 and add-ons 300 give 2300; type 2 returns the entry totals minus
		// it, e.g. 2500 gives 500.
		long comboPrice = comboFood.getPrice() * 100L;
		return comboFood.getPriceType() != 2 ? getTotalAddPrice() + comboPrice : getTotalPrice() - comboPrice;
	}
	
	private DishInfo2 getComboFood() {
		return singleItem.getFoodLabelData().getDishInfo();
	}
	
	public List<ComboFoodItemWithNum> getComboItems() {
		return comboItems;
	}
	public List<ComboSelectData> getDatas() {
		return datas;
	}
	public FoodItem8 getItem() {
		return item;
	}
	public void setComboGroupEditView(ComboGroupEditView comboGroupEditView) {
		this.comboGroupEditView = comboGroupEditView;
	}
	
	public boolean isShowSplit() {
		return showSplit;
	}

	/**
	 * Returns null only when the group is full and every entry that needs a practice has one; the
	 * practice check runs only once the group is full.
	 */
	public String checkFoodOk(){
		int remainNeedNum = getRemainNeedNum();
		if(remainNeedNum <= 0){
			List<ComboFoodItemWithNum> mitems = getComboItems();
			for(int j=0; j<mitems.size(); j++){
				ComboFoodItemWithNum comboItem = mitems.get(j);
				if(comboItem.getPractices() == null && comboItem.needPractice()){
					return "请为已选菜品选择做法！";
				}
			}
			return null;
		}else{
			return "套餐内存在未选择菜品！";
		}
	}

	/**
	 * Rebuilds the left item's selection list in place from each ComboSelectData, so holders of
	 * that list see the result.
	 */
	public void toData() {
		List<ComboFoodItemWithNum> selecteds = comboItemLeftItem.getSelectItems();
		selecteds.clear();
		List<ComboSelectData> mdatas = getDatas();
		for(int i=0; i<mdatas.size(); i++){
			ComboSelectData data = mdatas.get(i);
			data.getSubs(selecteds);
		}
	}
	
	@Override
	public void onSelectedEnd(boolean ok) {
		// Confirm with needClear set refreshes the item price and the owner; cancel re-adds the
		// entries removed by the last replaceFood. Both paths drop the saved entries, so at most
		// one rollback happens.
		if(ok){
			if(baseComboEditView.isNeedClear()) {
				singleItem.updatePrice();
				comboGroupData.onItemChanged();
			}
		}else{ //取消，则判断是否存在可回滚的被删除子项
			if(lastReplaceFoods != null){
				comboItems.addAll(lastReplaceFoods);
				onItemChanged();
			}
		}
		lastReplaceFoods = null;
	}

	public List<FoodPractice> getFoodPractices() {
		return foodPractices;
	}

	public void setFoodPractices(List<FoodPractice> foodPractices) {
		this.foodPractices = foodPractices;
	}


	public boolean isSign() {
		return sign;
	}
}

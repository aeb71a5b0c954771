package com.px.calc.data;

public interface IComboFoodItem {
	/**
	 * This is the key that findItem(int itemid) searches by.
	 */
	int getItemid();
	
	/**
	 * 是否为多选
	 * @return
	 */
	boolean isMulti();
	
	int getNum();
	
	int getAddPrice();
	
	IComboFoodItem[] getSwitchs();
	/**
	 * 按itemid查找子项
	 * @param itemid
	 * @return
	 */
	IComboFoodItem findItem(int itemid);
}

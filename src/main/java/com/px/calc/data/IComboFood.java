/*
 * Describes a combo food: its items, normal and VIP prices, item lookup, and a logical type and
 * price mode coded by the constants here.
 */
package com.px.calc.data;

public interface IComboFood {
	/**
	 * 逻辑分类
	 */
	int TYPE_CONST=1;
	int TYPE_SIMPLE=2;
	int TYPE_MULTI=3;
	int TYPE_MULTI_GROUP=4;
	
	/**
	* 价格方式
	*/
	int PRICE_TYPE_CONST=1;
	int PRICE_TYPE_ADD=2;

	String getId();

	String getName();

	IComboFoodItem[] getItems();
	int getPrice();
	int getVipPrice();
	
	IComboFoodItem findItem(int torder);
	/**
	 * 逻辑分类
	 * @return
	 */
	int getType();
	
	int getPriceType();
}

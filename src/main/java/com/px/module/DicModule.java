package com.px.module;

import com.chen.db.Manager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.food.Food;

import java.util.List;

/**
 * Declares a module for dictionary entries grouped by an int type: listing, paging, add, modify,
 * remove and lookup, plus syncing dictionary data from Food records.
 */
public interface DicModule extends com.chen.module.Module {

	Manager<Dics> getDicManager();

	List<Dic> list(int type);

	Dics getDics();

	Dic[] listDic(int type, int start, int size);

	int addDic(int type, String typeId, String typeName, String oldTypeName, int sortNo, long softTime);

	int modifyDic(int type, String typeId, String typeName, String oldTypeName, String encode, int sortNo);

	int removeDic(int softTime, String typeId);

	void update(Dic[] busyLevel, boolean deleteOldVersion);

	Dic findDic(int type, String id);

	/** 获取typeId**/
	String getId(int type, String value);

	/** 根据typeId获取value**/
	String getValue(int type, String typeId);

	/**
	 * A call removeDic(x) with one int argument widens to this long overload.
	 */
	int removeDic(long softTime);

	int removeDic(int type, long softTime);

	void addOrModifyDic(Dic dies);

	void updateFoodDic(Food sysFood);

	void updateFoodDic(List<Food> list);

	void updateDic(Dics[] dics);

}

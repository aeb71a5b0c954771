/*
 * Hands each DicModule call to a delegate given through setWrapModule: adding, finding, listing,
 * modifying and removing dictionary entries, and syncing food dictionaries. While no delegate is
 * set, addDic, modifyDic and the removeDic overloads return 0, lookups and lists return null, and
 * the update methods change nothing. The three removeDic overloads differ only in parameter types,
 * so Java's overload rules decide which delegate method a call reaches.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.food.Food;
import com.px.module.DicModule;

import java.util.List;

public class DicModuleWrap extends ModuleWrap implements DicModule{
	/**
	 * Null until setWrapModule runs, and each method checks it before it forwards.
	 */
	private DicModule wrapModule = null;
	
	
	private DicModule getWrapModule() {
		return wrapModule;
	}

	/**
	 * The cast throws ClassCastException for a module that is not a DicModule, and null clears the
	 * delegate.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (DicModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
		
	}

	


	@Override
	public int addDic(int dicType, String relPx, String relValue, String relElmValue, int type, long proId) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.addDic(dicType, relPx, relValue, relElmValue, type, proId) : 0;
	}

	@Override
	public void addOrModifyDic(Dic dic) {
		DicModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.addOrModifyDic(dic);
		}
		
	}

	@Override
	public Manager<Dics> getDicManager() {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDicManager() : null;
	}

	@Override
	public Dics getDics() {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getDics() : null;
	}

	@Override
	public String getId(int dicType, String relElmValue) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getId(dicType , relElmValue) : null;
	}

	@Override
	public String getValue(int dicType, String relPx) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.getValue(dicType , relPx) : null;
	}

	@Override
	public List<Dic> list(int dicType) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.list(dicType) : null;
	}

	

	@Override
	public int removeDic(int dicType, String relPx) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.removeDic(dicType , relPx) : 0;
	}

	@Override
	public int removeDic(int dicType, long proId) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.removeDic(dicType , proId) : 0;
	}

	@Override
	public int removeDic(long proId) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.removeDic(proId) : 0;
	}

	@Override
	public void update(Dic[] dics,boolean deleteRest) {
		DicModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.update(dics,deleteRest);
		}
		
	}

	@Override
	public void updateDic(Dics[] dicsList) {
		DicModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.updateDic(dicsList);
		}
		
	}

	@Override
	public void updateFoodDic(Food food) {
		DicModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.updateFoodDic(food);
		}
		
	}

	@Override
	public void updateFoodDic(List<Food> foods) {
		DicModule mmodule = getWrapModule();
		if(mmodule != null) {
			mmodule.updateFoodDic(foods);
		}
		
	}

	@Override
	public Dic findDic(int dicType, String relPx) {
		DicModule mmodule = getWrapModule();
		return mmodule !=null ? mmodule.findDic(dicType , relPx) : null;
	}

	@Override
	public int modifyDic(int dicType,String relPx, String relPxNew, String relValue,String relElmValue, int type) {
		DicModule mmodule = getWrapModule();
		return  mmodule !=null ? mmodule.modifyDic(dicType,relPx, relPxNew, relValue, relElmValue, type) : 0;
	}

	@Override
	public Dic[] listDic(int dicType, int lastId, int number) {
		DicModule mmodule = getWrapModule();
		return  mmodule !=null ? mmodule.listDic(dicType,lastId,number) : null;
	}

	
		
	
}

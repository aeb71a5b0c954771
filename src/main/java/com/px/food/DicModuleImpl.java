/*
 * Exposes the dictionary store as a module: nearly every DicModule method forwards directly to one
 * DicManager. init creates that manager on dic.db, table "dic", registers its database with the
 * DBManager under "Dic", and adds a DicHandler to the server module. destroy saves and closes that
 * database and unregisters it. Every forwarding method needs init to have run first, because
 * dicManager is null until then.
 */
package com.px.food;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.util.List;

public class DicModuleImpl implements DicModule {
	private static final String TAG = "DicModuleImpl";
	private DicManager dicManager;
	/**
	 * Kept so destroy can save, close and unregister the same database that init registered.
	 */
	private ManagerInfo managerInfo;

	@Override
	public String getValue(int dicType, String code) {
		return dicManager.getValue(dicType, code);
	}

	@Override
	public String getId(int dicType, String value) {
		return dicManager.getId(dicType, value);
	}

	@Override
	public void updateFoodDic(Food food) {
		dicManager.updateFood(food);
	}

	@Override
	public void updateFoodDic(List<Food> foods) {
		dicManager.updateFood(foods);
	}

	@Override
	public Dic[] listDic(int dicType, int start, int size) {
		return dicManager.list(dicType, start, size);
	}

	@Override
	public int removeDic(int dicType, long id) {
		return dicManager.del(dicType, id);
	}

	@Override
	public int removeDic(int dicType, String code) {
		return dicManager.del(dicType, code);
	}

	@Override
	public int modifyDic(int dicType, String code, String newCode,
			String content, String memo, int state) {
		return dicManager.modify(dicType, code, newCode, content, memo, state);
	}

	@Override
	public List<Dic> list(int dicType) {
		return dicManager.list(dicType);
	}
	
	@Override
	public Dic findDic(int dicType, String code) {
		return dicManager.find(dicType, code);
	}

	@Override
	public int addDic(int dicType, String code, String content, String memo,
			int state, long id) {
		return dicManager.add(dicType, code, content, memo, state, id);
	}

	@Override
	public int init(ModuleManager mm) {
		// Throws ClassCastException if the manager is not a PxModuleManager.
		PxModuleManager context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		dicManager = new DicManager(context, dm.getDBFilePath("dic.db"), "dic");
		dm.add(managerInfo = new ManagerInfo("Dic", dicManager.getDB()));
		context.getServerModule().addHandler(new DicHandler(context));
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager m) {
		DBManager dm = m.getDbManager();
		if (managerInfo != null) {
			managerInfo.saveDB();
			managerInfo.closeDB();
		}
		dm.remove(managerInfo);
	}

	@Override
	public String getType() {
		return "Dic";
	}

	@Override
	public String getName() {
		return "字典";
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void update(Dic[] dics, boolean clearTypeAndUnit) {
		dicManager.update(dics, clearTypeAndUnit);
	}

	@Override
	public int removeDic(long id) {
		dicManager.del(id);
		return 0;
	}

	@Override
	public Manager<Dics> getDicManager() {
		return dicManager.getDB();
	}

	@Override
	public void addOrModifyDic(Dic dic) {
		dicManager.addOrModify(dic);
	}

	@Override
	public Dics getDics() {
		return dicManager.getDic();
	}

	@Override
	public void updateDic(Dics[] dics) {
		dicManager.updateDic(dics);
	}

}

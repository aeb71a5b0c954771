package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.GroupTakeMealModule;
import java.util.List;
import unnamed.GroupTakeMeal;
import unnamed.RecordStore3;

/**
 * Forwards each GroupTakeMealModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class GroupTakeMealModuleWrap extends ModuleWrap implements GroupTakeMealModule {
	private GroupTakeMealModule wrapModule = null;

	private GroupTakeMealModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (GroupTakeMealModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public RecordStore3<GroupTakeMeal> getGroupTakeMealManager() {
		GroupTakeMealModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGroupTakeMealManager() : null;
	}

	@Override
	public List<GroupTakeMeal> getGroupTakeMealsByUserName(String userName) {
		GroupTakeMealModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGroupTakeMealsByUserName(userName) : null;
	}
}

package com.px.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.module.UserGroupModule;
import com.chen.db.Manager;
import com.px.usergroup.UserGroup;

/**
 * Forwards each UserGroupModule call to the module set through setWrapModule. With none set, calls
 * that give a value give null, 0 or false, and the others do nothing.
 */
public class UserGroupModuleWrap extends ModuleWrap implements UserGroupModule {
	private UserGroupModule wrapModule = null;

	private UserGroupModule getWrapModule() {
		return wrapModule;
	}

	public void setWrapModule(Module wrapModule) {
		this.wrapModule = (UserGroupModule) wrapModule;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public UserGroup find(long groupId) {
		UserGroupModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.find(groupId) : null;
	}

	@Override
	public Manager<UserGroup> getUserGroupManager() {
		UserGroupModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUserGroupManager() : null;
	}
}

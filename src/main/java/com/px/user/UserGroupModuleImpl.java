package com.px.user;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.PxModuleManager;
import com.px.module.UserGroupModule;
import com.px.usergroup.UserGroup;

/**
 * The staff groups of the shop (their permissions and discount and erase limits), kept by a
 * UserGroupManager in userGroup.db and registered with the DBManager under "UserGroup".
 */
public class UserGroupModuleImpl implements UserGroupModule {
	private static final String TAG = "UserGroupModuleImpl";
	private UserGroupManager userGroupManager;
	private ManagerInfo managerInfo;

	@Override
	public UserGroup find(long groupId) {
		return userGroupManager.find(groupId);
	}

	@Override
	public Manager<UserGroup> getUserGroupManager() {
		return userGroupManager.getDB();
	}

	@Override
	public int init(ModuleManager mm) {
		PxModuleManager context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		userGroupManager = new UserGroupManager(context, dm.getDBFilePath("userGroup.db"), "userGroup");
		dm.add(managerInfo = new ManagerInfo("UserGroup", userGroupManager.getDB()));
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfo);
	}

	@Override
	public String getType() {
		return "UserGroup";
	}

	@Override
	public String getName() {
		return "用户组";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

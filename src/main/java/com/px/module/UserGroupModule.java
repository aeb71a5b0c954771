package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.usergroup.UserGroup;

/**
 * The staff groups module of the server, as its wrapper in PxModuleManager hands it on.
 */
public interface UserGroupModule extends Module {

	UserGroup find(long groupId);

	Manager<UserGroup> getUserGroupManager();
}

package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.module.PxClientModuleManager;

import unnamed.User;
import unnamed.UserDataSource;

/**
 * 用户: the staff, their rows and the user groups, taken at login from the login data or the
 * server, as the program's version keeps them (unnamed.UserDataSource); loaded as a 2.28 client
 * module, whose settings module tells the change (2).
 */
public class ClientUserModuleImpl extends UserDataSource implements Module {
	private PxClientModuleManager context;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void setNodes(User[] nodes) {
		this.nodes = nodes;
		context.getClientSetModule().sendChangeEvent(2);
	}
}

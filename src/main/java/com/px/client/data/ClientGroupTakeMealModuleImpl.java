package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.StringTool;
import com.px.client.module.ClientGroupTakeMealModule;
import com.px.client.module.PxClientModuleManager;

import unnamed.ArrayUtils3;
import unnamed.DataAccessor;
import unnamed.ElementFactory;
import unnamed.GroupTakeMeal;
import unnamed.User;

/**
 * 团餐取餐: the group meal orders of the logged-in user, taken from the login data or, when it has
 * none, loaded from the server (the whole list when the user is in group 1). As
 * unnamed.GroupTakeMealModule in the program's version.
 */
public class ClientGroupTakeMealModuleImpl implements ClientGroupTakeMealModule {
	private PxClientModuleManager context;
	private GroupTakeMeal[] groupTakeMeals;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "GroupTakeMeal";
	}

	@Override
	public String getName() {
		return "团餐取餐";
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void updateGroupTakeMealData(ElementFactory pc, DataAccessor loginData) {
		GroupTakeMeal[] items = loginData == null ? null : loginData.getInvoices();
		if (items == null) {
			String user = context.getClientSetModule().getCurrentUserName();
			items = pc.getItemLoader().loadItems(0, Integer.MAX_VALUE, user, isGroupUser(user, context.getClientUserModule().getAll()));
		}
		groupTakeMeals = items;
	}

	/** Whether the user of this name is in group 1, whose members see every group meal order. */
	private static boolean isGroupUser(String name, User[] users) {
		if (StringTool.isNotEmpty(name) && users != null) {
			for (User user : users) {
				if (user != null && name.equals(user.getName()) && ArrayUtils3.indexOfLong(user.getGroups(), 1L) > -1) {
					return true;
				}
			}
		}
		return false;
	}
}

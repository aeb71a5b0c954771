/*
 * Task and permission contract: queueing client tasks of several callback kinds, some with a
 * delay, closing the connection, and pre-checking or upgrading permissions.
 */
package com.px.client.module;

import com.chen.module.Module;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.client.db.PermissionCheckResult;
import unnamed.UpgradeTaskCallback;
import unnamed.TaskCallback;
import unnamed.CallbackHost;
public interface ClientTaskModule extends Module
{
	void addClientTask(TaskHandler clientTask);

	void addClientTask(UpgradeTaskCallback clientTask);

	/**
	 * Two overloads take delayCheckTime, and the other two queue without it.
	 */
	void addClientTask(UpgradeTaskCallback clientTask, int delayCheckTime);

	void addClientTask(TaskCallback clientTask, int delayCheckTime);

	void closeConnection();

	ElementFactory getPc();

	PermissionCheckResult preCheckPermission(int permissionCode);

	boolean upgradePermission(ElementFactory client);

	/**
	 * Unlike the one-argument form, this one also receives a CallbackHost;
	 * getUpgradePermissionInfo returns a value of that same type.
	 */
	boolean upgradePermission(CallbackHost info, ElementFactory client);

	CallbackHost getUpgradePermissionInfo();

	void resetUpgradePermissionDialog();

	/**
	 * 提权
	 * @param npc 提权的权限码
	 * @param  client ElementFactory
	 */
	String[] checkUpgradePermission(int npc, ElementFactory client);
}

package com.px.client.module;

import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionCheckResult;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.StateClientTask;
import com.px.view.uis.UpgradePermissionInfo;

/**
 * Queues client tasks, some gated by a permission or state check with an optional delay, and
 * handles permission upgrades.
 */
public interface ClientTaskModule extends Module
{
	void addClientTask(ClientTask clientTask);

	void addClientTask(PermissionClientTask clientTask);

	/**
	 * delayCheckTime is given alongside the task. The overload above takes none.
	 */
	void addClientTask(PermissionClientTask clientTask, int delayCheckTime);

	void addClientTask(StateClientTask clientTask, int delayCheckTime);

	void closeConnection();

	PxClient getPc();

	PermissionCheckResult preCheckPermission(int permissionCode);

	boolean upgradePermission(PxClient client);

	boolean upgradePermission(UpgradePermissionInfo info, PxClient client);

	UpgradePermissionInfo getUpgradePermissionInfo();

	void resetUpgradePermissionDialog();

	/**
	 * 提权
	 * @param npc 提权的权限码
	 * @param  client PxClient
	 */
	String[] checkUpgradePermission(int npc, PxClient client);
}

package com.px.client.db;

import com.px.client.module.PxClientModuleManager;

import unnamed.CallbackHost;
import unnamed.ElementFactory;

/**
 * Keeps the authorisation that a screen's last load went through with, so that its later loads
 * send it again on their request instead of asking for it anew.
 */
public class PermissionSaver {
	private final PxClientModuleManager context;
	private CallbackHost upgradePermissionInfo;

	public PermissionSaver(PxClientModuleManager context) {
		this.context = context;
	}

	/** Sends the kept authorisation on pc; false when none is kept or the server refuses it. */
	public boolean upgradePermission(ElementFactory pc) {
		return upgradePermissionInfo != null && context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);
	}

	/** Keeps the authorisation that the client task thread holds now (none when the load needed none). */
	public void saveUpgradePermissionInfo() {
		upgradePermissionInfo = context.getClientTaskModule().getUpgradePermissionInfo();
	}
}

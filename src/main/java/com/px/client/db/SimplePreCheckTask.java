package com.px.client.db;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionDialog;

import unnamed.CallbackHost;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;

/**
 * A step that needs one of some permissions (the older form of unnamed.UpgradePreCheckTask).
 * doTask runs it at once when the cashier holds one of them. Otherwise it goes to the client task
 * module, whose task thread shows the manager-authorisation dialog until a user who holds one of
 * the permissions signs in or the dialog is cancelled; run() then follows on the UI thread with
 * isUpgradePermission() true, and upgradePermission(pc) sends the same authorisation on the
 * connection of the request that needs it.
 */
public class SimplePreCheckTask implements UpgradeTaskCallback, Runnable {
	private static final String TAG = "SimplePreCheckTask";
	protected final PxClientModuleManager context;
	private final int[] permissions;
	private UpgradePermissionDialog dialog;
	protected boolean upgradePermission;
	/** Set once the step has run. */
	protected boolean end = false;

	public SimplePreCheckTask(PxClientModuleManager context, int permission) {
		this(context, new int[]{permission});
	}

	public SimplePreCheckTask(PxClientModuleManager context, int[] permissions) {
		this.context = context;
		this.permissions = permissions;
	}

	public void doTask() {
		upgradePermission = false;
		if (context.getClientSetModule().checkPermission(permissions)) {
			run();
		} else {
			context.getClientTaskModule().addClientTask(this);
		}
	}

	/** The task thread's part: the authorisation dialog, shown again while the user lacks the permission. */
	@Override
	public int doTask(ElementFactory pc, int action) {
		if (dialog == null) {
			dialog = new UpgradePermissionDialog(context, pc);
		}
		dialog.setErr(0);
		while (dialog.show()) {
			if (checkPermission(dialog.getUpgradePermissionInfo(), dialog.getPermissions())) {
				upgradePermission = true;
				context.getUiBuilder().invokeLater(this);
				return 0;
			}
			// -1 shows "该用户也无此权限！" on the dialog's next show.
			dialog.setErr(-1);
		}
		onCancelUpgradePermission(action);
		return 0;
	}

	/** Whether the authorised user holds one of the permissions; permission is the server's answer, his name and his codes joined with commas. */
	protected boolean checkPermission(CallbackHost upgradePermissionInfo, String[] permission) {
		if (upgradePermissionInfo != null && permission != null) {
			for (String code : String.join(",", permission).split(",")) {
				for (int need : permissions) {
					if (StringTool.isNotEmpty(code) && code.trim().equals(String.valueOf(need))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		Log.d(TAG, "upgrade permission cancelled, action=%d", action);
	}

	/** Runs the step; subclasses do their work after calling it. */
	@Override
	public void run() {
		end = true;
		Log.d(TAG, "run, upgradePermission=%s", upgradePermission);
	}

	public boolean isUpgradePermission() {
		return upgradePermission;
	}

	/** Sends the manager's authorisation on pc; false when there is none or the server refuses it. */
	public boolean upgradePermission(ElementFactory pc) {
		return upgradePermission && dialog != null && dialog.upgradePermission(pc);
	}

	public CallbackHost getUpgradePermissionInfo() {
		return upgradePermission && dialog != null ? dialog.getUpgradePermissionInfo() : null;
	}

	/** Clears the last authorisation, so the next doTask checks again. */
	public void reset() {
		upgradePermission = false;
		end = false;
		if (dialog != null) {
			dialog.reset();
		}
	}
}

package com.px.client.db;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionDialog;

import unnamed.CallbackHost;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;

/**
 * A step that needs some permissions (the older form of unnamed.PermissionTask). doTask runs it
 * at once (onUpgradePermissionOk with no pc) when the cashier holds them. Otherwise the client
 * task thread shows the authorisation dialog until a user who holds one of them signs in, then
 * runs the step there with the request's pc, or ends in onCancelUpgradePermission when the
 * dialog is cancelled.
 */
public abstract class PreCheckPermissionClientTask {
	private static final String TAG = "PreCheckPermissionClientTask";
	protected final PxClientModuleManager context;
	private final int[] permissions;
	private UpgradePermissionDialog dialog;
	private boolean upgradePermission;

	public PreCheckPermissionClientTask(PxClientModuleManager context, int permission) {
		this(context, new int[]{permission});
	}

	public PreCheckPermissionClientTask(PxClientModuleManager context, int[] permissions) {
		this.context = context;
		this.permissions = permissions;
	}

	public void doTask() {
		upgradePermission = false;
		if (checkPermission()) {
			onUpgradePermissionOk(null, false);
			return;
		}
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public void onCancelUpgradePermission(int reason) {
				PreCheckPermissionClientTask.this.onCancelUpgradePermission();
			}

			@Override
			public int doTask(ElementFactory pc, int action) {
				return authorise(pc);
			}
		});
	}

	/**
	 * The task thread's part: the dialog is shown again while the signed-in user lacks the
	 * permission (error -1 on the dialog).
	 */
	private int authorise(ElementFactory pc) {
		if (dialog == null) {
			dialog = new UpgradePermissionDialog(context, pc);
		}
		dialog.setErr(0);
		while (dialog.show()) {
			if (checkPermission(dialog.getUpgradePermissionInfo(), dialog.getPermissions())) {
				upgradePermission = true;
				onUpgradePermissionOk(pc, true);
				return 0;
			}
			dialog.setErr(-1);
		}
		onCancelUpgradePermission();
		return 0;
	}

	/** Whether the cashier holds the permissions. */
	protected boolean checkPermission() {
		return context.getClientSetModule().checkPermission(permissions);
	}

	/** Whether the authorising user holds one of them: granted is the server's answer, his name and his codes joined with commas. */
	protected boolean checkPermission(CallbackHost upgradePermissionInfo, String[] granted) {
		if (upgradePermissionInfo != null && granted != null) {
			for (String code : String.join(",", granted).split(",")) {
				for (int need : permissions) {
					if (StringTool.isNotEmpty(code) && code.trim().equals(String.valueOf(need))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs the step: on the calling thread with pc null when the cashier holds the permissions,
	 * else on the task thread with upgradePermission true.
	 */
	protected abstract void onUpgradePermissionOk(ElementFactory pc, boolean upgradePermission);

	protected void onCancelUpgradePermission() {
		Log.d(TAG, "upgrade permission cancelled %s", this);
	}

	/** The authorising user's credentials; null unless the last authorisation succeeded. */
	public CallbackHost getUpgradePermissionInfo() {
		return upgradePermission && dialog != null ? dialog.getUpgradePermissionInfo() : null;
	}

	/** Sends the authorisation again on pc; false when there is none or the server refuses it. */
	public boolean upgradePermission(ElementFactory pc) {
		return upgradePermission && dialog != null && dialog.upgradePermission(pc);
	}

	/**
	 * Ends the use of the authorisation for this step: the server drops it after the request it
	 * came with, and here it is cleared so the next step asks again.
	 */
	public void clearPermission(ElementFactory pc) {
		upgradePermission = false;
		if (dialog != null) {
			dialog.reset();
		}
	}
}

package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;

/**
 * A food action that needs a permission: show() checks it (a manager may authorise) before the
 * dialog; confirmed and its arguments checked, the request runs as a client task, sent with the
 * manager's authorisation when there was one.
 */
public abstract class PreCheckPermissionFoodAction extends FoodAction {

	private final int permission;
	private SimplePreCheckTask task;

	public PreCheckPermissionFoodAction(PxClientModuleManager context, int permission, ServerOrder serverOrder,
			SingleOrderItemData singleOrder, ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.permission = permission;
	}

	public void show() {
		task = new SimplePreCheckTask(context, permission) {
			@Override
			public void run() {
				super.run();
				showDialogView();
			}
		};
		task.doTask();
	}

	/** Builds and shows the action's dialog, which confirms to onClicked. */
	protected abstract void showDialogView();

	/** Whether the dialog's input lets the request go; false keeps the dialog open. */
	protected boolean checkArg() {
		return true;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (!checkArg()) {
				return false;
			}
			context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public void onCancelUpgradePermission(int reason) {
					PreCheckPermissionFoodAction.this.onCancelUpgradePermission(reason);
				}

				@Override
				public int doTask(ElementFactory pc, int action) {
					if (task != null && task.isUpgradePermission()) {
						task.upgradePermission(pc);
					}
					return PreCheckPermissionFoodAction.this.doTask(pc, action);
				}
			});
		}
		return true;
	}
}

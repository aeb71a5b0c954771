package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 删除 (snack mode): deletes one unserved food of the bill, its whole quantity, with no dialog
 * (155/111, DELETE_FOOD, permission 611; as unnamed.DeleteDishTask).
 */
public class DeleteFoodAction extends FoodAction {

	private SimplePreCheckTask task;

	public DeleteFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
	}

	/** The deletion asks nothing; onClicked(true) runs it. */
	public void show() {
	}

	/** Confirmed, the permission is checked (a manager may authorise), then the food is deleted. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			task = new SimplePreCheckTask(context, 611) {
				@Override
				public void run() {
					super.run();
					context.getClientTaskModule().addClientTask(DeleteFoodAction.this);
				}
			};
			task.doTask();
		}
		return true;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		if (task != null && task.isUpgradePermission()) {
			task.upgradePermission(pc);
		}
		int err = pc.getReaderDevice().changeRecord(serverOrder.getBillId(), singleOrder.getComboKey(),
				singleOrder.getQuantity(), "", false, true);
		if (pc.isSupportedCode(err)) {
			return err;
		}
		if (err != 0) {
			context.getMainViewModule().showToast("删除失败，" + unnamed.ErrorMessages.getErrorMessage(err) + "！");
		}
		return 0;
	}
}

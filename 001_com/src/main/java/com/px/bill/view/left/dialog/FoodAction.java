package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmListener;

import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;

/**
 * An action on one food of the bill (discount, cancel, gift …): the bill's order, the food's row
 * and the table; its dialog confirms to it, and its request runs as a client task (the older form
 * of unnamed.TableItemHolder).
 */
public abstract class FoodAction implements ConfirmListener, UpgradeTaskCallback {

	protected final PxClientModuleManager context;
	protected final ServerOrder serverOrder;
	protected final SingleOrderItemData singleOrder;
	protected final ClientTable clientTable;

	public FoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		this.context = context;
		this.serverOrder = serverOrder;
		this.singleOrder = singleOrder;
		this.clientTable = clientTable;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		return 0;
	}

	/**
	 * Tells how a food request went ("action成功！" or "action失败，reason！") and returns 0; codes
	 * the task module handles itself (a permission to ask for) go back without a toast.
	 */
	protected int showResult(ElementFactory pc, int err, String action) {
		if (pc.isSupportedCode(err)) {
			return err;
		}
		if (err == 0) {
			context.getMainViewModule().showToast(action + "成功！");
		} else {
			context.getMainViewModule().showToast(action + "失败，" + unnamed.ErrorMessages.getErrorMessage(err) + "！");
		}
		return 0;
	}

	/** Confirmed, the action's request runs as a client task. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public void onCancelUpgradePermission(int reason) {
	}
}

package com.px.bill.view.left.dialog;

import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.uis.ConfirmDialogView;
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
	 * Shows the action's dialog: the food's name above one line of a label and its input, confirming
	 * to this action.
	 */
	protected void showInputDialog(String title, String label, IView input) {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		view.add(ui.newLabel("菜品：" + singleOrder.getName(), ui.newScaleFont(20)), new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newLabel(label, ui.newScaleFont(20)), new LayoutParams().setGravity(16));
		line.add(input, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 20, 0, 0, 0));
		view.add(line, new LayoutParams(-1, ui.scaleFont(60)));
		new ConfirmDialogView(context.getMainViewModule(), title, view).showScale(500, 300, this);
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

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

	@Override
	public void onCancelUpgradePermission(int reason) {
	}
}

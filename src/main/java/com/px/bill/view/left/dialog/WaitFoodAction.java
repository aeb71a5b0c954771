package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 等叫 / 叫起: holds one food of the bill until it is called, or calls it up (155/91, CANCEL_WAIT
 * by table; joined tables by the food's merge key, 171; as unnamed.CallUpDishTask).
 */
public class WaitFoodAction extends FoodAction {

	private final boolean wait;
	private final boolean isJoinTable;

	public WaitFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable, boolean wait, boolean isJoinTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.wait = wait;
		this.isJoinTable = isJoinTable;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = isJoinTable
				? pc.getPrinterDataStore().addEntries(serverOrder.getBillId(), wait, new String[] { singleOrder.getMergeId() })
				: pc.getReaderDevice().setFlagWithList(clientTable.getName(), wait, new String[] { singleOrder.getComboKey() });
		return showResult(pc, err, wait ? "等叫" : "叫起");
	}
}

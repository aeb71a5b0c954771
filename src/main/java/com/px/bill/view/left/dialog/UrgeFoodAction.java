package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 催菜: urges the kitchen for one food of the bill (155/21, URGE_FOOD; joined tables by the food's
 * merge key, 171; as unnamed.RushDishTask).
 */
public class UrgeFoodAction extends FoodAction {

	private final boolean isJoinTable;

	public UrgeFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable, boolean isJoinTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.isJoinTable = isJoinTable;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = isJoinTable ? pc.getPrinterDataStore().removeEntry(serverOrder.getBillId(), singleOrder.getMergeId())
				: pc.getReaderDevice().deleteRecord(serverOrder.getBillId(), singleOrder.getComboKey());
		return showResult(pc, err, "催菜");
	}
}

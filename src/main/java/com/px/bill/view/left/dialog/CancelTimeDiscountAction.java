package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import unnamed.ElementFactory;

/**
 * 取消时段菜价: one food of the bill goes back from its time-slot price to its own (155/99,
 * CANCEL_FOOD_ACTIVITY; joined tables by the food's merge key, 171/51; as
 * unnamed.CancelSpecialPriceTask).
 */
public class CancelTimeDiscountAction extends FoodAction {

	private final boolean isJoinTable;

	public CancelTimeDiscountAction(PxClientModuleManager context, ServerOrder serverOrder,
			SingleOrderItemData singleOrder, ClientTable clientTable, boolean isJoinTable) {
		super(context, serverOrder, singleOrder, clientTable);
		this.isJoinTable = isJoinTable;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		int err = isJoinTable ? pc.getPrinterDataStore().addEntry(serverOrder.getBillId(), singleOrder.getMergeId())
				: pc.getReaderDevice().releaseEntry(serverOrder.getBillId(), singleOrder.getComboKey());
		return showResult(pc, err, "取消时段菜价");
	}
}

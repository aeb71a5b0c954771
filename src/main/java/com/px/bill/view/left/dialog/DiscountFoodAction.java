package com.px.bill.view.left.dialog;

import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

/**
 * 折扣 of one food on the desktop till: the same discount dialog as on Android (a preset or typed
 * percentage, or a new price, with a reason; permission 705 and the user group's discount limit
 * checked before it is taken).
 */
public class DiscountFoodAction extends AndroidDiscountFoodAction {

	public DiscountFoodAction(PxClientModuleManager context, ServerOrder serverOrder, SingleOrderItemData singleOrder,
			ClientTable clientTable) {
		super(context, serverOrder, singleOrder, clientTable);
	}
}

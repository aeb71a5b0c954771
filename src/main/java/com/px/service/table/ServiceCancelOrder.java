package com.px.service.table;

import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import unnamed.OpFoodArg;
import unnamed.OutOrderInfo;
import unnamed.StringList;

/**
 * Cancelling the order made from a take-out order that the platform cancelled: its billed copy
 * leaves the history, and all its foods of the open order are cancelled (op 8) with the platform's
 * reason before the order leaves the open orders. The program's version does the same in unnamed.CancelOrderService.
 */
public class ServiceCancelOrder {
	private static final String TAG = "ServiceCancelOrder";

	/**
	 * Whether the order was made from this out order (its out order info carries the out order's
	 * id).
	 */
	private static boolean isAssociated(OutOrderInfo outOrder, ServerOrder order) {
		boolean result = order != null && order.getOutOrderSimpleInfo() != null
				&& StringTool.equals(order.getOutOrderSimpleInfo().getId(), outOrder.getOrderId());
		if (!result) {
			Log.e(TAG, "not associateOrder outOrder=%s billId=%s", outOrder.getOrderId(),
					order == null ? null : order.getBillId());
		}
		return result;
	}

	public static void removeAssociatedOrder(PxModuleManager context, OutOrderInfo outOrder) {
		String billId = outOrder.getBillId();
		ServerOrder history = context.getHistoryDataModule().findByBillId(billId);
		if (history == null) {
			Log.i(TAG, "no history order billId=%s", billId);
			return;
		}
		if (isAssociated(outOrder, history)) {
			Log.i(TAG, "find associate order id=%s billId=%s", outOrder.getOrderId(), billId);
			context.getHistoryDataModule().delHistoryOrderByBillId(billId);
		}
	}

	public static void cancelOutOrder(PxModuleManager context, Session session, OutOrderInfo outOrder) {
		String billId = outOrder.getBillId();
		removeAssociatedOrder(context, outOrder);
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null) {
			Log.e(TAG, "cancelOutOrder notFound order id=%s billId=%s", outOrder.getOrderId(), billId);
			return;
		}
		if (!isAssociated(outOrder, order)) {
			Log.e(TAG, "cancelOutOrder notAssociate order id=%s billId=%s", outOrder.getOrderId(), billId);
			return;
		}
		// The values are positional, in the order OpFoodArg reads them for op 8.
		StringList op = new StringList();
		op.add(order.getBillId());
		op.add("all");
		op.add(1.0);
		op.add(outOrder.getCancelReason());
		op.add(0);
		op.add(1);
		context.getOrderServiceModule().opFood(session, new OpFoodArg(op, 8));
		// The order leaves the live orders after the cancel.
		context.getOrderModule().removeOrder(order, false);
	}
}

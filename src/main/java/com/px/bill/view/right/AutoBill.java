/*
 * Static helpers that decide whether a PayInputView's order should settle itself. Each check first
 * needs the client's snack setting to be on and an order that exists and is not reopened.
 * calcAndCheckAutoBill fetches fresh order info on a client task and applies it back on the UI
 * thread. checkAutoBill settles the bill when nothing is left to pay and the six listed input
 * items hold no money. isNetPayTooMuch reports when the difference amount is larger than the cash
 * input.
 */
package com.px.bill.view.right;

import com.chen.util.Log;
import unnamed.ElementFactory;
import unnamed.TaskHandler;
import com.px.order.ServerOrder;

public class AutoBill {
	private static final String TAG = "AutoBill";

	/**
	 * 判断是否需要自动结账，如果是，则获取服务器上的账单信息并更新界面
	 */
	public static void calcAndCheckAutoBill(final PayInputView payInputView) {
		if (isNeedCheck(payInputView)) {
			final ServerOrder order = payInputView.getServerOrder();
			if (order == null) {
				return;
			}
			// The server fetch runs as a client task, and its result is posted through invokeLater
			// so that updateInfo runs on the UI thread.
			payInputView.getContext().getClientTaskModule().addClientTask(new TaskHandler() {
				@Override
				public void doTask(ElementFactory pc) {
					final ServerOrder so = pc.getOrderClient().getOrderInfo(order.getBillId());
					if (so == null) {
						return;
					}
					payInputView.getContext().getUiBuilder().invokeLater(new Runnable() {

						@Override
						public void run() {
							payInputView.updateInfo(so, -1);
						}
					});

				}
			});
		}
	}

	public static void checkAutoBill(PayInputView payInputView) {
		if (isNeedCheck(payInputView)) {
			double needPay = payInputView.getNeedPayMoney(null);
			Log.d(TAG, "needPay=%s", needPay);
			// The 0.006 threshold treats leftovers smaller than a cent as fully paid, so a needPay
			// of 0.004 counts as settled.
			if (needPay < 0.006) {
				double cashPay = payInputView.getInputItemMoney(6);
				double cardPay = payInputView.getInputItemMoney(7);
				double vipPay = payInputView.getInputItemMoney(8);
				double thirdPay = payInputView.getInputItemMoney(15);
				double weixinPay = payInputView.getInputItemMoney(11);
				double aliPay = payInputView.getInputItemMoney(12);
				Log.d(TAG, "cashPay=%s cardPay=%s vipPay=%s thirdPay=%s weixinPay=%s aliPay=%s",
						cashPay, cardPay, vipPay, thirdPay, weixinPay, aliPay);
				// Settlement happens only when every listed item is below the threshold; for
				// example, a cash entry of 0.01 blocks auto-billing.
				if (cashPay < 0.006 && cardPay < 0.006 && vipPay < 0.006 && thirdPay < 0.006
						&& weixinPay < 0.006 && aliPay < 0.006) {
					Log.d(TAG, "在线支付金额足够，自动结账 needPay=%s", needPay);
					payInputView.doBillOrder(true);
				}

			}
		}
	}

	public static boolean isNetPayTooMuch(PayInputView payInputView) {
		if (isNeedCheck(payInputView)) {
			double needPay = payInputView.getNeedPayMoney(null);
			double diffMoney = payInputView.getDiffMoney();
			double cashPay = payInputView.getInputItemMoney(6);
			Log.d(TAG, "isNetPayTooMuch needPay=%s diffMoney=%s cashPay=%s", needPay, diffMoney,
					cashPay);
			// The 0.004 tolerance works like this: with diffMoney 10.00, a cash entry of 9.997 is
			// not below 9.996 and gives false, while a cash entry of 5 gives true.
			if (diffMoney > 0.004 && cashPay < diffMoney - 0.004) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNeedCheck(PayInputView payInputView) {
		// Returns false when the setting is off, when there is no order, or when the order is
		// reopened.
		if (payInputView.getContext().getClientSetModule().getRSet().getSnack()) {
			ServerOrder order = payInputView.getServerOrder();
			if (order == null || order.isReopt()) {
				return false;
			}
			return true;
		}
		return false;
	}
}

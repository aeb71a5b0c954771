/*
 * Decides, from the shop's auto-bill setting and the pay amounts on a PayInputView, whether an
 * order may be billed without further input, and reports over-payment. isAutoBillEnabled gates
 * every check here except refresh: the shop flag must be on and there must be a current order that
 * is not isReopt. Amounts are tested against small tolerances (0.006 or 0.004) rather than zero,
 * so rounding leftovers from double arithmetic count as nothing.
 */
package unnamed;

public class AutoBillHelper {

	/**
	 * The bill's page opens again on the order as the server now holds it, its pay items from
	 * the start (PayInputView.checkAndRefreshPay, once a voucher is stored on it): a table's or
	 * joined table's page; a page of neither prices its order again.
	 */
	public static void refresh(PayInputView view) {
		BaseJoinView page = view.getOrderModel();
		if (page.getBill() != null) {
			page.billModule.showTable(page.getBill());
		} else if (view.getJoinTable() != null) {
			page.billModule.showProduct(view.getJoinTable());
		} else {
			view.refresh();
		}
	}

	/**
	 * Looks the order up again by its bill id on the task runner. Only when the store finds it is
	 * the order passed to view.updateInfo with -1, back on the UI thread; nothing happens when no
	 * order is current.
	 */
	public static void autoSettleIfPaid(final PayInputView view) {
		if (!isAutoBillEnabled(view))
			return;
			
		final ServerOrder order = view.getCurrentOrder();
		if (order == null)
			return;
			
		view.getAppContext().getTaskRunner().submit(new TaskHandler() {
			@Override
			public void doTask(ElementFactory kd) {
				final ServerOrder found = kd.getOrderStore().findOrder(order.getBillId());
				if (found != null) {
					view.getAppContext().getHost().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.updateInfo(found, -1);
						}
					});
				}
			}
		});
	}

	public static void autoSettleIfCovered(PayInputView view) {
		if (!isAutoBillEnabled(view))
			return;

		// Anything below 0.006 counts as fully paid, so a needPay of 0.004 left over from rounding
		// still goes on. startBillOrderWith(true) runs only if each of the six amounts read for
		// keys 6, 7, 8, 15, 11 and 12 is also below 0.006.
		double needPay = view.getNeedPay((PayOptionItem) null);
		AppLog.debugFormat("AutoBill", "needPay=%s", needPay);
		if (needPay < 0.006) {
			double cashPay = view.getPayAmount(6);
			double cardPay = view.getPayAmount(7);
			double vipPay = view.getPayAmount(8);
			double thirdPay = view.getPayAmount(15);
			double weixinPay = view.getPayAmount(11);
			double aliPay = view.getPayAmount(12);
			AppLog.debugFormat("AutoBill",
					"cashPay=%s cardPay=%s vipPay=%s thirdPay=%s weixinPay=%s aliPay=%s",
					cashPay, cardPay, vipPay, thirdPay, weixinPay, aliPay);
			if (cashPay < 0.006 && cardPay < 0.006 && vipPay < 0.006
					&& thirdPay < 0.006
					&& weixinPay < 0.006
					&& aliPay < 0.006) {
				// 在线支付已付完
				AppLog.debugFormat("AutoBill", "在线支付金额足够，自动结账 needPay=%s", needPay);
				view.startBillOrderWith(true);
			}
		}
	}
	
	public static boolean isPayingTooMuch(PayInputView view) {
		ServerOrder order = view.getCurrentOrder();
		// Returns false unless auto bill applies to the order (isAutoBillEnabled).
		if (order != null && isAutoBillEnabled(view)) {
			double needPay = view.getNeedPay((PayOptionItem)null);
			double diffMoney = view.getDiffMoney();
			double cashPay = view.getPayAmount(6);
			// The -1 default means a key with no amount can never pass the 0.004 test; needPay and
			// cashPay are only logged.
			double weixinPrePayMoney = view.getPayAmountOrDefault(6, -1);
			double aliPrePayMoney = view.getPayAmountOrDefault(7, -1);
			
			AppLog.debugFormat("AutoBill", "isPayTooMuch needPay=%s diffMoney=%s cashPay=%s weixinPrePayMoney=%s aliPrePayMoney=%s",
					needPay, diffMoney, cashPay, weixinPrePayMoney, aliPrePayMoney
					);
					
			return diffMoney > 0.004 && (weixinPrePayMoney > 0.004 || aliPrePayMoney > 0.004);
		}
		return false;
	}
	
	public static boolean isAutoBillEnabled(PayInputView view) {
		if (!view.getAppContext().getSettings().getShopConfig().getAutoBill())
			return false;
		ServerOrder order = view.getCurrentOrder();
		return order != null && !order.isReopt();
	}
	
	public static boolean isNetPayingTooMuch(PayInputView view) {
		if (isAutoBillEnabled(view)) {
			double needPay = view.getNeedPay((PayOptionItem)null);
			double diffMoney = view.getDiffMoney();
			double cashPay = view.getPayAmount(6);
			
			AppLog.debugFormat("AutoBill", "isNetPayTooMuch needPay=%s diffMoney=%s cashPay=%s",
					needPay, diffMoney, cashPay
					);
					
			// For example, diffMoney 10 and cashPay 3 give 3 < 9.996, which is true; cashPay 10
			// gives false.
			return diffMoney > 0.004 && cashPay < diffMoney - 0.004;
		}
		return false;
	}
}

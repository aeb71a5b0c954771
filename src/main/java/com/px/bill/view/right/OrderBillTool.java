package com.px.bill.view.right;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.PrePayInfo;
import com.px.preordain.PreordainInfo;

import unnamed.OrderParams;
import unnamed.PayItem2;
import unnamed.PayOrderItem;

/**
 * Sums of an order's prepays (money paid before the bill: deposits, red packets, cloud pays) for
 * the pay screen (the older form of unnamed.PrePayTotals). The server order's prepays count once
 * it exists; before that, the reservation's pays. A type of -1 matches every prepay.
 */
public class OrderBillTool {

	/** The prepays of this pay method type (PrePayInfo.getPayType) and prepay type (getType). */
	public static double getPrePayMoney(ServerOrder serverOrder, PreordainInfo preordainInfo, int payType, int prePayType) {
		double money = 0.0;
		if (serverOrder != null) {
			PrePayInfo[] prePays = serverOrder.getPrePays();
			if (prePays != null) {
				for (int i = 0; i < prePays.length; ++i) {
					PrePayInfo pay = prePays[i];
					if (pay != null && (payType == -1 || pay.getPayType() == payType)
							&& (prePayType == -1 || pay.getType() == prePayType)) {
						money += pay.getMoney();
					}
				}
			}
		} else if (preordainInfo != null && preordainInfo.getPays() != null && prePayType == -1) {
			for (Pay pay : preordainInfo.getPays()) {
				if (pay != null && (payType == -1 || (pay.getPm() != null && pay.getPm().getType() == payType))) {
					money += pay.getMoney();
				}
			}
		}
		return money;
	}

	/** The prepays made with this pay method (its id). */
	public static double getPrePayMoney(ServerOrder serverOrder, PreordainInfo preordainInfo, String payMethodId) {
		double money = 0.0;
		if (serverOrder != null) {
			PrePayInfo[] prePays = serverOrder.getPrePays();
			if (prePays != null) {
				for (int i = 0; i < prePays.length; ++i) {
					PrePayInfo pay = prePays[i];
					if (pay != null && StringTool.equals(pay.getPayMethodId(), payMethodId)) {
						money += pay.getMoney();
					}
				}
			}
		} else if (preordainInfo != null && preordainInfo.getPays() != null) {
			for (Pay pay : preordainInfo.getPays()) {
				if (pay != null && StringTool.equals(pay.getPayMethodId(), payMethodId)) {
					money += pay.getMoney();
				}
			}
		}
		return money;
	}

	/**
	 * Before the pay items see the bill argument again: when the order's last prepay is a code-scan
	 * pay (type 4), the argument's pay of the same pay method type that it paid in full is dropped,
	 * so it is not counted twice.
	 */
	public void updatePrePayInfo(PayInputView view, ServerOrder serverOrder, OrderParams billArg) {
		if (serverOrder == null || billArg == null) {
			return;
		}
		PrePayInfo[] prePays = serverOrder.getPrePays();
		if (prePays == null || prePays.length == 0) {
			return;
		}
		PrePayInfo last = prePays[prePays.length - 1];
		PayOrderItem[] pays = billArg.getPays();
		if (last == null || last.getType() != 4 || pays == null) {
			return;
		}
		for (int i = 0; i < pays.length; i++) {
			PayOrderItem pay = pays[i];
			PayItem2 method = pay == null ? null : pay.getPayMethod() != null ? pay.getPayMethod()
					: view.getContext().getClientPayModule().getPayMethod(pay.getPayMethodId());
			if (method != null && method.getRtype() == last.getPayType()) {
				if (!NumTool.haveMoney(pay.getMoney() - last.getMoney())) {
					PayOrderItem[] rest = new PayOrderItem[pays.length - 1];
					System.arraycopy(pays, 0, rest, 0, i);
					System.arraycopy(pays, i + 1, rest, i, pays.length - i - 1);
					billArg.setPays(rest);
				}
				return;
			}
		}
	}
}

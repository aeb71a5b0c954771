package com.px.bill.view.right.input;

import com.chen.util.StringTool;

import unnamed.PayItem2;

import java.util.List;

/**
 * An input item that pays with one pay method of its type (cash, card, member card, net pay ...):
 * payMethodId is the method found among the bill's pays, and the amount entered goes into the bill
 * argument under it. With no such pay in the bill yet, the first active method of the item's type
 * is used.
 */
public class SinglePayInputItemView extends InputItemView {

	protected String payMethodId = null;

	/** The method chosen for this item (PayMethodSelectView); it also becomes the current input. */
	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
		getPayInputView().setCurrentInput(this);
	}

	public String getPayMethodId() {
		return payMethodId;
	}

	/** The amount paid with this item's method. */
	protected double getRealPayMoney() {
		return getMoney();
	}

	@Override
	public double getPayMoney() {
		return getRealPayMoney();
	}

	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		double money = getRealPayMoney();
		if (money > 0.001) {
			if (StringTool.isEmpty(payMethodId)) {
				List<PayItem2> pays = lisPays();
				if (pays != null) {
					for (PayItem2 pay : pays) {
						if (pay != null && isPay(pay)) {
							payMethodId = pay.getId();
							break;
						}
					}
				}
			}
			carg.addPay(payMethodId, (float) money);
		}
	}
}

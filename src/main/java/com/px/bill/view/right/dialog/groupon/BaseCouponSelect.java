package com.px.bill.view.right.dialog.groupon;

import com.chen.util.LongCalc;
import com.px.bill.view.right.PayInputView;
import com.px.calc.groupon.CalcFood;
import com.px.calc.groupon.GrouponCalc;

/**
 * The base of the coupon, groupon and member-card dialogs of the pay screen: the groupon
 * calculation of the checked coupons over the order's foods, the foods as it last allocated them
 * (calcFoods) and the amount they take up (usedMoney, in LongCalc units).
 */
public abstract class BaseCouponSelect {
	protected final PayInputView payInputView;
	protected GrouponCalc grouponCalc;
	protected CalcFood[] calcFoods;
	protected long usedMoney;

	protected BaseCouponSelect(PayInputView payInputView) {
		this.payInputView = payInputView;
	}

	/** The groupon calculation of the checked coupons over the order's foods. */
	public GrouponCalc getGrouponCalc() {
		return grouponCalc;
	}

	/** The amount the checked coupons take up, as last allocated. */
	public long getUsedMoney() {
		return usedMoney;
	}

	/** The amount paid with the coupon or pay method of this id, as last allocated; 0 for none. */
	public double getPayment(String id) {
		long money = 0L;
		if (id != null && calcFoods != null) {
			for (int i = calcFoods.length - 1; i >= 0; --i) {
				if (calcFoods[i] != null) {
					money += calcFoods[i].getUseMoney(id);
				}
			}
		}
		return LongCalc.longToDouble(money);
	}
}

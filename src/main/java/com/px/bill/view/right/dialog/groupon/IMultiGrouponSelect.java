/*
 * Extends MultiSelect with groupon data refresh, per-coupon usage counts, payments, used-money
 * totals and access to the GrouponCalc.
 */
package com.px.bill.view.right.dialog.groupon;

import com.px.bill.view.right.dialog.MultiSelect;
import com.px.calc.groupon.GrouponCalc;

public interface IMultiGrouponSelect extends MultiSelect
{
	void updateDatas();

	boolean isVipCrm();

	float getUseCouponNum(String couponId);

	double getPayment(String axfId);

	GrouponCalc getGrouponCalc();

	long getUsedMoney();

	long calcUsedMoney();

}

/*
 * Handles the coupon pay item: coupons plus one chosen red pay method. A click lists methods and
 * opens either a coupon dialog or a multi-method dialog. The dialogs return their choices through
 * updatePays, which splits them into pay orders and coupons and sets the item's total.
 * updateBillArgInfo rebuilds coupons from the order and adds the red pay amount as a pay.
 * payMethods is reused: initRedPay trims it to the red pay before each dialog is filled.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.CouponInputView;
import com.px.bill.view.right.dialog.MultiPayMethodSelectView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.android.AndroidMultiPayMethodSelectView;
import com.px.bill.view.right.dialog.groupon.MultiCouponSelectView;
import unnamed.OrderParams;
import unnamed.PayOrderItem;
import com.px.pay.Coupon;
import unnamed.PayItem2;
import java.util.ArrayList;
import java.util.List;

public class CouponInputItemView extends MultiInputItemView {
	private static final String TAG = "CouponInputItemView";
	/**
	 * Coupons this item adds to the bill; rebuilt in updatePays and updateBillArgInfo and cleared
	 * by reset.
	 */
	protected final List<Coupon> coupons = new ArrayList<Coupon>();
	private PayItem2 redPay;
	private List<PayItem2> payMethods;

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type,
			String name, boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
		initRedPay();
	}

	/**
	 * Picks the last type-9 method whose memo lacks the "oss-activity-add" prefix, else the first
	 * one. For [A(activity), B, C(activity)] the backward scan skips C and picks B. If the list is
	 * empty, redPay keeps its old value and payMethods stays empty.
	 */
	private void initRedPay() {
		payMethods = getContext().getClientPayModule().listPayMethod(
				9, null);
		if (payMethods.size() > 0) {
			this.redPay = payMethods.get(0);
			for (int i = payMethods.size() - 1; i >= 0; i--) {
				PayItem2 payMethod = payMethods.get(i);
				if (!payMethod.getMemo().startsWith(
						"oss-activity-add")) {
					this.redPay = payMethod;
					break;
				}
			}
			payMethods.clear();
			payMethods.add(redPay);
		}
	}

	@Override
	public void onClick() {

		if (checkPay() && checkSpacePay()) {
			initRedPay();
			// payMethods is passed in here, and the loop below scans that same list.
			getContext().getClientPayModule().listPayMethod(
					2, payMethods);
			boolean needCheck = false;
			// The loop runs backward so removing at index i does not skip the next entry.
			for (int i = payMethods.size() - 1; i >= 0; i--) {
				PayItem2 payMethod = payMethods.get(i);
				if (payMethod.getRtype() == 2
						&& payMethod.getMemo().startsWith(
								"oss-activity-add")) {
					payMethods.remove(i);
					needCheck = true;
				}
			}

			// needCheck is true when at least one type-2 activity method was removed.
			if (needCheck&&!getPayInputView().isVipCrm()) {
				new CouponInputView(this).show();
			} else {
				onSkipClick();
			}

		}
	}

	public void onSkipClick() {
		if (payMethods.isEmpty()) {
			getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
		} else {
			if (getContext().getUiBuilder().isAndroid())
			{
				new AndroidMultiPayMethodSelectView(this, payMethods, getName())
				.show();
			} else {
				new MultiPayMethodSelectView(this, payMethods, getName())
				.show();
			}
		}
	}

	public void onCouponChecked(Coupon[] coupons) {
		// Resets payMethods to the red pay alone before the coupon dialog uses it.
		initRedPay();
		new MultiCouponSelectView(this, payMethods, getName(), coupons).show();
	}

	@Override
	public void updatePays(List<PayData> payMethodDatas) {
		this.pays.clear();
		this.coupons.clear();
		double money = 0;
		for (int i = 0; i < payMethodDatas.size(); i++) {
			PayData data = payMethodDatas.get(i);
			double payMoney = data.getMoney();
			if (payMoney > 0.0) {
				Coupon coupon = data.getCoupon();
				if (coupon == null) {
					// The continue also skips adding to money, so red pay is counted only in
					// updateBillArgInfo.
					if (data.getPayMethod().getRtype() == 9)
						continue;// 红包在updateBillArgInfo中已加入，在此不加入
					pays.add(new PayOrderItem(data.getPayMethod(), (float) payMoney,
							data.getUseNum()));
				} else {
					coupons.add(coupon);
					float value = coupon.getPayMethod().getValue();
					// A coupon is capped at its face value: with value 20 and 25 entered, 20 is
					// stored and summed.
					if (payMoney > value)
						payMoney = value;
					coupon.setPayMoney(payMoney);
				}
			}
			money += payMoney;
		}
		setMoney(money);
		// The total is set before calcPay runs, so the calculation sees the new amount.
		getPayInputView().calcPay(true, false);
	}

	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		super.getBillArgInfo(carg);
		if (coupons.size() > 0)
			carg.addCoupons(coupons);
	}

	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		super.updateBillArgInfo(billArg, reset);
		this.coupons.clear();
		unnamed.Coupon coupons[] = billArg.getCoupons();
		if (coupons != null) {
			double couponMoney = 0;
			for (int i = 0; i < coupons.length; i++) {
				// Null entries, CRM coupons and amounts of 0.009 or less are skipped; the rest are
				// added on top of the money set by super.
				Coupon coupon = coupons[i] == null ? null : Coupon.valueOf(coupons[i]);
				if ((coupon != null) && coupon.getPayMoney() > 0.009
						&& (!coupon.isCrmCoupon()) // 不是CRM券
				) {
					this.coupons.add(coupon);
					couponMoney += coupon.getPayMoney();
				}
			}
			super.setMoney(super.getMoney() + couponMoney);
		}
		if (getOrder()!=null && !getOrder().isReopt()&&!getOrder().isPreOrdain()) {
			double redMoney = getPayInputView().getRedMoney();
			// Red money is added only outside a reset, when redPay exists and the amount is at
			// least 0.01.
			if (redPay != null && redMoney >= 0.01 && !reset) {
				pays.add(new PayOrderItem(redPay, (float) redMoney));
				super.setMoney(super.getMoney() + redMoney);
			}

		}

	}

	@Override
	public void reset() {
		super.reset();
		this.redPay = null;
		this.coupons.clear();
		// If no type-9 method exists, redPay stays null and no red money is added later.
		initRedPay();
	}
	
	@Override
	protected boolean isSelected() {
		// Also counts as selected when the pre-pay component's visibility is 0.
		return super.isSelected()||super.getPrePay().getVisibility()==0;
	}
}

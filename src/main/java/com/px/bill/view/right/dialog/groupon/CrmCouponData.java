/*
 * Adapts a cloud CRM coupon into a selectable payment row and a groupon calculation input. It is
 * used only inside VipUseMoneyView, so that view must be non-null. isEnable always returns true,
 * the id is the CRM coupon id, and getCoupon returns null while getCrmCoupon returns the coupon.
 * As in CouponData, init recalculates, after reset, the extra money this coupon would add, while
 * getCount temporarily reports 1.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.util.NumTool;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.PayMethodView;
import com.px.bill.view.right.dialog.vip.VipUseMoneyView;
import com.px.cloud.db.CloudCrmCouponInfo;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import unnamed.PayOrderItem;
import com.px.pay.Coupon;
import unnamed.PayItem2;
import java.util.List;

public class CrmCouponData implements PayData, ICGroupon {
	private static final String TAG = "CouponData";
	private final CloudCrmCouponInfo coupon;
	private final PayItem2 payMethod;
	private final VipUseMoneyView vipUseMoneyView;
	private int num;
	private Pay couponPay;
	private boolean changed = true;
	private long currentMaxUseMoney;
	private boolean calc = false;
	private int calcNum = 0;

	public CrmCouponData(List<PayOrderItem> pays, VipUseMoneyView vipUseMoneyView, CloudCrmCouponInfo coupon) {
		this.coupon = coupon;
		// The pay method comes from the coupon, not from the caller.
		payMethod = coupon.getPayMethod().toPayItem();
		this.vipUseMoneyView = vipUseMoneyView;
		num = 0;
		couponPay = coupon.getPay();
	}

	@Override
	public String getNum() {
		return "";
	}

	@Override
	public String getValue() {
		return NumTool.floatString(coupon.getPrice()) + "元";
	}

	@Override
	public String getName() {
		return coupon.getName();
	}

	@Override
	public String getState() {
		return "";
	}

	@Override
	public void onClick(PayMethodView payMethodView, int button) {
		if (isEnable()) {
			int old = num;
			if (button == 1) {
				if (old < 1) {
					num = 1;
				}
			} else if (button == 3) {
				num = 0;
			}
			if (old != num) {
				vipUseMoneyView.updateDatas();
				vipUseMoneyView.updateTotal(null, null);
			}
		}
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public boolean isSelected() {
		return num > 0;
	}

	@Override
	public double getMoney() {
		// The amount comes from the VIP view, looked up by the CRM coupon id.
		return (isEnable() && num >= 1) ? vipUseMoneyView.getPayment(getId()) : 0;
	}

	@Override
	public PayItem2 getPayMethod() {
		return payMethod;
	}

	@Override
	public void clear() {
		num = 0;
	}

	@Override
	public boolean isMulty() {
		return false;
	}

	@Override
	public Coupon getCoupon() {
		return null;
	}

	@Override
	public CloudCrmCouponInfo getCrmCoupon() {
		return coupon;
	}

	@Override
	public int getUseNum() {
		return num;
	}

	@Override
	public double getUseMoney() {
		return getMoney();
	}

	@Override
	public void reset() {
		changed = true;
	}

	/**
	 * Recalculates only after reset. isEnable does not read currentMaxUseMoney.
	 */
	@Override
	public void init() {
		if (changed) {
			changed = false;
			currentMaxUseMoney = getCurrentMaxUseMoney();
		}
	}

	@Override
	public boolean isCrmVip() {
		return true;
	}

	/**
	 * If 50 is used now and the recalculation gives 70, the result is 20. Anything that is not
	 * higher gives 0.
	 */
	private long getCurrentMaxUseMoney() {
		long oldMoney = vipUseMoneyView.getUsedMoney();
		long newMoney = calcNewUsedMoney(1);
		return newMoney > oldMoney ? newMoney - oldMoney : 0;
	}

	/**
	 * While the VIP view recalculates, getCount reports calcNum; the flag is cleared afterwards.
	 */
	private long calcNewUsedMoney(int calcNum) {
		calc = true;
		this.calcNum = calcNum;
		long l = vipUseMoneyView.calcUsedMoney();
		calc = false;
		return l;
	}

	@Override
	public boolean isGroupon() {
		return false;
	}

	@Override
	public String getId() {
		// Also serves as the key that getMoney uses in the VIP view's payment lookup.
		return String.valueOf(coupon.getCouponId());
	}

	@Override
	public boolean isFoodGroupon() {
		return couponPay.isFoodGroupon();
	}

	@Override
	public String[] getExcudeFoodIds() {
		return couponPay.getExcudeFoodIds();
	}

	@Override
	public String getFoodId() {
		return couponPay.getFoodId();
	}

	@Override
	public long getMoneyValue() {
		return couponPay.getMoneyValue();
	}

	@Override
	public int getCount() {
		return calc ? calcNum : num;
	}

	@Override
	public Object getTag() {
		return null;
	}
}

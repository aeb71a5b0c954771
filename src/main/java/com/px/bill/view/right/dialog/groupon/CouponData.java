/*
 * Adapts a Coupon into a selectable payment row (PayData) and into an input for the groupon
 * calculation (ICGroupon). The constructor picks the owning view, either MultiCouponSelectView or
 * VipUseMoneyView, and each method branches on whether vipUseMoneyView is null. The selection
 * count num is only 0 or 1. After reset, init works out how much extra money this coupon would
 * cover. It asks the owning view to recalculate while getCount temporarily reports 1, and isEnable
 * later checks that amount.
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
import com.px.pay.CouponFood;
import unnamed.PayItem2;
import java.util.List;

public class CouponData implements PayData, ICGroupon {
	private static final String TAG = "CouponData";
	/**
	 * Copied from whichever owning view is present.
	 */
	private final boolean isVipCrm;
	private final Coupon coupon;
	private final PayItem2 payMethod;
	private final MultiCouponSelectView multiPayMethodSelectView;
	private final VipUseMoneyView vipUseMoneyView;
	private int num;
	private Pay couponPay;
	private boolean changed = true;
	private long currentMaxUseMoney;
	private boolean calc = false;
	private int calcNum = 0;
	private boolean enable;

	/**
	 * Exactly one view is expected. If both are null, reading isVipCrm throws a
	 * NullPointerException.
	 */
	private CouponData(PayItem2 payMethod, List<PayOrderItem> pays, MultiCouponSelectView multiPayMethodSelectView, VipUseMoneyView vipUseMoneyView, Coupon coupon) {
		this.coupon = coupon;
		this.payMethod = payMethod;
		this.multiPayMethodSelectView = multiPayMethodSelectView;
		this.vipUseMoneyView = vipUseMoneyView;
		num = 0;
		couponPay = coupon.getPay();
		isVipCrm = vipUseMoneyView == null ? multiPayMethodSelectView.isVipCrm() : vipUseMoneyView.isVipCrm();
	}

	public CouponData(Coupon coupon, List<PayOrderItem> pays, MultiCouponSelectView multiPayMethodSelectView) {
		this(coupon.getPayMethod().toPayItem(), pays, multiPayMethodSelectView, null, coupon);
	}

	public CouponData(Coupon coupon, List<PayOrderItem> pays, VipUseMoneyView vipUseMoneyView) {
		this(coupon.getPayMethod().toPayItem(), pays, null, vipUseMoneyView, coupon);
	}

	@Override
	public String getNum() {
		return "";
	}

	@Override
	public String getValue() {
		return NumTool.floatString(payMethod.getValue()) + "元";
	}

	@Override
	public String getName() {
		return coupon.getCoupon_name();
	}

	@Override
	public String getState() {
		return payMethod.isActive() ? "" : "已停用";
	}

	@Override
	public void onClick(PayMethodView payMethodView, int button) {
		if (isEnable()) {
			int old = num;
			if (button == 1) {
				if (old == 1) {
					num = 0;
					cancelCouponSelected();
				} else if (old < 1) {
					num = 1;
					if (vipUseMoneyView == null) {
						multiPayMethodSelectView.setCurrentSelData(this);
					} else {
						vipUseMoneyView.addCurrentSelData(this);
						vipUseMoneyView.updateFullMinusMoney(Double.valueOf(coupon.getMin_fee()), coupon.getPayMethod().getValue(), true);
					}
				}
			} else if (button == 3 && old > 0) {
				cancelCouponSelected();
				num = 0;
			}
			if (old != num) {
				if (vipUseMoneyView == null) {
					multiPayMethodSelectView.updateDatas();
					multiPayMethodSelectView.updateTotal();
				} else {
					vipUseMoneyView.updateDatas();
					vipUseMoneyView.updateTotal(null, null);
				}
			}
		}
	}

	private void cancelCouponSelected() {
		if (vipUseMoneyView == null) {
			multiPayMethodSelectView.setCurrentSelData(null);
		} else {
			vipUseMoneyView.cancelCurrentSelData(this);
			vipUseMoneyView.updateFullMinusMoney(Double.valueOf(coupon.getMin_fee()), coupon.getPayMethod().getValue(), false);
		}
	}

	@Override
	public boolean isEnable() {
		if (isVipCrm && vipUseMoneyView != null) {
			if (vipUseMoneyView.isSelData(this)) {
				return true;
			} else {
				if ((vipUseMoneyView.getCurrentSelDatas().size() == 1 && !vipUseMoneyView.getCurrentSelDatas().get(0).getCoupon().isSuperposition()) || (vipUseMoneyView.getCurrentSelDatas().size() > 0 && !coupon.isSuperposition())) {
					return false;
				} else if (!vipUseMoneyView.isUseFullMinus(Double.valueOf(coupon.getMin_fee()))) {
					return false;
				} else if (!vipUseMoneyView.isUseExcess()) {
					return false;
				} else if (!vipUseMoneyView.isUseFoodCoupon(this)) {
					return false;
				}
			}
		}
		// An unselected coupon also needs an active pay method and a positive amount from the last
		// init.
		return num > 0 || (payMethod.isActive() && currentMaxUseMoney > 0);
	}

	@Override
	public boolean isSelected() {
		return num > 0;
	}

	@Override
	public double getMoney() {
		// The amount comes from the owning view, looked up by pay method id. It is 0 when the
		// coupon is unselected or disabled.
		return (isEnable() && num >= 1) ? (vipUseMoneyView == null ? multiPayMethodSelectView.getPayment(getId()) : vipUseMoneyView.getPayment(getId())) : 0;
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
		return coupon;
	}

	@Override
	public CloudCrmCouponInfo getCrmCoupon() {
		return null;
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

	@Override
	public void init() {
		if (changed) {
			if (multiPayMethodSelectView != null) {
				if (multiPayMethodSelectView.getCurrentSelData() != null && !isSelected()) {
					enable = false;
				} else {
					enable = true;
				}
			} else {
				if (vipUseMoneyView.getCurrentSelDatas() != null && !isSelected()) {
					enable = false;
				} else {
					enable = true;
				}
			}
			changed = false;
			currentMaxUseMoney = getCurrentMaxUseMoney();
		}
	}

	@Override
	public boolean isCrmVip() {
		return isVipCrm;
	}

	/**
	 * If 80 is used now and a recalculation counting this coupon once gives 100, the result is 20.
	 * If the recalculation gives 80 or less, the result is 0.
	 */
	private long getCurrentMaxUseMoney() {
		long oldMoney;
		if (vipUseMoneyView == null) {
			oldMoney = multiPayMethodSelectView.getUsedMoney();
		} else {
			oldMoney = vipUseMoneyView.getUsedMoney();
		}
		long newMoney = calcNewUsedMoney(1);
		return newMoney > oldMoney ? newMoney - oldMoney : 0;
	}

	/**
	 * While the owning view recalculates, getCount returns calcNum instead of num. The flag is
	 * cleared again afterwards.
	 */
	private long calcNewUsedMoney(int calcNum) {
		calc = true;
		this.calcNum = calcNum;
		long l = vipUseMoneyView == null ? multiPayMethodSelectView.calcUsedMoney() : vipUseMoneyView.calcUsedMoney();
		calc = false;
		return l;
	}

	@Override
	public boolean isGroupon() {
		return false;
	}

	@Override
	public String getId() {
		return payMethod.getId();
	}

	@Override
	public boolean isFoodGroupon() {
		// CRM coupons shown in VIP CRM mode never count as food groupons.
		if (isVipCrm && coupon.isCrmCoupon()) {
			return false;
		} else {
			return couponPay.isFoodGroupon();
		}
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

	/**
	 * Returns the code of the first included food, or "" when the coupon lists none.
	 */
	public String getCouponFoodId() {
		CouponFood food_include[] = coupon.getFood_include();
		return (food_include != null && food_include.length > 0 ? food_include[0].getCode() : "");
	}
}

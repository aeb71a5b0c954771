/*
 * Holds how many units of one pay method are chosen, and derives the money as count × face value.
 * Method type rtype 9 is handled apart: its count is 1 or 0 depending on whether red money is at
 * least 0.01, its value text is the red money amount, and clicks do not change it. The constructor
 * seeds the count from existing pay order items whose pay method id matches.
 */
package com.px.bill.view.right.dialog;

import com.chen.util.NumTool;
import com.px.cloud.db.CloudCrmCouponInfo;
import unnamed.PayOrderItem;
import com.px.pay.Coupon;
import unnamed.PayItem2;
import java.util.List;

public class PayMethodData implements PayData {
	private static final String TAG = "PayMethodData";

	private final PayItem2 payMethod;
	private final MultiSelect multiSelect;
	/**
	 * Number of selected units, never below 0. For rtype 9 only 0 or 1 is set.
	 */
	private int num;

	public PayMethodData(PayItem2 payMethod, List<PayOrderItem> pays, MultiSelect multiSelect) {
		this.payMethod = payMethod;
		this.multiSelect = multiSelect;
		// Seeding below applies only when the face value exceeds 0.001 or the type is 9, so
		// methods with no face value start at 0.
		num = 0;
		// 设置默认
		if (payMethod.getValue() > 0.001 || payMethod.getRtype() == 9) {
			double money = 0;
			if (pays != null) {
				String id = payMethod.getId();
				for (int i = 0; i < pays.size(); i++) {
					PayOrderItem pay = pays.get(i);
					if (id.equals(pay.getPayMethodId())) {
						money += pay.getMoney();
					}
				}
			}
			if (payMethod.getRtype() == 9) {
				num = multiSelect.getPayInputView().getRedMoney() >=0.01 ? 1 : 0;
			} else {
				// Matching pays of 100 on a 50 method give (100 + 0.001) / 50 → 2. The 0.001 lets
				// a sum like 99.9999 still reach 2, and a remainder such as 120 / 50 is dropped to
				// 2.
				num = (int) ((money + 0.001) / payMethod.getValue());
			}
		}

	}

	@Override
	public String getName() {
		return payMethod.getName();
	}

	@Override
	public String getValue() {
		String value;
		if (payMethod.getRtype() == 9) {
			double redMoney = multiSelect.getPayInputView().getRedMoney();
			// Below 0.01 of red money the value text is empty rather than "0元".
			value = redMoney >=0.01 ? NumTool.floatString(redMoney) + "元" : "";
		} else {
			value = NumTool.floatString(payMethod.getValue()) + "元";
		}
		return value;
	}

	@Override
	public String getNum() {
		return payMethod.getRtype() == 9 ? "" : num == 0 ? "" : String.valueOf(num);
	}

	@Override
	public String getState() {
		return payMethod.isActive() ? "" : "已停用";
	}

	/**
	 * Inactive and rtype 9 methods ignore clicks. Button 1 adds one and button 3 removes one, but
	 * not below 0. Any other button changes nothing. The tile is rebound, repainted and the total
	 * refreshed only when the count actually changed.
	 */
	@Override
	public void onClick(PayMethodView payMethodView, int button) {
		if (isEnable()) {
			if (payMethod.getRtype() == 9) {
				return;
			}
			int old = this.num;
			if (payMethod.getRtype() == 9) {
				this.num = old == 0 ? 1 : 0;
			} else if (button == 1) {// 左键
				this.num++;
			} else if (button == 3) {// 右键
				if (this.num > 0) {
					this.num--;
				}
			}
			if (old != this.num) {
				payMethodView.bindViewData(this);
				payMethodView.getView().repaint();
				multiSelect.updateTotal();
			}
		}
	}

	@Override
	public boolean isEnable() {
		return payMethod.isActive();
	}

	@Override
	public boolean isSelected() {
		return num > 0;
	}

	/**
	 * Returns 0 for an inactive method or a zero count. Otherwise rtype 9 yields the current red
	 * money and every other type yields num × value, e.g. 3 × 20 = 60.
	 */
	@Override
	public double getMoney() {
		double money = 0;
		if (isEnable() && num >= 1) {
			if (payMethod.getRtype() == 9) {
				if (num > 0) {
					money = multiSelect.getPayInputView().getRedMoney();
				}
			} else {
				money = num * payMethod.getValue();
			}
		}
		return money;
	}

	@Override
	public PayItem2 getPayMethod() {
		return payMethod;
	}

	/**
	 * Only resets the count; repainting and the total are left to the caller.
	 */
	@Override
	public void clear() {
		num = 0;
	}

	@Override
	public boolean isMulty() {
		return payMethod.getRtype() != 9;
	}

	@Override
	public Coupon getCoupon() {
		return null;
	}

	@Override
	public void init() {

	}

	@Override
	public CloudCrmCouponInfo getCrmCoupon() {
		return null;
	}

	@Override
	public boolean isCrmVip() {
		return false;
	}

	@Override
	public void reset() {

	}

	@Override
	public int getUseNum() {
		return this.num;
	}

	@Override
	public double getUseMoney() {
		return getMoney();
	}
}

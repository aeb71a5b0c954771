package com.px.bill.view.right.input;

import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.dialog.DiscountSelectView;
import com.px.bill.view.right.dialog.android.AndroidDiscountSelectView;
import com.px.view.uis.ConfirmListener;
import unnamed.BillCalcResult;
import unnamed.OrderParams;
import unnamed.Promotion;

/**
 * 全单折（TYPE_FULL_DISCOUNT）或方案折（TYPE_PART_DISCOUNT）: one discount of its kind with a
 * reason, picked in the discount dialog; its money is the bill's discount of that kind less the
 * coupons' share.
 */
public class DiscountInputItemView extends InputItemView implements ConfirmListener {

	private static final String TAG = "DiscountInputItemView";
	private String discountId = null;
	private String discountReason = null;
	/** A discount picked while another kind of discount was in use, waiting for the confirm. */
	private String pendingDiscountId = null;

	/**
	 * The promotion type of this item: 0 for the whole bill, 1 for a scheme.
	 */
	public int getDiscountType() {
		return getType() == TYPE_FULL_DISCOUNT ? 0 : 1;
	}

	private String getDiscountLabel() {
		return getType() == TYPE_FULL_DISCOUNT ? "全单折" : "方案折";
	}

	@Override
	protected int[] getPermission() {
		return new int[] { 705 };
	}

	@Override
	protected void onClick() {
		if (checkFree() && checkSpacePay()) {
			super.onClick();
		}
	}

	@Override
	protected void doShowView() {
		if (getContext().getUiBuilder().isAndroid()) {
			new AndroidDiscountSelectView(this, getDiscountType(), getDiscountLabel()).showDiscountView();
		} else {
			new DiscountSelectView(this, getDiscountType(), getDiscountLabel()).showDiscountView();
		}
	}

	public String getDiscountId() {
		return discountId;
	}

	public String getDiscountReason() {
		return discountReason;
	}

	/**
	 * An unchanged id and reason change nothing. When another discount is in use on the bill, the
	 * id waits until the user confirms that the other one is dropped.
	 */
	public void setDiscountIdAndReason(String discountId, String discountReason) {
		if (StringTool.equals(this.discountId, discountId) && StringTool.equals(this.discountReason, discountReason)) {
			return;
		}
		this.discountReason = discountReason;
		String other = getPayInputView().getOtherDiscount(this);
		if (other != null) {
			pendingDiscountId = discountId;
			getContext().getMainViewModule().showConfirmDialog("提示", "当前账单已使用" + other
					+ ",使用新选折扣方式将使已用折扣方式失效！\n是否使用新选折扣方式？", this);
			return;
		}
		this.discountId = discountId;
		getPayInputView().calcPay(true, false);
	}

	/** The other discounts are dropped and the waiting one is taken. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			getPayInputView().clearOtherDiscount(this);
			this.discountId = pendingDiscountId;
			getPayInputView().calcPay(true, false);
		}
		pendingDiscountId = null;
		return true;
	}

	@Override
	public boolean updateCalcInfo(BillCalcResult calcResult) {
		if (getType() == TYPE_FULL_DISCOUNT) {
			setMoney(calcResult.getFullDiscount() - calcResult.getCouponFullDiscount());
		} else {
			setMoney(calcResult.getPartDiscount() - calcResult.getCouponPartDiscount());
		}
		return false;
	}

	/**
	 * The first of the bill's discounts whose promotion is of this item's type is taken, with the
	 * bill's discount reason.
	 */
	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		discountId = null;
		discountReason = null;
		String[] discountIds = billArg.getDiscountIds();
		if (discountIds != null) {
			for (int i = 0; i < discountIds.length; i++) {
				Promotion discount = getContext().getClientPayModule().getDiscount(discountIds[i]);
				if (discount != null && discount.getType() == getDiscountType()) {
					discountId = discountIds[i];
					discountReason = billArg.getDiscountReason();
					return;
				}
			}
		}
	}

	@Override
	public void getBillArgInfo(ClientBillArg arg) {
		arg.addDiscount(discountId);
		arg.addDiscountReason(discountReason);
	}

	@Override
	protected String getMoneyString(double money) {
		return "(-￥" + NumTool.floatString(money) + ")";
	}

	@Override
	public boolean isHaveDiscount() {
		return discountId != null;
	}

	@Override
	public void clearDiscount() {
		discountId = null;
		discountReason = null;
		setMoney(0);
	}

	@Override
	public void reset() {
		super.reset();
		discountId = null;
		discountReason = null;
		pendingDiscountId = null;
	}
}

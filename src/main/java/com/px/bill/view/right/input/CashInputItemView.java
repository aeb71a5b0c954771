/*
 * Keeps the cash amount of the pay panel in step with the order and with each bill calculation.
 * updateBillArgInfo loads the cash from the first order pay whose method this item accepts, and
 * clears it when there is none. On the first calculation after a reset that shows a wipe amount,
 * updateCalcInfo sets cash to the remaining need and reports whether a recalculation is due. The
 * first flag links updateCalcInfo, updateBillArgInfo and reset.
 */
package com.px.bill.view.right.input;

import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.px.bill.view.right.PayInputView;
import unnamed.OrderParams;
import unnamed.BillCalcResult;
import com.px.client.module.ClientPayModule;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
public class CashInputItemView extends SinglePayInputItemView {
	private static final String TAG = "CashInputItemView";
	/**
	 * One-shot latch, so the wipe adjustment runs once per cycle; reset() and updateBillArgInfo
	 * with reset=true arm it again.
	 */
	private boolean first = true;

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type,
			String name, boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
	}

	@Override
	public boolean updateCalcInfo(BillCalcResult calcResult) {
		boolean needCalc = false;
		// Deposit money and memo are read before any setMoney here and pushed back unchanged at
		// the end of the method.
		double depositMoney = getPayInputView().getDepositMoney();
		String memo = getPayInputView().getDepositMemo();

		if (calcResult.getWipe() > 0.0 && first) {
			first=false;
			// A negative need is clamped to 0, which sets the cash to zero.
			double need = Math.max(0.0,getPayInputView().getNeedPayMoney(this));
			if (getPayInputView().getPayMoney(this) > 0.0
					&& need > 0.0) {
				double cashPay = getMoney();
				// With need 12.30 and cash 12.00 the gap 0.30 exceeds 0.005, so true is returned
				// and the caller recalculates; gaps within 0.005 count as equal.
				if (Math.abs(need - cashPay) > 0.005) {
					Log.d(TAG, "need=%f cashPay=%f", need, cashPay);
					needCalc = true;
				}
			}
			// Runs even when no recalculation is flagged, so the cash always ends up at the need.
			setMoney(need);
		}
		getPayInputView().updateDeposit(depositMoney, memo);
		return needCalc;
	}

	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {

		PayOrderItem[] pays = billArg.getPays();
		if (reset) {
			first=true;
		}
		if (pays != null) {
			ClientPayModule payModule = getContext().getClientPayModule();
			// Only the first matching pay is used; later matches are ignored and a negative amount
			// becomes 0.
			for (int i = 0; i < pays.length; i++) {
				PayOrderItem pay = pays[i];
				if (pay != null) {
					PayItem2 payMethod = payModule.getPayMethod(pay
							.getPayMethodId());
					if (payMethod != null && isPay(payMethod)) {
						setMoney(Math.max(0, pay.getMoney()));
						this.payMethodId = payMethod.getId();
						return;// 找到订单中现金支付
					}
				}
			}
		}
		// Reached only when no order pay matched, so stale cash and method id are cleared.
		setMoney(0);
		payMethodId = null;
	}

	@Override
	protected double getRealPayMoney() {
		return super.getRealPayMoney();
	}

	@Override
	public boolean onMoneyChanged(double money) {
		// When nothing is owed (need 0 or less) the typed amount is dropped, cash becomes 0 and
		// false is returned; otherwise the difference is recalculated.
		double maxMoney = getPayInputView().getNeedPayMoney(this);
		if (maxMoney > 0.0) {
			setMoney(money);
			getPayInputView().calcDiffMoney();
			return true;
		} else {
			setMoney(0);
			return false;
		}
	}

	@Override
	public void reset() {
		super.reset();
		first= true;
	}
	@Override
	protected boolean isSelected() {
		return super.isSelected();
	}
}

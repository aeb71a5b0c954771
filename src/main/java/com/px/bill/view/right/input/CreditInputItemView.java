package com.px.bill.view.right.input;

import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.CreditInputView;
import com.px.client.module.ClientVipModule;

import unnamed.Credit;
import unnamed.ElementFactory;
import unnamed.OrderParams;
import unnamed.UpgradeTaskCallback;

/**
 * 挂账: the bill, or a part of it, goes on a credit account, picked (with its password) in
 * CreditInputView, up to what the account may still take (the older form of
 * unnamed.CreditSelectPage).
 */
public class CreditInputItemView extends SinglePayInputItemView {

	private static final String TAG = "CreditInputItemView";
	private Credit selectedCredit;
	private String creditId;
	private String creditPwd;
	/** The manager's authorisation was sent once for this bill. */
	private boolean upgradeDone = false;

	@Override
	protected int[] getPermission() {
		return new int[] { 714 };
	}

	@Override
	protected void doShowView() {
		new CreditInputView(this).show();
		// A manager's authorisation (from the permission check) goes to the server once, so the
		// credit request that follows is allowed.
		if (!upgradeDone && task != null && task.isUpgradePermission()) {
			getContext().getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public void onCancelUpgradePermission(int reason) {
				}

				@Override
				public int doTask(ElementFactory pc, int action) {
					task.upgradePermission(pc);
					upgradeDone = true;
					return 0;
				}
			});
		}
	}

	public Credit getSelectedCredit() {
		return selectedCredit;
	}

	/**
	 * The account is bound to the bill: the money is what it may still take (limit less what it
	 * owes), at most the bill's need.
	 */
	public void selectCredit(Credit credit, String pwd) {
		selectedCredit = credit;
		creditId = credit.getId();
		creditPwd = pwd;
		PayInputView payInputView = getPayInputView();
		setMoney(Math.max(0, Math.min(credit.getLimitMoney() - credit.getRemain(), payInputView.getNeedPayMoney(this))));
		payInputView.closeDialog();
		payInputView.calcCashPay();
		payInputView.calc();
	}

	@Override
	public double getMaxPayMoney() {
		return selectedCredit == null ? 0 : Math.max(0, selectedCredit.getLimitMoney() - selectedCredit.getRemain());
	}

	/** The amount is capped at the bill's need and at what the account may still take. */
	@Override
	public boolean onMoneyChanged(double money) {
		double max = getMaxPayMoney();
		if (money > max) {
			money = max;
		}
		return super.onMoneyChanged(money);
	}

	/**
	 * The bill's account is found again by its id, else by its phone; an id that matches none
	 * leaves no account picked.
	 */
	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		super.updateBillArgInfo(billArg, reset);
		creditId = billArg.getCreditId();
		creditPwd = billArg.getCreditPwd();
		selectedCredit = null;
		if (creditId != null && !creditId.isEmpty()) {
			ClientVipModule vipModule = getContext().getClientVipModule();
			selectedCredit = vipModule.findCreditById(creditId);
			if (selectedCredit == null) {
				selectedCredit = vipModule.findCreditByPhone(creditId);
			}
		}
	}

	@Override
	public void getBillArgInfo(ClientBillArg carg) {
		super.getBillArgInfo(carg);
		if (selectedCredit != null) {
			carg.getBillArg().setCreditId(creditId);
			carg.getBillArg().setCreditPwd(creditPwd);
		}
	}

	@Override
	public void reset() {
		super.reset();
		selectedCredit = null;
		creditId = null;
		creditPwd = null;
		upgradeDone = false;
	}
}

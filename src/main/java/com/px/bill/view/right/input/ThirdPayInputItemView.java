/*
 * Input item for third-party payment methods in the bill payment panel. It tracks the chosen
 * method id, the pay entries that make up the item's amount, and a prepaid amount. Pays are
 * rebuilt from saved order params in updateBillArgInfo, from the selection dialog in updatePays,
 * and from a typed amount in changeMoneyUpdatePays; getBillArgInfo writes them back out. Entries
 * named "空间付款" are skipped when pays are built or exported. updatePrePay fills prePays, which
 * updatePays reads through getMDPrePayMoney, so that call must come first for the prepaid part to
 * be deducted.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.ThirdPayData;
import com.px.bill.view.right.dialog.ThirdPaySelectView;
import unnamed.OrderParams;
import unnamed.PayOrderItem;
import unnamed.PayItem2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThirdPayInputItemView extends InputItemView {

	private static final String TAG = "ThirdPayInputItemView";
	protected String payMethodId = null;
	protected String payMethodName = null;
	/**
	 * When false, onMoneyChanged leaves the pays alone for one call and then sets this back to
	 * true.
	 */
	protected boolean changeFlag = true;
	protected final List<PayOrderItem> pays = new ArrayList<>();
	/**
	 * Holds at most one entry, built by updatePrePay for the prepaid amount.
	 */
	protected final List<PayOrderItem> prePays = new ArrayList<>();
	private ILabel prePay;
	private UiBuilder ui;

	public List<PayOrderItem> getPays() {
		return pays;
	}

	public List<PayOrderItem> getPrePays() {
		return prePays;
	}

	protected final boolean useName() {
		return getType() == 15;
	}

	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name,
						boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
		this.ui = ui;
		prePay = ui.newScaleLabel(" ", SMALL_COLOR, 12);
		prePay.setHorizontalAlignment(0);
		prePay.setVisibility(4);
		view.add(prePay, new LayoutParams(-1, -2).setGravity(16).setEndMargin(
				ui.scaleFont(2)));
	}

	public void updateView(double prePayMoney) {
		// Amounts at or below 0.008 count as zero. The two branches differ only in the name row's
		// top margin: 5 with a prepaid line, 10 without.
		if (prePayMoney > 0.008) {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0,0,0,6));
			view.doLayout();
		} else {
			view.removeAll();
			view.add(getNameLayout(ui), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
			view.add(prePay, new LayoutParams(-1, -2).setGravity(16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80).setScaleMargins(ui, 0,0,0,6));
			view.doLayout();
		}
	}

	private ILayout getNameLayout(UiBuilder ui) {
		ILayout line = ui.newLineLayout();
		ILayout logo = ui.newFrameLayout();
		logo.setBackImageRepeat(false);
		line.add(nameLabel, new LayoutParams(16).setScaleMargins(ui, 0,
				0, 0, 0));
		return line;
	}

	@Override
	protected List<PayItem2> lisPays() {
		return getContext().getClientPayModule().listPayMethod(getPayMethodType(), null);
	}

	@Override
	public void onClick() {
		if(checkPay()) {
			super.onClick();
		}
	}

	@Override
	protected void doShowView() {
		List<PayItem2> payMethods = lisPays();
		if (payMethods.isEmpty()) {
			getContext().getMainViewModule().showMessage("未配置该类型付款方式！");
		} else {
			nameLabel.setText(getName());
			// The dialog gets this item so that it can report the chosen methods back, presumably
			// through updatePays.
			new ThirdPaySelectView(this, payMethods, getName()).show();
		}
	}

	@Override
	public void getBillArgInfo(ClientBillArg arg) {
		if (pays != null) {
			for (PayOrderItem pay : pays) {
				// A "美团点评预点餐" entry is exported only when it is marked as prepay. The amount is
				// narrowed to float.
				if (pay == null ||
						pay.getName().equals("空间付款") ||
						("美团点评预点餐".equals(pay.getName()) && !pay.isPrePay())) {
					continue;
				}
				arg.addPay(pay.getPayMethodId(), (float) pay.getMoney());
			}
		}
	}

	protected double getRealPayMoney() {
		return getMoney();
	}

	@Override
	public void updateBillArgInfo(OrderParams billArg, boolean reset) {
		PayOrderItem[] mPays = billArg.getPays();
		pays.clear();
		if (mPays != null) {
			getContext().getClientPayModule();
			double money = 0.0;
			for (int i = 0; i < mPays.length; i++) {
				PayOrderItem pay = mPays[i];
				// Only amounts above 0.001 are kept. payMethodId ends up as the id of the last
				// kept pay.
				if(pay != null && pay.getMoney() > 0.001) {
					PayItem2 pm = pay.getPayMethod();
					if (pm != null && isPay(pm)) {
						if (pm.getName().equals("空间付款") ||
								("美团点评预点餐".equals(pm.getName()) && !pay.isPrePay())) {
							continue;
						}
						money += pay.getMoney();
						pays.add(new PayOrderItem(pm, pay.getMoney()));
						payMethodId = pay.getPayMethodId();
					}
				}
			}
			setMoney(money);
		} else {
			setMoney(0.0);
		}
	}

	@Override
	public void updatePrePay() {
		prePays.clear();
		double prePayMoney = 0;
		// The prepaid amount for this item's method type is rounded through floatString and atof.
		// This makes the stored prepay match the text shown.
		prePayMoney += getPayInputView().getPrePayMoney(getPayMethodType(), 6);
		prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
		prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
		if(prePayMoney > 0.008){
			prePays.add(new PayOrderItem(getMDPay(), NumTool.atof(NumTool.floatString(prePayMoney))));
		}
		updateView(prePayMoney);
	}

	private PayItem2 getMDPay(){
		List<PayItem2> payMethods = lisPays();
		if(payMethods != null) {
			for (PayItem2 method : payMethods) {
				if (method != null && "美团点评预点餐".equals(method.getName())) {
					return method;
				}
			}
		}
		// With no 美团点评预点餐 method listed, a fresh PayItem2 is returned so the prepay entry still
		// gets a method.
		return new PayItem2();
	}

	public void updatePays(List<ThirdPayData> payMethodDatas) {
		pays.clear();
		double money = 0.0;
		if (payMethodDatas != null) {
			for (int i = 0; i < payMethodDatas.size(); i++) {
				ThirdPayData data = payMethodDatas.get(i);
				if(data.getPayMethod().getName().equals("空间付款")){
					continue;
				}
				double payMoney = data.getMoney();
				if("美团点评预点餐".equals(data.getPayMethod().getName())){
					// The prepaid amount is deducted from this method's share. For example, 50
					// selected with 20 prepaid records 30. If 50 was prepaid, the result is 0 and
					// the entry is dropped by the check below.
					payMoney -= getMDPrePayMoney();
				}
				if(payMoney > 0.008) {
					pays.add(new PayOrderItem(data.getPayMethod(), (float) payMoney));
					money += payMoney;
				}
			}
			setMoney(money);
			// Type 6 skips calcCashPay, and so does any call made before a method id is set. calc
			// always runs when a list is given.
			if (StringTool.isNotEmpty(payMethodId) && getType() != 6) {
				getPayInputView().calcCashPay();
			}
			getPayInputView().calc();
		}
	}

	public double getMDPrePayMoney(){
		double prePayMoney = 0;
		if(prePays != null){
			for(PayOrderItem prePay : prePays){
				if(prePay == null || prePay.getPayMethod() == null){
					continue;
				}
				if("美团点评预点餐".equals(prePay.getPayMethod().getName())){
					prePayMoney += prePay.getMoney();
					// Only the first matching prepay entry is counted.
					break;
				}
			}
		}
		return prePayMoney;
	}

	public void changeMoneyUpdatePays(double money) {
		List<PayOrderItem> mpays = new ArrayList<>();
		mpays.addAll(pays);
		pays.clear();
		PayOrderItem newPay = null;
		// With no current pays, the method whose id equals payMethodId is looked up in the
		// configured list.
		if (mpays.size() == 0) {
			List<PayItem2> payMethods = lisPays();
			for(PayItem2 payMethod : payMethods){
				if(payMethod != null && payMethod.getId().equals(payMethodId)){
					newPay = new PayOrderItem(payMethod, (float) money);
					break;
				}
			}
		} else {
			// the last matching pay is the one that takes the new amount
			int select = 0;
			for (int i = 0, num = mpays.size(); i < num; i++) {
				PayOrderItem mpay = mpays.get(i);
				// If no entry matches, select stays 0 and the first entry is reused. The entry
				// object itself is changed in place and put back.
				if (mpay.getMoney() > 0 || mpay.getPayMethodId().equals(payMethodId)) {
					select = i;
				}
			}
			newPay = mpays.get(select);
			newPay.money = (float) money;
		}
		if (newPay != null){
			payMethodId = newPay.getPayMethodId();
		}
		pays.add(newPay);
	}

	@Override
	protected int getPayMethodType() {
		int type;
		// Maps this item's type to the method type passed to listPayMethod. For example, type 8
		// gives 4, and an unlisted type such as 13 gives -1.
		switch (getType()) {
			case 6:
				type = 0;
				break;
			case 7:
				type = 1;
				break;
			case 8:
				type = 4;
				break;
			case 9:
				type = 3;
				break;
			case 10:
				type = 2;
				break;
			case 11:
				type = 6;
				break;
			case 12:
				type = 7;
				break;
			case 14:
				type = 5;
				break;
			case 15:
				type = 8;
				break;
			default:
				type = -1;
				break;
		}
		return type;
	}

	@Override
	public double getPayMoney() {
		return getMoney();
	}

	public void setPayMethodId(String payMethodId) {
		this.payMethodId = payMethodId;
		// Choosing a method also makes this item the current input of the pay panel.
		getPayInputView().setCurrentInput(this);
	}

	public String getPayMethodId() {
		return payMethodId;
	}

	@Override
	public String getMoneyName() {
		String name;
		switch (getType()) {
			case 6:
				name = "现金";
				break;
			case 15:
				name = "第三方";
				break;
			default:
				name = super.getMoneyName();
				break;
		}
		return name;
	}

	@Override
	public void reset() {
		super.reset();
		payMethodId = null;
		pays.clear();
		prePay.setVisibility(4);
	}

	@Override
	public boolean onMoneyChanged(double money) {
		// Comparison is exact on doubles. When the amount differs, it is clamped first to the
		// remaining need and then to the minimum, so the minimum wins if it exceeds the need. For
		// example, 120 typed with 100 needed and a minimum of 0 becomes 100.
		if (changeFlag && getRealPayMoney() != money) {
			double maxMoney = getPayInputView().getNeedPayMoney(this);
			if (money > maxMoney) {
				money = maxMoney;
			}
			double minMoney = getMinPayMoney();
			if(money < minMoney){
				money = minMoney;
			}
			changeMoneyUpdatePays(money);
		} else {
			changeFlag = true;
		}
		// The clamped amount, not the typed one, is passed on.
		return super.onMoneyChanged(money);
	}

	public void setChangeFlag(boolean changeFlag) {
		this.changeFlag = changeFlag;
	}

	@Override
	public void setCalcMoney(double money) {
		// A different computed amount clears the method and pays rather than being adopted.
		if (getRealPayMoney() != money) {
			reset();
		}
	}

	@Override
	protected boolean isSelected() {
		// A visible prepaid line keeps the item selected even when the base class says otherwise.
		return super.isSelected() || prePay.getVisibility() == 0;
	}
}

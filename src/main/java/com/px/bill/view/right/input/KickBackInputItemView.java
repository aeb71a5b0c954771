/*
 * Tile for the kick-back entry that also shows how much has already been paid by card and cash.
 * `updatePrePay` sums those prepaid amounts into an extra label and rebuilds the layout through
 * `updateView`. Clicks first require that the bill is not already fully paid, then go through the
 * inherited permission flow to open `KickbackInputView`. A visible prepaid label also marks the
 * tile as selected.
 */
package com.px.bill.view.right.input;

import com.chen.iui.ILabel;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.KickbackInputView;

public class KickBackInputItemView extends InputItemView {
	private static final String TAG = "KickBackInputItemView";
	private ILabel prePay;
	private UiBuilder ui;
	@Override
	protected void init(UiBuilder ui, PayInputView payInputView, int type, String name, boolean isShow) {
		super.init(ui, payInputView, type, name, isShow);
		this.ui=ui;
		prePay = ui.newScaleLabel(" ", SMALL_COLOR, 12);
		prePay.setHorizontalAlignment(0);
		view.add(prePay, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 25, 1, 0));
	}
	/**
	 * Both branches clear the tile and add the same three children in the same order. Only the
	 * name's top margin differs: 5 when more than 0.008 is prepaid, 10 otherwise. The rebuilt
	 * prepaid label loses the margins set in `init`.
	 */
	public void updateView(double  prePayMoney) {
		if(prePayMoney>0.008) {
			view.removeAll();
			view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0, 5, 0, 0));
			view.add(prePay, new LayoutParams(-1,
					-2).setGravity(
							16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80)
					.setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		}else {
			view.removeAll();
			view.add(nameLabel, new LayoutParams(1).setScaleMargins(ui, 0,  10, 0, 0));
			view.add(prePay, new LayoutParams(-1,
					-2).setGravity(
							16));
			view.add(getMoneyLabel(), new LayoutParams(-1, -2).setGravity(80)
					.setScaleMargins(ui, 0, 0, 0, 6));
			view.doLayout();
		}
	}
	@Override
	public void updatePrePay() {
		// Only card and cash payments count toward the prepaid figure.
		int[] types = new int[] { InputItemView.TYPE_CARD, InputItemView.TYPE_CASH };
		double prePayMoney = 0;
		for (int i = 0; i < types.length; i++) {
			prePayMoney += getPayInputView().getPrePayMoney(types[i], 1);
		}
		prePay.setText("已支付：" + NumTool.floatString(prePayMoney));
		prePay.setVisibility(prePayMoney > 0.008 ? 0 : 4);
		updateView(prePayMoney);
	}
	@Override
	public void onClick() {
		if(checkPay()){
			super.onClick();
		}		
	}
	@Override
	protected void doShowView() {
		new KickbackInputView(this).show();
	}
	@Override
	protected boolean isSelected() {
		return super.isSelected() || prePay.getVisibility()==0;
	}
	@Override
	public void reset() {
		super.reset();
		prePay.setVisibility(4);
	}
}

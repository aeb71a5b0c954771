package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.ServiceChargeInputItemView;
import com.px.view.uis.ConfirmListener;

import unnamed.ServiceCharge;

/**
 * 服务费: a service charge rule taken for the bill, its amount shown for a check and change before
 * it is taken: a percentage for a rate (type 0), else money; a timed rule (type 3) is charged for
 * every started unit since the table opened (as unnamed.ChargeRuleSaver prices it).
 */
public class ServiceChargeInputView implements ConfirmListener {

	private static final String TAG = "ServiceChargeInputView";
	private final ServiceChargeInputItemView inputItemView;
	private final ServiceCharge serviceCharge;
	private ValidateInput valueInput;

	public ServiceChargeInputView(ServiceChargeInputItemView inputItemView, ServiceCharge serviceCharge) {
		this.inputItemView = inputItemView;
		this.serviceCharge = serviceCharge;
	}

	/**
	 * The rule's charge in fen: a timed rule (type 3) charges its amount for every started unit of
	 * serviceChargeTime (ms; the unit, in ms, is kept in the discount field, 60000 when unset; at
	 * most 999 minutes count); any other rule its amount.
	 */
	public static long calcServiceCharge(ServiceCharge serviceCharge, long serviceChargeTime) {
		if (serviceCharge.getType() != 3) {
			return serviceCharge.getAmount();
		}
		long time = serviceChargeTime <= 0 ? 1 : Math.min(serviceChargeTime, 59940000L);
		long unit = serviceCharge.getDiscountAmount();
		if (unit <= 0) {
			unit = 60000L;
		}
		long count = time / unit;
		if (time - count * unit > 0) {
			count++;
		}
		return count * serviceCharge.getAmount();
	}

	private boolean isRate() {
		return serviceCharge.getType() == 0;
	}

	public void show() {
		PayInputView payInputView = inputItemView.getPayInputView();
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		String name = serviceCharge.getName();
		ILineLayout info = ui.newLineLayout();
		info.add(ui.newScaleLabel((name == null || name.isEmpty() ? "服务费" : name) + "（" + serviceCharge.getTypeName() + "）",
				Color.WHITE, 18), new LayoutParams().setGravity(16));
		view.add(info, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 15));
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newScaleLabel(isRate() ? "比例(%)" : "金额", Color.WHITE, 20), new LayoutParams(16));
		ITextField text = ValidateInput.newTextField(ui, ui.newScaleFont(24));
		valueInput = new ValidateInput(ui, ui.newScaleFont(24), 10, text);
		valueInput.setEditFilter(isRate() ? new NumEditFilter(0, 0, 100) : new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		line.add(valueInput.getView(), new LayoutParams(ui, 280, 70).setScaleMargins(ui, 20, 0, 20, 0));
		view.add(line, new LayoutParams(-2, -2).setGravity(1));
		if (isRate()) {
			valueInput.setText(String.valueOf(serviceCharge.getDiscount()));
		} else {
			valueInput.setText(NumTool.floatString(calcServiceCharge(serviceCharge, payInputView.getServiceChargeTime()) / 100.0));
		}
		payInputView.showDialog(this, view, "服务费");
		valueInput.getInput().setSelection(0, valueInput.getText().length());
		valueInput.getInput().requestViewFocus();
	}

	/** The charge is taken for the bill, which is calculated again. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			double value = NumTool.atod(valueInput.getText());
			inputItemView.setServiceChargeType(serviceCharge.getType());
			inputItemView.setServiceChargeValue(value);
			inputItemView.getPayInputView().calcPay(true, false);
		}
		return true;
	}
}

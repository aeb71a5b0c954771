package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.ServiceChargeInputItemView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import unnamed.ServiceCharge;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务费 of a table without a rule: one of the shop's service charge rules in use is picked (and
 * checked in ServiceChargeInputView), or an amount is typed (a fixed charge, type 1).
 */
public class ServiceChargeSelectView implements ConfirmListener {

	private static final String TAG = "ServiceChargeSelectView";
	private final ServiceChargeInputItemView inputItemView;
	private final PayInputView payInputView;
	private ValidateInput moneyInput;

	public ServiceChargeSelectView(ServiceChargeInputItemView inputItemView) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(160, 50);
		PageViewWithButton<PaintSelectItemView, SelectItemData> charges = new PageViewWithButton<PaintSelectItemView, SelectItemData>(
				ui, "", factory);
		charges.setDatas(getCharges());
		view.add(charges.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		ILineLayout line = ui.newLineLayout();
		line.add(ui.newScaleLabel("金额", Color.WHITE, 20), new LayoutParams(16));
		ITextField text = ValidateInput.newTextField(ui, ui.newScaleFont(24));
		moneyInput = new ValidateInput(ui, ui.newScaleFont(24), 10, text);
		moneyInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY));
		if (inputItemView.getServiceChargeType() != 0 && NumTool.haveMoney(inputItemView.getServiceChargeValue())) {
			moneyInput.setText(NumTool.floatString(inputItemView.getServiceChargeValue()));
		}
		line.add(moneyInput.getView(), new LayoutParams(ui, 280, 60).setScaleMargins(ui, 20, 0, 20, 0));
		view.add(line, new LayoutParams(-2, -2).setGravity(1).setScaleMargins(ui, 0, 0, 0, 10));
		payInputView.showDialog(this, view, "服务费");
	}

	/** The shop's rules in use (state "0"). */
	private List<SelectItemData> getCharges() {
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		ServiceCharge[] charges = payInputView.getContext().getClientPayModule().getServiceCharges();
		if (charges != null) {
			for (final ServiceCharge charge : charges) {
				if (charge == null || !"0".equals(charge.getStatus())) {
					continue;
				}
				datas.add(new BaseSelectItemData() {
					@Override
					public String getContent() {
						return charge.getName();
					}

					@Override
					public boolean isSelected() {
						return false;
					}

					@Override
					public void onClicked(ViewItem<SelectItemData> item) {
						payInputView.closeDialog();
						new ServiceChargeInputView(inputItemView, charge).show();
					}
				});
			}
		}
		return datas;
	}

	/** The typed amount becomes the bill's fixed charge; an empty input drops the charge. */
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			inputItemView.setServiceChargeType(1);
			inputItemView.setServiceChargeValue(NumTool.atod(moneyInput.getText()));
			payInputView.calcPay(true, false);
		}
		return true;
	}
}

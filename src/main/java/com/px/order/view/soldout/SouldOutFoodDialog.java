/*
 * Shows a dialog to set the sold-out quantity for one food and saves it through a client task.
 * show builds a number input limited to 0 to 999, with two decimals for weighed foods and whole
 * numbers for the rest, and opens it in a ConfirmDialogView with this object as listener. On
 * confirm, onClicked stores the scaled quantity in num and queues this object as the task. doTask
 * calls saveOrder with the sold-out flag true and num. It then marks the food sold out on success
 * or shows an error message.
 */
package com.px.order.view.soldout;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.ErrorMessages;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;

public class SouldOutFoodDialog implements ConfirmListener, UpgradeTaskCallback {
	private static final String TAG = "SouldOutFoodDialog";
	private final FoodLabelData foodLabelData;
	private final PxClientModuleManager context;

	private NumInput numInputV;
	/**
	 * Carries the value from onClicked, on the UI side, to doTask; it is always written before the
	 * task is queued.
	 */
	private int num;

	/**
	 * tableData is the food being edited; its context supplies the UI builder and modules.
	 */
	public SouldOutFoodDialog(FoodLabelData tableData) {
		super();
		this.context = tableData.getContext();

		this.foodLabelData = tableData;

	}

	/**
	 * Widens labelParams.width to at least the label's expected width; for example, width 10 with
	 * an expected 72 becomes 72. The caller passes the same params when adding the label.
	 */
	private ILabel newJLabel(String value, LayoutParams labelParams) {
		ILabel ret = context.getUiBuilder().newScaleLabel(value, Color.DARK_GRAY, 18);
		labelParams.width = Math.max(labelParams.width, ret.getExpectedSize().width);
		return ret;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout up = ui.newLineLayout();
		LayoutParams labelParams = new LayoutParams(10, -2).setGravity(16).setScaleMargins(ui, 0, 0, 13, 0);
		up.add(newJLabel("沽清数量", labelParams), labelParams);

		String initValue;
		// A food already sold out starts from its current remaining quantity; any other food
		// starts from "0".
		if (foodLabelData.isSoldOut()) {
			initValue = NumTool.intToFloat2(foodLabelData.getSoldOutRemain());
		} else {
			initValue = "0";
		}

		ITextField numInput = ui.newTextField(initValue);
		LayoutParams inputLayoutParams = new LayoutParams(ui.scaleFont(150), ui.scaleFont(50)).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0);

		this.numInputV = new NumInput(ui, numInput, inputLayoutParams, true, ui.scaleFont(40), 0);
		up.add(this.numInputV.getView(), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0));
		// The same 0 to 999 bounds are set on NumInput here and on each edit filter below.
		this.numInputV.setMinValue(0.0);
		this.numInputV.setMaxValue(999.0);

		// weighed food allows two decimals, others whole numbers only
		if (foodLabelData.isWeight()) {
			numInput.setEditFilter(new NumEditFilter(2, 0.0, 999.0));
		} else {
			numInput.setEditFilter(new NumEditFilter(0, 0.0, 999.0));
		}

		ILineLayout inputs = ui.newVerticalLineLayout();

		inputs.add(up);
		view.add(inputs, new LayoutParams(17));

		numInput.setFont(ui.newScaleFont(20));
		numInput.setEmptyBackGround(true);
		numInput.setHorizontalAlignment(0);

		new ConfirmDialogView(context.getMainViewModule(), "沽  清", view).setScalexMargin(40).showScale(600, 320, this, foodLabelData.getName());

		numInput.requestViewFocus();
		// Selecting from 0 to the initial text's length, for example 0 to 1 for "0", means typing
		// replaces the starting value.
		numInput.setSelection(0, initValue.length());
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// Integer division by 10000 drops any remainder: for example, 25000 and 25999 both
			// give 2.
			this.num = (int) (this.numInputV.getLongValue() / 10000L);
			this.context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public int doTask(ElementFactory pc, int action) {
		boolean isFoodAddition = foodLabelData.isFoodAddition();
		int err = pc.getOrderDataSource().saveOrder(isFoodAddition ? foodLabelData.getName() : foodLabelData.getId(), true, num, isFoodAddition, false, "");
		// Codes that isSupportedCode accepts skip both branches; otherwise zero logs and calls
		// onSoldOutOk, and any other code shows a message. The code is returned in every case.
		if (!pc.isSupportedCode(err)) {
			if (err == 0) {
				Log.d(TAG, "soldOut %s %s %d isFoodAddition =%s ok", foodLabelData.getId(), foodLabelData.getName(), num, isFoodAddition ? "true" : "false");
				foodLabelData.onSoldOutOk();
			} else {
				context.getMainViewModule().showMessage("估清失败," + ErrorMessages.getErrorMessage(err));
			}
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}
}

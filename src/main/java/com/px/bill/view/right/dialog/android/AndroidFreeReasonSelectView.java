package com.px.bill.view.right.dialog.android;

import unnamed.Color;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.view.DicInfoInputView;
import com.px.view.uis.ConfirmListener;

import unnamed.NameValuePair;

/**
 * Picks the reason of a free bill on Android: one of the free reasons of the dictionary (type 8),
 * or another reason typed in the picker's input. Confirm frees the bill with it.
 */
public class AndroidFreeReasonSelectView implements ConfirmListener {

	private static final String TAG = "AndroidFreeReasonSelectView";
	private final FreeInputItemView inputItemView;
	private final PayInputView payInputView;
	private final String title;
	private DicInfoInputView freeReasonView;

	public AndroidFreeReasonSelectView(FreeInputItemView inputItemView, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		ILineLayout view = ui.newLineLayout();
		view.add(ui.newScaleLabel("免单原因：", Color.WHITE, 16));
		NameValuePair[] reasons = payInputView.getContext().getClientDicModule().getDutyShifts(8);
		freeReasonView = DicInfoInputView.newSingleInputView(ui, reasons, inputItemView.getFreeReason(), "输入其他免单原因",
				200, 50, 8, 8, false);
		freeReasonView.initData(reasons);
		freeReasonView.setBtFont(ui.newScaleFont(1, 18));
		view.add(freeReasonView.getView(), new LayoutParams(0, -1).setWeight(1));
		payInputView.showDialog(this, view, title);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			String reason = freeReasonView.getSingleValue();
			if (StringTool.isEmptyOrBlank(reason)) {
				payInputView.getContext().getMainViewModule().showMessage("免单原因不能为空");
				return false;
			}
			inputItemView.setFreeReason(reason);
		}
		return true;
	}
}

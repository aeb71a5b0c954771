package com.px.bill.view.right.dialog;

import unnamed.Color;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import unnamed.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the reason of a free bill: one of the free reasons of the dictionary (type 8), or another
 * reason typed in once "其他原因" is picked. Confirm frees the bill with it.
 */
public class FreeReasonSelectView implements ConfirmListener {

	private static final String TAG = "FreeReasonSelectView";
	private final FreeInputItemView inputItemView;
	private final PayInputView payInputView;
	private final String title;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
	private ValidateInput reasonInput;
	private NameValuePair other;
	private NameValuePair selected;

	public FreeReasonSelectView(FreeInputItemView inputItemView, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.title = title;
	}

	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 50);
		ILineLayout view = ui.newVerticalLineLayout();
		reasons = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory);
		view.add(reasons.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));

		// 其他原因：只有选中其他原因时才可输入
		ITextField reasonText = ui.newTextField("", "输入其他原因，选中其他原因后输入");
		reasonInput = new ValidateInput(ui, ui.newScaleFont(18), 10, reasonText);
		reasonText.setEmptyBackGround(true);
		reasonText.setFont(ui.newScaleFont(18));
		reasonInput.setEditFilter(new LengthEditFilter(64));
		ILineLayout bottom = ui.newLineLayout();
		bottom.add(ui.newLabel("其他原因：", Color.WHITE, 18), new LayoutParams().setGravity(16));
		bottom.add(reasonInput.getView(), new LayoutParams(0, -1).setGravity(16).setWeight(1));
		view.add(bottom, new LayoutParams(-1, ui.scaleFont(42)).setScaleMargins(ui, 0, 0, 0, 10));

		reasons.setDatas(getReasons());
		reasonInput.setEnable(selected == other);
		if (selected == other) {
			reasonText.setText(StringTool.isEmpty(inputItemView.getFreeReason()) ? "" : inputItemView.getFreeReason());
		}
		payInputView.showDialog(this, view, title);
	}

	/**
	 * The dictionary's free reasons and the "other" entry. The bill's reason is picked again: its
	 * entry when the dictionary holds it, else "other" with the text; with none the first entry.
	 */
	private List<SelectItemData> getReasons() {
		String freeReason = inputItemView.getFreeReason();
		List<SelectItemData> datas = new ArrayList<SelectItemData>();
		NameValuePair[] dics = payInputView.getContext().getClientDicModule().getDutyShifts(8);
		if (dics != null) {
			for (int i = 0; i < dics.length; i++) {
				NameValuePair dic = dics[i];
				if (dic == null) {
					continue;
				}
				if (selected == null && StringTool.isEmpty(freeReason)) {
					selected = dic;
				}
				if (dic.getValue().equals(freeReason)) {
					selected = dic;
				}
				datas.add(newSelectItemData(dic));
			}
		}
		other = new NameValuePair("", "其他原因");
		if (selected == null) {
			selected = other;
		}
		datas.add(newSelectItemData(other));
		return datas;
	}

	private SelectItemData newSelectItemData(final NameValuePair reason) {
		return new BaseSelectItemData() {

			@Override
			public boolean isSelected() {
				return selected == reason;
			}

			@Override
			public String getContent() {
				return reason.getValue();
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				if (selected != reason) {
					selected = reason;
					reasonInput.setEnable(selected == other);
					reasons.updatePageView();
				}
			}
		};
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			String reason = selected == other ? reasonInput.getText() : selected.getValue();
			if (StringTool.isEmptyOrBlank(reason)) {
				payInputView.getContext().getMainViewModule().showMessage("免单原因不能为空");
				return false;
			}
			inputItemView.setFreeReason(reason);
		}
		return true;
	}
}

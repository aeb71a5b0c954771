package com.px.vip.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

/**
 * A row of a card list of the member dialogs (VipAddCardView, VipLossCardView): card number (twice
 * as wide), deposit and card type; grey while the card is the selected one. A click on the row
 * selects its card.
 */
public class VipCardRowView<T extends VipCardData> implements ViewItem<T>, ClickListener {

	private final ILineLayout view;
	private final ILabel[] labels = new ILabel[3];
	private T data;

	public VipCardRowView(UiBuilder ui, TextStyle font) {
		view = ui.newLineLayout();
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel("", font);
			label.setHorizontalAlignment(0);
			label.setOnClickListener(this);
			labels[i] = label;
			view.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(i == 0 ? 2 : 1));
		}
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	@Override
	public void bindViewData(T data) {
		this.data = data;
		labels[0].setText(data.getCardId());
		labels[1].setText(data.getDeposit());
		labels[2].setText(data.getCardType());
		view.setBackGroundColor(data.isSelected() ? 0xffc2c2c2 : 0xffffffff);
		view.doLayout();
	}

	@Override
	public void onClick(IView v) {
		if (data != null) {
			data.onClick();
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public T getViewData() {
		return data;
	}
}

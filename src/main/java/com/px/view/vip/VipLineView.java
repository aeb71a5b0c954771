package com.px.view.vip;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

/**
 * A row of the member search's popup: what matched (卡号 or 手机号), the matching text and the
 * member's name; a click chooses the member.
 */
public class VipLineView implements ViewItem<VipSelectItem>, ClickListener {

	private final ILineLayout view;
	private final ILabel nameLabel;
	private final ILabel idLabel;
	private final ILabel vipNameLabel;
	private VipSelectItem data;

	public VipLineView(UiBuilder ui) {
		view = ui.newLineLayout();
		nameLabel = ui.newLabel("", ui.newScaleFont(14));
		idLabel = ui.newLabel("", ui.newScaleFont(1, 16));
		vipNameLabel = ui.newLabel("", ui.newScaleFont(14));
		view.add(nameLabel, new LayoutParams(-2, -2).setGravity(16).setScaleMargins(ui, 10, 0, 10, 0));
		view.add(idLabel, new LayoutParams(0, -2).setWeight(1).setGravity(16));
		view.add(vipNameLabel, new LayoutParams(-2, -2).setGravity(16).setScaleMargins(ui, 10, 0, 10, 0));
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	@Override
	public void bindViewData(VipSelectItem data) {
		this.data = data;
		nameLabel.setText(data.getMatchName());
		idLabel.setText(data.getMatchId());
		vipNameLabel.setText(data.getVip().getName());
		view.doLayout();
	}

	@Override
	public void onClick(IView v) {
		if (data != null) {
			data.onSelect();
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public VipSelectItem getViewData() {
		return data;
	}
}

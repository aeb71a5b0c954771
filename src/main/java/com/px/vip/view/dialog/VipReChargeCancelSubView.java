package com.px.vip.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

/**
 * One row of the recharge to cancel, under the title of VipReChargeCancelView: main account,
 * gift account, gift points and recharge time, the time column twice as wide as the others.
 */
public class VipReChargeCancelSubView implements ViewItem<VipReChargeCancelSubData> {

	private final ILineLayout view;
	private final ILabel[] labels = new ILabel[4];
	private VipReChargeCancelSubData data;

	public VipReChargeCancelSubView(UiBuilder ui, TextStyle labelFont) {
		view = ui.newLineLayout();
		for (int i = 0; i < labels.length; i++) {
			ILabel label = ui.newLabel("", labelFont);
			label.setHorizontalAlignment(0);
			labels[i] = label;
			view.add(label, new LayoutParams(0, -2).setGravity(16).setWeight(i == 3 ? 2 : 1));
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void bindViewData(VipReChargeCancelSubData data) {
		this.data = data;
		labels[0].setText(data.getLeft());
		labels[1].setText(data.getMidCenterLeft());
		labels[2].setText(data.getMidCenterlRight());
		labels[3].setText(data.getRight());
		view.doLayout();
	}

	@Override
	public VipReChargeCancelSubData getViewData() {
		return data;
	}
}

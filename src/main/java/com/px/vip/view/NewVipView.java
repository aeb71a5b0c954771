/*
 * Row view that fills its labels from the member's CRM string array, then applies the enable
 * background and lays itself out again.
 */
package com.px.vip.view;

import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColumnInfo;

import java.util.List;

public class NewVipView extends VipView {

	private static final String TAG = "NewVipView";

	public NewVipView(UiBuilder ui, TextStyle labelFont, int labelSize, List<ColumnInfo> ltitles) {
		super(ui, labelFont, labelSize, ltitles);
	}

	@Override
	public void bindViewData(VipData viewData) {
		data = viewData;
		String[] datas = viewData.loadCRMDatas();
		if (datas!=null) {
			// Only min(labels, datas) labels are set; the others keep their earlier text.
			int end = Math.min(labels.length, datas.length);
			for (int i = 0; i < end; i++) {
				labels[i].setText(datas[i]);
			}
		}
		manager.setBackGround(enable);
		view.doLayout();
	}

}

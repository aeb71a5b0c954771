/*
 * Shows one VIP consumption row as text labels laid out in columns above a thin split line. The
 * constructor builds the layout once. bindViewData then only replaces label text and re-lays out,
 * so the same view can be bound to new data again.
 */
package com.px.vip.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

import java.util.List;

public class VipConsumeView implements ViewItem<VipConsumeData>, ClickListener {
	private static final String TAG = "VipView";
	private final ILineLayout view;
	private VipConsumeData data;
	private final ILabel[] labels;
	private final Color enable = new Color(0xff48465a), disable = new Color(0xffb4b1c2);

	/**
	 * columnInfos needs at least labelSize entries, because label i takes its layout params from
	 * columnInfos.get(i).
	 */
	public VipConsumeView(UiBuilder ui, TextStyle labelFont, int labelSize, List<ColumnInfo> columnInfos) {
		view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newLineLayout();
		labels = new ILabel[labelSize];
		for (int i = 0; i < labelSize; ++i) {
			ILabel label = ui.newLabel(3);
			labels[i] = label;
			label.setFont(labelFont);
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(label, new LayoutParams(17));
			up.add(frame, columnInfos.get(i).newLayoutParams(-1).setGravity(16)
					.setScaleMargins(ui, 5, 0, 5, 0));
		}
		view.add(up, new LayoutParams(-1, 0).setWeight(1));
		view.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1, 1));
		view.toJPanel();
	}

	@Override
	public void onClick(IView v) {

	}

	@Override
	public void bindViewData(VipConsumeData viewData) {
		data = viewData;
		String[] datas = viewData.loadDatas();
		if (datas != null) {
			// Only as many strings as both arrays hold are copied: with 4 labels and 6 strings the
			// last 2 strings are dropped, and with 6 labels and 4 strings labels 4 and 5 keep
			// their earlier text; a null array changes no label.
			int end = Math.min(labels.length, datas.length);
			for (int i = 0; i < end; ++i) {
				labels[i].setText(datas[i]);
			}
		}
		view.doLayout();
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public VipConsumeData getViewData() {
		return data;
	}

}

package com.px.phone.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;

/**
 * The lines that the cloud order lists (PhoneOrderView, PreOrderView) lay out alike: the period
 * with the search and the query button, the state tabs, and the page line under the list.
 */
public class OrderListTool {

	/** The period, the search input and the query button (id 1, told to the listener), added to view. */
	public static void addQueryLine(UiBuilder ui, ILineLayout view, RangeTimeInput rangeTimeInput,
			ValidateInput searchInput, TextStyle smallFont, ClickListener listener) {
		ILineLayout inputs = ui.newLineLayout();
		inputs.add(rangeTimeInput.getView());
		inputs.add(ui.newLabel("查询", smallFont), new LayoutParams(16).setScaleMargins(ui, 20, 0, 15, 0));
		inputs.add(searchInput.getView(), new LayoutParams(ui, 160, 40));
		ColorPanel query = new ColorPanel(ui, "查 询", ui.newScaleFont(20), new Color(0xFF5E5867), new Color(0xFFED8D03),
				Color.WHITE, Color.WHITE);
		query.setOnClickListener(listener);
		inputs.add(query.setId(1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 30, 0, 0, 0));
		view.add(inputs);
	}

	/** The state tabs, the selected one chosen; a tab's index goes to the listener. */
	public static void addStateLine(UiBuilder ui, ILineLayout view, String[] states, int selected,
			SelectChangeListener listener) {
		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		for (int i = 0; i < states.length; i++) {
			SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), states[i], i, -1, ui.getDefaultLabelColor());
			button.setSelectLabelColor(Color.WHITE);
			button.setBorderSize(100);
			group.addButton(button);
			if (i == selected)
				button.setSelected(true);
			stateLine.add(button.getView(), new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0)
					.setWeight(1).setGravity(16));
		}
		group.setSelectChangeListener(listener);
		view.add(stateLine, new LayoutParams(-1, ui.scaleFont(60)).setScaleMargins(ui, 0, 5, 0, 5));
	}

	/** The page line under the list: the page and the count of orders, and the page buttons. */
	public static void addPageLine(UiBuilder ui, ILineLayout view, final IPageView<?, ?> orderPageView) {
		final IFrameLayout bottom = ui.newFrameLayout();
		final ILabel pageInfo = ui.newLabel("", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16));
		PageInfoView info = new PageInfoView(ui, orderPageView, false, true, null, ui.scaleFont(80), ui.scaleFont(40),
				ui.scaleFont(30)) {
			@Override
			public void updateInfo(String middleText) {
				pageInfo.setText(middleText + "　　共" + orderPageView.getItemCount() + "单");
				bottom.doLayout();
			}
		};
		orderPageView.setPageViewListener(info);
		bottom.add(info.getView(), new LayoutParams(17));
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
	}
}

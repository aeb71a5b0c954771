package com.px.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.view.uis.ConfirmDialogView;

/**
 * Builds the parts of a settings page: a row of buttons, and the page of a form with its buttons
 * under it (as unnamed.UiBuilder.buildPayRow and buildPage in the newer version).
 */
public final class ViewTool {

	private ViewTool() {
	}

	/** A row of buttons of equal width, each with its id and the listener. */
	public static ILayout initButtons(UiBuilder ui, String[] labels, int[] ids, ClickListener listener) {
		ILineLayout row = ui.newLineLayout();
		TextStyle font = ui.newScaleFont(16);
		for (int i = 0; i < labels.length; i++) {
			IView button = ConfirmDialogView.newButton(ui, "/img/pay_yes.png", labels[i], font, Color.WHITE);
			button.setId(ids[i]);
			button.setOnClickListener(listener);
			row.add(button, new LayoutParams(ui, 120, 36).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
		}
		return row;
	}

	/** The form with a margin round it and, when given, the buttons under it placed by buttonsParams. */
	public static IView createChaeckLayout(UiBuilder ui, IView form, IView buttons, LayoutParams buttonsParams) {
		ILineLayout page = ui.newVerticalLineLayout();
		page.add(form, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 20, 30, 20));
		if (buttons != null) {
			page.add(buttons, buttonsParams);
		}
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(page, new LayoutParams(-1, -1));
		return frame;
	}
}

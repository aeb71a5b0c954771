package com.px.phone.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.order.SingleOrder;

/**
 * The parts that the cloud orders' details (OutOrderDetailView, PreordainDetailView,
 * PhoneOrderDetailView) lay out alike: the top with the back button, the head three fields a
 * line, and the dishes' lines under their title; margin is the space at the sides.
 */
public class OrderDetailTool {

	/** The top of a detail in place of its list: the back button (its command told to the listener) and the title. */
	public static void addTop(UiBuilder ui, ILayout view, String title, int backCommand, ClickListener listener) {
		ILayout top = ui.newFrameLayout();
		IImageButton back = ui.newImageButton("/img/more/return.png", null, null);
		back.setActionCommand(backCommand).setOnClickListener(listener);
		top.add(back.getView(), new LayoutParams(ui, 100, 41).setScaleMargins(ui, 20, 10, 0, 10));
		top.add(ui.newLabel(title, ui.newScaleFont(1, 24)), new LayoutParams(17));
		top.setBackGroundColor(0x55555577);
		view.add(top.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
	}

	/** The head's fields, three a line, and a line under them. */
	public static void addHead(UiBuilder ui, ILayout view, TextStyle font, String[] head, int margin) {
		ILayout line = null;
		for (int i = 0; i < head.length; i++) {
			// Three fields a line.
			if (i % 3 == 0) {
				line = ui.newLineLayout();
				view.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, margin, 8, margin, 0));
			}
			line.add(ui.newLabel(head[i], font), new LayoutParams(0, -2).setWeight(1));
		}
		view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));
	}

	/** A dish's line: its name (three times as wide), price, count and amount. */
	public static ILayout newFoodLine(UiBuilder ui, TextStyle font, int margin, String name, String price, String num,
			String total) {
		ILineLayout ret = ui.newLineLayout();
		ret.add(ui.newLabel(name, font), new LayoutParams(0, -2).setWeight(3).setScaleMargins(ui, margin, 0, 0, 0));
		ret.add(ui.newLabel(price, font), new LayoutParams(0, -2).setWeight(1));
		ret.add(ui.newLabel(num, font), new LayoutParams(0, -2).setWeight(1));
		ret.add(ui.newLabel(total, font), new LayoutParams(0, -2).setWeight(1));
		return ret;
	}

	/** The order's dishes, a line each, with the name's specification and the real price in yuan. */
	public static void addFoods(UiBuilder ui, ILayout foods, TextStyle font, int margin, SingleOrder[] singles) {
		if (singles != null) {
			for (SingleOrder single : singles) {
				if (single != null)
					foods.add(newFoodLine(ui, font, margin, single.getName() + single.getSpecificationString(),
							NumTool.floatString(single.getRealPrice() / 100f), NumTool.floatString(single.getNum()),
							NumTool.floatString(single.getNeed())), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 4, 0, 4));
			}
		}
	}

	/** The scroll of the dishes, headed by the columns' titles (the last one totalTitle). */
	public static IScrollPane newFoodScroll(UiBuilder ui, int margin, String totalTitle) {
		IScrollPane scroll = ui.newScrollPane();
		scroll.setHeader(newFoodLine(ui, ui.newScaleFont(1, 18), margin, "菜品", "单价", "数量", totalTitle));
		scroll.setVerticalUnitIncrement(20);
		return scroll;
	}
}

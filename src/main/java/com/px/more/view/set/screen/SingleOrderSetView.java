/*
 * Builds one row for a single order item. The top line holds the item name, then the quantity,
 * then the price, and a 1-pixel split line sits below. The constructor lays out empty labels once.
 * bindData() then fills them from an item and lays the row out again, so one instance can be bound
 * to different items.
 */
package com.px.more.view.set.screen;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.calc.MoneyTool;
import com.px.client.db.IScreenSingleOrderItem;

public class SingleOrderSetView {

	private final UiBuilder ui;
	private ILineLayout view;
	private ILabel name,num,price;
	/**
	 * One params object is shared by the name label and the quantity label.
	 */
	private LayoutParams leftParams;

	public SingleOrderSetView(UiBuilder ui, TextStyle normalFont,TextStyle priceFont) {
		this.ui = ui;
		initView(ui, normalFont,priceFont);
	}

	private void initView(UiBuilder ui, TextStyle normalFont,TextStyle priceFont) {
		Color fontColor = new Color(62,60,74);
		view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newLineLayout();
		// The labels start empty and get their text only in bindData().
		name = ui.newScaleLabel("", fontColor, 12);
		name.setHorizontalAlignment(0);
		num = ui.newScaleLabel("", fontColor, 12);
		num.setHorizontalAlignment(0);
		price = ui.newScaleLabel("", fontColor, 12);
		leftParams = new LayoutParams(19);

		ILayout right = ui.newFrameLayout();
		ILayout rightData = ui.newLineLayout();
		rightData.add(price, new LayoutParams(16));

		right.add(rightData, new LayoutParams(21));

		ILayout leftLayout = ui.newFrameLayout();
		leftLayout.add(name, leftParams);

		ILayout numLayout = ui.newFrameLayout();
		numLayout.add(num, leftParams);

		// Widths are 0, so space is shared by weight 3:1:1. The name gets three fifths of the row,
		// and the quantity and price get one fifth each.
		up.add(leftLayout, new LayoutParams(0, -2).setGravity(16).setWeight(3));
		up.add(numLayout, new LayoutParams(0, -2).setGravity(16).setWeight(1));
		up.add(right, new LayoutParams(0, -2).setGravity(16).setWeight(1));

		// The height is 0 with weight 1, so the top line takes all the height left over after the
		// 1-pixel split line.
		view.add(up, new LayoutParams(-1,0).setWeight(1));
		/*分割线*/
		view.add(ui.newSplitLine(1,0, new Color(228,228,228)), new LayoutParams(-1, 1).setMargins(0,0,0,0));

	}

	public IView getView() {
		return view.toJPanel();
	}


	/**
	 * Calling this before construction finishes is not possible, because initView() creates every
	 * label first.
	 */
	public IView bindData(IScreenSingleOrderItem viewData) {
		name.setText(viewData.getRealName());
		price.setText(String.valueOf(viewData.getMoney()));
		// The quantity is formatted by MoneyTool and gets a "×" prefix. The price is plain
		// String.valueOf, so it is not formatted.
		num.setText("×"+ MoneyTool.toString(viewData.getNum()));
		// The layout is redone after the label texts change, so their new sizes take effect before
		// the panel is returned.
		view.doLayout();
		return getView();
	}

	public void repaint() {
		view.repaint();
	}
}

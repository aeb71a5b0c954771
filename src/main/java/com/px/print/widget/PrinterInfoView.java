/*
 * Builds a data-bound row that shows one PrinterInfoData as two equally weighted labels inside an
 * inner panel, with a thin light-gray separator added after it. The constructor assembles the
 * layout once. bindViewData then stores the data, copies its left and right strings into the
 * labels and repaints.
 */
package com.px.print.widget;

import com.px.print.vo.PrinterInfoData;

import unnamed.Color;
import unnamed.DataView;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.PanelBuilder;
import unnamed.Separator;
import unnamed.View2;

public class PrinterInfoView implements DataView<PrinterInfoData> {

	public static final String TAG = "SetBackUpItemView";

	public PrinterInfoData data = null;
	public final LayoutHolder view;

	/**
	 * Both labels start empty and are only filled by bindViewData.
	 */
	public final ControllerView left, right;

	public PrinterInfoView(ViewFactory uiBuilder, TextStyle style) {
		this.view = uiBuilder.createLayoutHolder();
		PanelBuilder line = uiBuilder.createRootPanel();
		left = uiBuilder.createLabel("", style);
		LayoutParams lp = new LayoutParams();
		lp.setWeight(1);
		// The value (right) stands under its title (left), both 30 in from the cell's edge.
		lp.setMarginsFrom(uiBuilder, 30, 0, 0, 0);
		line.insertChild(left, lp);
		right = uiBuilder.createLabel("", style);
		LayoutParams rp = new LayoutParams();
		rp.setWeight(1);
		rp.setMarginsFrom(uiBuilder, 30, 0, 0, 0);
		line.insertChild(right, rp);
		LayoutParams lineLP = new LayoutParams(-1, -2);
		lineLP.setGravity(16);
		view.addChild(line, lineLP);
		Separator splitView = uiBuilder.createSeparator(2, 2, Color.LIGHT_GRAY);
		LayoutParams sp = new LayoutParams(-1, 1);
		// The separator is inset 20 from both sides, with a height of 1.
		sp.setMarginsFrom(uiBuilder, 20, 0, 20, 0);
		sp.setGravity(80);
		view.addChild(splitView, sp);
	}

	@Override
	public View2 getView() {
		return view;
	}

	@Override
	public void bindViewData(PrinterInfoData data) {
		// The argument must not be null: it is stored first, so a null leaves data null and then
		// fails at getLeftData.
		this.data = data;
		left.setText(this.data.getLeftData());
		right.setText(this.data.getRightData());
		view.repaint();
	}

	@Override
	public PrinterInfoData getViewData() {
		return data;
	}
}

package com.px.view.uis;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;

/**
 * A food's price on an order row: the price, and beside it either the original price struck
 * through (an activity price) or a plain text such as "/15.00  x 2". Clicks on it reach the row's
 * listener.
 */
public class PriceView implements Painter {

	private static final String TAG = "PriceView";
	private final UiBuilder ui;
	private final ILineLayout view;
	private final ILabel price;
	private final ILabel second;
	private final IFrameLayout secondFrame;
	private boolean struck = false;

	public PriceView(UiBuilder ui, ClickListener listener) {
		this.ui = ui;
		view = ui.newLineLayout();
		price = ui.newLabel("", ui.newScaleFont(14));
		second = ui.newLabel("", ui.newScaleFont(12));
		second.setForeground(Color.GRAY);
		secondFrame = ui.newFrameLayout();
		secondFrame.add(second, new LayoutParams(-2, -2).setGravity(16));
		secondFrame.setBorder(this);
		secondFrame.setVisibility(8);
		view.add(price, new LayoutParams().setGravity(16));
		view.add(secondFrame, new LayoutParams().setGravity(16).setScaleMargins(ui, 5, 0, 0, 0));
		if (listener != null) {
			view.setOnClickListener(listener);
			price.setOnClickListener(listener);
			second.setOnClickListener(listener);
		}
	}

	public ILineLayout getView() {
		return view;
	}

	/** The price in fen, alone. */
	public void setPrice(int price) {
		setPrice("￥" + NumTool.intToFloat2(price));
	}

	/** The price in fen, and the original price (fen) struck through. */
	public void setPrice(int price, int oldPrice) {
		this.price.setText("￥" + NumTool.intToFloat2(price));
		showSecond("￥" + NumTool.intToFloat2(oldPrice), true);
	}

	/** A price text alone. */
	public void setPrice(String price) {
		this.price.setText(price);
		secondFrame.setVisibility(8);
		view.doLayout();
	}

	/** A price text, and after it a plain text (e.g. "/15.00  x 2"). */
	public void setPrice(String text, String price) {
		this.price.setText(price);
		showSecond(text, false);
	}

	private void showSecond(String text, boolean struck) {
		this.struck = struck;
		second.setText(text);
		secondFrame.setVisibility(0);
		view.doLayout();
		secondFrame.repaint();
	}

	public void setForeground(Color color) {
		price.setForeground(color);
	}

	/** The strike line through the original price. */
	@Override
	public void paintChildren(Graphics g, int width, int height) {
		if (struck && width > 0 && height > 0) {
			g.setColor(Color.GRAY);
			int size = Math.max(1, ui.scaleFont(1));
			g.fillRect(0, (height - size) / 2, width, size);
		}
	}
}

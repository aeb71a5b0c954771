package com.px.bill.view.right;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

/**
 * Builds the third-party pay method items of the pay screen's choice page: name and amount in the
 * label colour, on the normal or the picked colour, grey when the method can't be used, its state
 * in the picked colour.
 */
public class ThirdPayViewFactory extends SimpleViewFactory<ThirdPayItemView> {

	private final UiBuilder uiBuilder;

	private final TextStyle font;

	private final Color labelColor;

	private final Color normalColor;

	private final Color selectedColor;

	public ThirdPayViewFactory(UiBuilder ui, Color labelColor, Color normalColor, Color selectedColor) {
		super(ui, 140, 50, 10, 10);
		this.uiBuilder = ui;
		this.font = ui.newScaleFont(18);
		this.labelColor = labelColor;
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	@Override
	public ThirdPayItemView newView() {
		return new ThirdPayItemView(uiBuilder, font, labelColor, normalColor, selectedColor, Color.GRAY, selectedColor);
	}

	/**
	 * The new sizes pass through scaleFont. Returns this for chaining, as does setScaleMargin.
	 */
	public ThirdPayViewFactory setScaleDefaultSize(int dw, int dh) {
		this.defaultWidth = uiBuilder.scaleFont(dw);
		this.defaultHeight = uiBuilder.scaleFont(dh);
		return this;
	}

	public ThirdPayViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = uiBuilder.scaleFont(xMargin);
		this.yMargin = uiBuilder.scaleFont(yMargin);
		return this;
	}
}

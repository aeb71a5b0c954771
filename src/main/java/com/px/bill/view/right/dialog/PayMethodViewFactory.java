package com.px.bill.view.right.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

/**
 * Builds the pay method tiles of the pay screen's dialogs (pay methods, coupons, member card
 * pays): name and amount in the label colour, on the normal or the picked colour, grey when the
 * method can't be used, its state in the picked colour.
 */
public class PayMethodViewFactory extends SimpleViewFactory<PayMethodView> {

	private final UiBuilder uiBuilder;

	private TextStyle btFont;

	private final Color labelColor;

	private final Color normalColor;

	private final Color selectedColor;

	public PayMethodViewFactory(UiBuilder ui, Color labelColor, Color normalColor, Color selectedColor) {
		super(ui, 140, 50, 10, 10);
		this.uiBuilder = ui;
		this.btFont = ui.newScaleFont(18);
		this.labelColor = labelColor;
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;
	}

	@Override
	public PayMethodView newView() {
		// Each tile takes the font current at its creation.
		return new PayMethodView(uiBuilder, btFont, labelColor, normalColor, selectedColor, Color.GRAY, selectedColor);
	}

	/**
	 * The new sizes pass through scaleFont. Returns this for chaining, as does setScaleMargin.
	 */
	public PayMethodViewFactory setScaleDefaultSize(int dw, int dh) {
		this.defaultWidth = uiBuilder.scaleFont(dw);
		this.defaultHeight = uiBuilder.scaleFont(dh);
		return this;
	}

	public PayMethodViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = uiBuilder.scaleFont(xMargin);
		this.yMargin = uiBuilder.scaleFont(yMargin);
		return this;
	}

	public void setBtFont(TextStyle btFont) {
		this.btFont = btFont;
	}
}

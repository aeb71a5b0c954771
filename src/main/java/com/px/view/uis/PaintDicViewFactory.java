/*
 * Builds PaintSelectItemView items for a paged view, giving each one the factory's font, normal
 * and selected colors and border size. By default items are 140 by 50 with a font of 16 and
 * margins of 10, passed to SimpleViewFactory. The chaining setters store sizes, margins and font
 * scaled through the UiBuilder. newView reads the current settings, so changes reach only views
 * created afterwards.
 */
package com.px.view.uis;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;

public class PaintDicViewFactory extends SimpleViewFactory<PaintSelectItemView> {

	private static final String TAG = "PaintDicViewFactory";

	protected TextStyle btFont;

	protected final Color normalColor;

	protected final Color selectedColor;

	private int borderSize = 6;

	protected final UiBuilder uiBuilder;

	public PaintDicViewFactory(UiBuilder ui) {
		this(ui, 140, 50);
	}

	public PaintDicViewFactory(UiBuilder ui, int dw, int dh) {
		this(ui, dw, dh, 16);
	}

	public PaintDicViewFactory(UiBuilder ui, int dw, int dh, int fontSize) {
		super(ui, dw, dh, 10, 10);
		this.uiBuilder = ui;
		btFont = ui.newScaleFont(fontSize);
		normalColor = new Color(0xffdedee7);
		selectedColor = new Color(0xfff08914);
	}

	@Override
	public PaintSelectItemView newView() {
		return new PaintSelectItemView(uiBuilder, btFont, normalColor, selectedColor, borderSize);
	}

	public PaintDicViewFactory setScaleDefaultSize(int dw, int dh) {
		// Overwrites the inherited default size with values scaled through scaleFont.
		this.defaultWidth = uiBuilder.scaleFont(dw);
		this.defaultHeight = uiBuilder.scaleFont(dh);
		return this;
	}

	public PaintDicViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = uiBuilder.scaleFont(xMargin);
		this.yMargin = uiBuilder.scaleFont(yMargin);
		return this;
	}

	/**
	 * Not scaled, unlike the other setters; it is used only by views created after the call.
	 */
	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setBtFont(TextStyle btFont) {
		this.btFont = btFont;
	}

	public PaintDicViewFactory setScaleFontSize(int fontSize) {
		this.btFont = uiBuilder.newScaleFont(fontSize);
		return this;
	}
}

package com.px.bill.view.right.dialog.groupon;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.UiBuilder;
import com.px.view.uis.SimpleViewFactory;

/**
 * Builds the groupon tiles of the groupon dialogs: the name in the label colour, the money in
 * grey, the state in orange; the tile on the normal colour, framed in the selected colour when
 * picked, and the normal colour half transparent with a cross when it can't be used.
 */
public class GrouponViewFactory extends SimpleViewFactory<GrouponView> {

	private final UiBuilder uiBuilder;

	private final TextStyle nameFont;

	private final Color nameColor;

	private final Color normalBackGround;

	private final Color selected;

	private final Color selectedBkColor;

	private final Color moneyColor = new Color(0xFF626675);

	private final Color stateColor = new Color(0xfff08914);

	private final Color disableBackGround;

	public GrouponViewFactory(UiBuilder ui, Color labelColor, Color normalColor, Color selectedColor) {
		super(ui, 151, 40, 9, 10);
		this.uiBuilder = ui;
		this.nameFont = ui.newScaleFont(20);
		this.nameColor = labelColor;
		this.normalBackGround = normalColor;
		this.selectedBkColor = normalColor;
		this.selected = selectedColor;
		// The normal colour's RGB with alpha 0x88.
		this.disableBackGround = new Color(normalColor.getArgb() & 0xffffff | 0x88000000, true);
	}

	@Override
	public GrouponView newView() {
		return new GrouponView(uiBuilder, this);
	}

	/**
	 * The new sizes pass through scaleFont. Returns this for chaining, as does setScaleMargin.
	 */
	public GrouponViewFactory setScaleDefaultSize(int dw, int dh) {
		this.defaultWidth = uiBuilder.scaleFont(dw);
		this.defaultHeight = uiBuilder.scaleFont(dh);
		return this;
	}

	public GrouponViewFactory setScaleMargin(int xMargin, int yMargin) {
		this.xMargin = uiBuilder.scaleFont(xMargin);
		this.yMargin = uiBuilder.scaleFont(yMargin);
		return this;
	}

	public TextStyle getNameFont() {
		return nameFont;
	}

	public Color getNameColor() {
		return nameColor;
	}

	public Color getMoneyColor() {
		return moneyColor;
	}

	public Color getStateColor() {
		return stateColor;
	}

	public Color getSelectedBkColor() {
		return selectedBkColor;
	}

	public Color getSelected() {
		return selected;
	}

	public Color getNormalBackGround() {
		return normalBackGround;
	}

	public Color getDisableBackGround() {
		return disableBackGround;
	}
}

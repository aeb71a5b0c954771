package com.px.vip.view.dialog;

import unnamed.TextStyle;
import com.chen.iui.UiBuilder;

/**
 * A row of the card list of VipLossView (VipCardRowView): card number (twice as wide), deposit and
 * card type; grey while the card is the selected one. A click on the row selects its card.
 */
public class VipLossCardView extends VipCardRowView<VipLossCardData> {

	public VipLossCardView(UiBuilder ui, TextStyle font) {
		super(ui, font);
	}
}

package com.px.vip.view.dialog;

import com.px.vip.Vip;

/**
 * One unused member card in the card list of VipLossView: card number, deposit and card type,
 * marked while it is the view's selected card; a click selects it.
 */
public class VipLossCardData extends VipCardData {

	private final VipLossView view;

	public VipLossCardData(Vip vip, VipLossView view) {
		super(vip);
		this.view = view;
	}

	@Override
	public boolean isSelected() {
		return getVip() == view.getSelectedVipCard();
	}

	@Override
	public void onClick() {
		view.onSelectVipCard(getVip());
	}
}

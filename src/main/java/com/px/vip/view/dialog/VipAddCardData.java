package com.px.vip.view.dialog;

import com.px.vip.Vip;

/**
 * One unused member card in the card list of VipAddView: card number, deposit and card type,
 * marked while it is the view's selected card; a click selects it.
 */
public class VipAddCardData extends VipCardData {

	private final VipAddView view;

	public VipAddCardData(Vip vip, VipAddView view) {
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

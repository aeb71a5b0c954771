package com.px.vip.view.dialog;

import com.chen.util.NumTool;
import com.px.vip.Vip;

/**
 * One unused member card in the card list of VipAddView: card number, deposit and card type,
 * marked while it is the view's selected card; a click selects it.
 */
public class VipAddCardData {

	private final Vip vip;
	private final VipAddView view;

	public VipAddCardData(Vip vip, VipAddView view) {
		this.vip = vip;
		this.view = view;
	}

	public String getCardId() {
		return vip.getId();
	}

	public String getDeposit() {
		return NumTool.floatString(vip.getDeposit());
	}

	public String getCardType() {
		return vip.getLevel();
	}

	public boolean isSelected() {
		return vip == view.getSelectedVipCard();
	}

	public void onClick() {
		view.onSelectVipCard(vip);
	}

	public Vip getVip() {
		return vip;
	}
}

package com.px.vip.view.dialog;

import com.chen.util.NumTool;
import com.px.vip.Vip;

/**
 * One unused member card in a card list of the member dialogs (VipAddCardData, VipLossCardData):
 * card number, deposit and card type; its view tells whether it is the selected card and takes the
 * click that selects it.
 */
public abstract class VipCardData {

	private final Vip vip;

	protected VipCardData(Vip vip) {
		this.vip = vip;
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

	public abstract boolean isSelected();

	public abstract void onClick();

	public Vip getVip() {
		return vip;
	}
}

package com.px.view.vip;

import com.px.vip.Vip;

/**
 * One match of the member search: the member, the text that matched (card number or phone) and
 * what it is; choosing it hands the member to the search.
 */
public class VipSelectItem {

	private final VipSelectListener listener;
	private final Vip vip;
	private final String matchId;
	private final String matchName;

	public VipSelectItem(VipSelectListener listener, Vip vip, String matchId, String matchName) {
		this.listener = listener;
		this.vip = vip;
		this.matchId = matchId;
		this.matchName = matchName;
	}

	public Vip getVip() {
		return vip;
	}

	public String getMatchId() {
		return matchId;
	}

	public String getMatchName() {
		return matchName;
	}

	public void onSelect() {
		listener.onSelectVip(matchId, vip);
	}
}

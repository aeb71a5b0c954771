package com.px.view.vip;

import com.px.vip.Vip;

/**
 * Told which member was picked for the text searched (matchId).
 */
public interface VipSelectListener {

    void onSelectVip(String matchId, Vip vip);
}

package com.px.db;

import com.px.duty.VipDuty;
import com.px.vip.VipCharge;

/**
 * The member part of a daily sheet or a duty, as the vip module fills it for a time span
 * (VipModule.getVipDuty): each member recharge of the span is added to the VipDuty it was made
 * for, its money to the recharges, its gift money and gift score to the gifts.
 */
public class VipDutyInfo implements DataTravoler<VipCharge> {

	private final VipDuty vipDuty;

	public VipDutyInfo(VipDuty vipDuty) {
		this.vipDuty = vipDuty;
	}

	@Override
	public boolean processOrder(VipCharge charge) {
		if (charge != null) {
			vipDuty.setVipRechargeCount(vipDuty.getVipRechargeCount() + charge.getMoney());
			vipDuty.setVipRechargeGiftMoney(vipDuty.getVipRechargeGiftMoney() + charge.getGiftMoney());
			vipDuty.setVipRechargeGiftScore(vipDuty.getVipRechargeGiftScore() + charge.getScore());
		}
		return true;
	}

	@Override
	public void end() {
	}
}

package com.px.db;

import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

/**
 * A pre-ordered phone order to book and bill at once (the order service's billPreOrder): the order,
 * the coupons and pays it was paid with, and the member's id. The program's version keeps it as
 * unnamed.BillPreOrderArg over its own order and pay types.
 */
public class BillPreOrderArg {

	private final ServerOrder phoneOrder;
	private final Coupon[] coupons;
	private final Pay[] pays;
	private String vipId;

	public BillPreOrderArg(ServerOrder phoneOrder, Coupon[] coupons, Pay[] pays) {
		this.phoneOrder = phoneOrder;
		this.coupons = coupons;
		this.pays = pays;
	}

	public ServerOrder getPhoneOrder() {
		return phoneOrder;
	}

	public Coupon[] getCoupons() {
		return coupons;
	}

	public Pay[] getPays() {
		return pays;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}
}

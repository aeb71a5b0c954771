package com.px.vip;

/**
 * A pay method a member recharge may be paid with, as the CRM cloud lists it: its id, name, pay
 * type (0 cash, 1 bank card, 6 WeChat, 7 Alipay, 8 third party ...) and, for cards and third-party
 * pays, the pay channel they are grouped by.
 */
public class VipRechargePayMethod {
	private int payMehtodId;
	private String payMethodName;
	private int payMethodRType;
	private String payTye;

	public VipRechargePayMethod() {
	}

	public VipRechargePayMethod(int payMethodRType, String payMethodName, int payMehtodId, String payTye) {
		this.payMethodRType = payMethodRType;
		this.payMethodName = payMethodName;
		this.payMehtodId = payMehtodId;
		this.payTye = payTye;
	}

	public int getPayMehtodId() {
		return payMehtodId;
	}

	public void setPayMehtodId(int payMehtodId) {
		this.payMehtodId = payMehtodId;
	}

	public String getPayMethodName() {
		return payMethodName;
	}

	public void setPayMethodName(String payMethodName) {
		this.payMethodName = payMethodName;
	}

	public int getPayMethodRType() {
		return payMethodRType;
	}

	public void setPayMethodRType(int payMethodRType) {
		this.payMethodRType = payMethodRType;
	}

	public String getPayTye() {
		return payTye;
	}

	public void setPayTye(String payTye) {
		this.payTye = payTye;
	}
}

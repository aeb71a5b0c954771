package com.px.service.table;

/**
 * The server's bill result in yuan (floats), as AccuracyBillCalc.newBillCalcResult converts it from
 * the calculator's long result (com.px.calc.BillCalcResult): need, the amount after discounts,
 * after the wipe, and each discount share.
 */
public class BillCalcResult {
	private int method;
	private float need;
	private float discountEndMoney;
	private float wipeEndMoney;
	private float gift;
	private float vipDiscount;
	private float partDiscount;
	private float fullDiscount;
	private float singleDiscount;
	private float serviceCharge;
	private float comboDiscount;
	private float minMoney;
	private float timeDiscountMoney;
	private float clientTimeDiscount;
	/** The coupons' shares of the service charge and of each discount. */
	private float couponServiceCharge;
	private float couponVipDiscount;
	private float couponPartDiscount;
	private float couponFullDiscount;
	private float couponSingleDiscount;

	public BillCalcResult(int method, float need, float discountEndMoney, float wipeEndMoney, float gift,
			float vipDiscount, float partDiscount, float fullDiscount, float singleDiscount,
			float serviceCharge, float comboDiscount, float minMoney, float timeDiscountMoney,
			float clientTimeDiscount) {
		this.method = method;
		this.need = need;
		this.discountEndMoney = discountEndMoney;
		this.wipeEndMoney = wipeEndMoney;
		this.gift = gift;
		this.vipDiscount = vipDiscount;
		this.partDiscount = partDiscount;
		this.fullDiscount = fullDiscount;
		this.singleDiscount = singleDiscount;
		this.serviceCharge = serviceCharge;
		this.comboDiscount = comboDiscount;
		this.minMoney = minMoney;
		this.timeDiscountMoney = timeDiscountMoney;
		this.clientTimeDiscount = clientTimeDiscount;
	}

	public int getMethod() {
		return method;
	}

	public float getNeed() {
		return need;
	}

	public float getDiscountEndMoney() {
		return discountEndMoney;
	}

	public void setDiscountEndMoney(float discountEndMoney) {
		this.discountEndMoney = discountEndMoney;
	}

	public float getWipeEndMoney() {
		return wipeEndMoney;
	}

	public void setWipeEndMoney(float wipeEndMoney) {
		this.wipeEndMoney = wipeEndMoney;
	}

	public float getGift() {
		return gift;
	}

	public float getVipDiscount() {
		return vipDiscount;
	}

	public float getPartDiscount() {
		return partDiscount;
	}

	public void setPartDiscount(float partDiscount) {
		this.partDiscount = partDiscount;
	}

	public float getFullDiscount() {
		return fullDiscount;
	}

	public void setFullDiscount(float fullDiscount) {
		this.fullDiscount = fullDiscount;
	}

	public float getSingleDiscount() {
		return singleDiscount;
	}

	public void setSingleDiscount(float singleDiscount) {
		this.singleDiscount = singleDiscount;
	}

	public float getServiceCharge() {
		return serviceCharge;
	}

	public float getComboDiscount() {
		return comboDiscount;
	}

	public void setComboDiscount(float comboDiscount) {
		this.comboDiscount = comboDiscount;
	}

	public float getMinMoney() {
		return minMoney;
	}

	public float getTimeDiscountMoney() {
		return timeDiscountMoney;
	}

	public void setTimeDiscountMoney(float timeDiscountMoney) {
		this.timeDiscountMoney = timeDiscountMoney;
	}

	public float getClientTimeDiscount() {
		return clientTimeDiscount;
	}

	public float getCouponServiceCharge() {
		return couponServiceCharge;
	}

	public float getCouponVipDiscount() {
		return couponVipDiscount;
	}

	public float getCouponPartDiscount() {
		return couponPartDiscount;
	}

	public float getCouponFullDiscount() {
		return couponFullDiscount;
	}

	public float getCouponSingleDiscount() {
		return couponSingleDiscount;
	}

	/** Sets the coupons' shares of the service charge and of the member, scheme, whole-bill and food discounts. */
	public void setCouponDiscounts(float couponServiceCharge, float couponVipDiscount, float couponPartDiscount,
			float couponFullDiscount, float couponSingleDiscount) {
		this.couponServiceCharge = couponServiceCharge;
		this.couponVipDiscount = couponVipDiscount;
		this.couponPartDiscount = couponPartDiscount;
		this.couponFullDiscount = couponFullDiscount;
		this.couponSingleDiscount = couponSingleDiscount;
	}

	@Override
	public String toString() {
		return "BillCalcResult [method=" + method + ", need=" + need + ", discountEndMoney=" + discountEndMoney
				+ ", wipeEndMoney=" + wipeEndMoney + ", gift=" + gift + ", vipDiscount=" + vipDiscount
				+ ", partDiscount=" + partDiscount + ", fullDiscount=" + fullDiscount + ", singleDiscount="
				+ singleDiscount + ", serviceCharge=" + serviceCharge + ", comboDiscount=" + comboDiscount
				+ ", minMoney=" + minMoney + ", timeDiscountMoney=" + timeDiscountMoney + ", clientTimeDiscount="
				+ clientTimeDiscount + "]";
	}
}

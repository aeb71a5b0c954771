/*
 * Holds the numbers of one bill calculation as long amounts, with no record of which discount
 * scheme produced them. BillCalc.getResult fills it through the 19-argument constructor, while the
 * one-argument constructor starts every amount at 0 for callers that set values one by one. Only
 * the wipe method is fixed at construction; every other field has a getter and a setter with no
 * checks.
 */
package com.px.calc;

/**
 * 账单计算结果，只保留数值，
 * 每个都是long类型
 *
 */
public class BillCalcResult {
	
	private static final String TAG = "BillCalcResult";
	/**
	 * 消费
	 */
	private long need;
	/**
	 * 折后
	 */
	private long discountEndMoney ;
	/**
	 * 抹零后
	 */
	private long wipeEndMoney ;
	/**
	 * 赠送
	 */
	private long gift ;
	/**
	 * 会员折
	 */
	private long vipDiscount ;
	/**
	 * 方案折
	 */
	private long partDiscount ;
	/**
	 * 全单折
	 */
	private long fullDiscount ;
	/**
	 * 单菜折
	 */
	private long singleDiscount ;
	/**
	 * 服务费
	 */
	private long serviceCharge ;
	/**
	 * 套餐折
	 */
	private long comboDiscount ;
	/**
	 * 最低消费
	 */
	private long minMoney ;
	/**
	 * 时段折
	 */
	private long timeDiscountMoney ;
	/**
	 * 收银时段折
	 */
	private long clientTimeDiscount ;
	
	/**
	 * Coupon-related amounts; they stay 0 unless the 19-argument constructor or their setters
	 * provide them.
	 */
	private long couponServiceCharge = 0L ;
	private long couponVipDiscount = 0L ;
	private long couponPartDiscount = 0L ;
	private long couponFullDiscount = 0L ;
	private long couponSingleDiscount = 0L ;
	
	/**
	 * No constructor sets this; only setWipeMoney changes it from 0.
	 */
	private long wipeMoney = 0L ;
	
	/**
	 * The wipe method code the amounts were computed with: rounding kind in the low two bits, step
	 * multiplier above them.
	 */
	private final int method ;
	
	/**
	 * Every amount starts at 0.
	 */
	public BillCalcResult(int method){
		this.method = method ;
	}
	
	/**
	 * Leaves the five coupon amounts and wipeMoney at 0.
	 */
	public BillCalcResult(int method, long need, long discountEndMoney, long wipeEndMoney, long gift, long vipDiscount, long partDiscount, long fullDiscount, long singleDiscount, long serviceCharge, long comboDiscount, long minMoney, long timeDiscountMoney, long clientTimeDiscount) {
		super();
		this.method = method ;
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
	
	
	/**
	 * All amounts are long and positional, so swapping two arguments still compiles; BillCalc
	 * passes need, the discounted total and the wiped total with take-out money added, and the
	 * preferential discount subtracted from the latter two.
	 */
	public BillCalcResult(int method, long need, long discountEndMoney, long wipeEndMoney, long gift, long vipDiscount, long partDiscount, long fullDiscount, long singleDiscount, long serviceCharge, long comboDiscount, long minMoney, long timeDiscountMoney, long clientTimeDiscount, long couponServiceCharge, long couponVipDiscount, long couponPartDiscount, long couponFullDiscount, long couponSingleDiscount) {
		super();
		this.method = method ;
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
		this.couponServiceCharge = couponServiceCharge;
		this.couponVipDiscount = couponVipDiscount;
		this.couponPartDiscount = couponPartDiscount;
		this.couponFullDiscount = couponFullDiscount;
		this.couponSingleDiscount = couponSingleDiscount;
	}
	
	/**
	 * BillCalc sets this to the used price plus gift money plus take-out meal and delivery money.
	 */
	public long getNeed() {
		return need;
	}
	public void setNeed(long need) {
		this.need = need;
	}
	public long getDiscountEndMoney() {
		return discountEndMoney;
	}
	public void setDiscountEndMoney(long discountEndMoney) {
		this.discountEndMoney = discountEndMoney;
	}
	/**
	 * From BillCalc: rounded total minus manual wipe, plus take-out money, minus 100 times the
	 * preferential discount; gift money is not included.
	 */
	public long getWipeEndMoney() {
		return wipeEndMoney;
	}
	public void setWipeEndMoney(long wipeEndMoney) {
		this.wipeEndMoney = wipeEndMoney;
	}
	public long getGift() {
		return gift;
	}
	public void setGift(long gift) {
		this.gift = gift;
	}
	public long getVipDiscount() {
		return vipDiscount;
	}
	public void setVipDiscount(long vipDiscount) {
		this.vipDiscount = vipDiscount;
	}
	public long getPartDiscount() {
		return partDiscount;
	}
	public void setPartDiscount(long partDiscount) {
		this.partDiscount = partDiscount;
	}
	public long getFullDiscount() {
		return fullDiscount;
	}
	public void setFullDiscount(long fullDiscount) {
		this.fullDiscount = fullDiscount;
	}
	public long getSingleDiscount() {
		return singleDiscount;
	}
	public void setSingleDiscount(long singleDiscount) {
		this.singleDiscount = singleDiscount;
	}
	/**
	 * BillCalc passes its service charge before couponServiceCharge is taken off.
	 */
	public long getServiceCharge() {
		return serviceCharge;
	}
	public void setServiceCharge(long serviceCharge) {
		this.serviceCharge = serviceCharge;
	}
	public long getComboDiscount() {
		return comboDiscount;
	}
	public void setComboDiscount(long comboDiscount) {
		this.comboDiscount = comboDiscount;
	}
	/**
	 * Copied from order.getMinMoney() by BillCalc.
	 */
	public long getMinMoney() {
		return minMoney;
	}
	public void setMinMoney(long minMoney) {
		this.minMoney = minMoney;
	}
	public long getTimeDiscountMoney() {
		return timeDiscountMoney;
	}
	public void setTimeDiscountMoney(long timeDiscountMoney) {
		this.timeDiscountMoney = timeDiscountMoney;
	}
	/**
	 * BillCalc passes the time discount of used orders plus that of orders whose price was not
	 * used.
	 */
	public long getClientTimeDiscount() {
		return clientTimeDiscount;
	}
	public void setClientTimeDiscount(long clientTimeDiscount) {
		this.clientTimeDiscount = clientTimeDiscount;
	}
	
	public long getCouponServiceCharge() {
		return couponServiceCharge;
	}

	public void setCouponServiceCharge(long couponServiceCharge) {
		this.couponServiceCharge = couponServiceCharge;
	}

	public long getCouponVipDiscount() {
		return couponVipDiscount;
	}

	public void setCouponVipDiscount(long couponVipDiscount) {
		this.couponVipDiscount = couponVipDiscount;
	}

	public long getCouponPartDiscount() {
		return couponPartDiscount;
	}

	public void setCouponPartDiscount(long couponPartDiscount) {
		this.couponPartDiscount = couponPartDiscount;
	}

	public long getCouponFullDiscount() {
		return couponFullDiscount;
	}

	public void setCouponFullDiscount(long couponFullDiscount) {
		this.couponFullDiscount = couponFullDiscount;
	}

	public long getCouponSingleDiscount() {
		return couponSingleDiscount;
	}

	public void setCouponSingleDiscount(long couponSingleDiscount) {
		this.couponSingleDiscount = couponSingleDiscount;
	}

	public long getWipeMoney() {
		return wipeMoney;
	}

	public void setWipeMoney(long wipeMoney) {
		this.wipeMoney = wipeMoney;
	}

	public int getMethod() {
		return method;
	}
	
	/**
	 * Prints only the thirteen amounts with their Chinese labels; the method, coupon amounts and
	 * wipeMoney are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder()
				.append("BillCalcResult{")
				.append("消费=").append(need)
				.append(", 折后=").append(discountEndMoney)
				.append(", 抹零后=").append(wipeEndMoney)
				.append(", 赠送=").append(gift)
				.append(", 会员折=").append(vipDiscount)
				.append(", 方案折=").append(partDiscount)
				.append(", 全单折=").append(fullDiscount)
				.append(", 单菜折=").append(singleDiscount)
				.append(", 服务费=").append(serviceCharge)
				.append(", 套餐折=").append(comboDiscount)
				.append(", 最低消费=").append(minMoney)
				.append(", 时段折=").append(timeDiscountMoney)
				.append(", 收银时段折=").append(clientTimeDiscount)
				.append('}').toString() ;
	}
}

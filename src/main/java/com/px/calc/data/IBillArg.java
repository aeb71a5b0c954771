/*
 * Supplies the inputs a bill calculation reads: service charge, wipe amount, VIP and coupon flags,
 * VIP, single, whole-bill and partial discounts, and payments.
 */
package com.px.calc.data;

import com.px.client.SingleDiscount;
import com.px.order.Pay;
import com.px.pay.DisCount;
import com.px.pay.ServiceCharge;

/**
 * 账单计算的参数
 */
public interface IBillArg {

	ServiceCharge getServiceCharge();
	
	long getWipe();
	
	boolean isUseOrderSingleDiscount();
	
	boolean isVip();
	
	boolean haveCouponPay();
	
	boolean isUseVipPrice();
	
	DisCount getVipDiscount();
	
	SingleDiscount[] getSingleDiscounts();
	
	DisCount getAllDiscount();	
	
	DisCount[] getPartDiscounts();
	
	long getPayMoney(int bill);
	
	Pay[] getPays();
}

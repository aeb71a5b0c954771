/*
 * Declares coupon operations: listing coupons for a brand and order, checking and then applying
 * coupons against an order and its money, and listing, applying and returning CRM coupons.
 */
package com.px.cloud.client;

import com.chen.json.JsonObject;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import unnamed.CloudUseCouponResult;
import com.px.order.ServerOrder;
import com.px.pay.Coupon;

public interface CouponClient {
	public abstract CloudGetCouponResult listCoupon(String brand, String orderNo);
	/**
	 * 检查用券
	 * @param order
	 * @param orderMoney
	 * @param coupons
	 * @return
	 */
	public abstract CloudUseCouponResult checkUseCoupon(ServerOrder order,double orderMoney,Coupon[] coupons);
	/**
	 * 用券
	 * @param order
	 * @param orderMoney
	 * @param coupons
	 * @return
	 */
	public abstract CloudUseCouponResult useCoupon(ServerOrder order,double orderMoney,Coupon[] coupons);
	
	/**
	 * Both CRM listing and using take a raw JsonObject instead of typed arguments, so the caller
	 * builds the request fields.
	 */
	public abstract CloudGetCrmCouponResult listCrmCoupon(JsonObject jsonObject);

	public abstract CloudUseCouponResult useCrmCoupon(JsonObject jsonObject);

	/**
	 * Returning CRM coupons names them by an id array, with the order id and a return message.
	 */
	public abstract CloudUseCouponResult retUseCrmCoupon(long[] couponIds, long orderId, String returnMessage);
}

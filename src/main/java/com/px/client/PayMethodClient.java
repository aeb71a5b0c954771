package com.px.client;

import unnamed.KickbackPayResult;
import unnamed.RecordCursor;
import unnamed.TradeResult;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.pay.GrouponChecker;

/**
 * The local server's pay requests (message type 156) that the bill screens send: the coupons of a
 * member or code for a bill, the group-buying checker, and paying by the customer's pay code. PayMethodClientImpl sends them on the
 * client's session.
 */
public interface PayMethodClient extends RecordCursor {
	/** The cloud coupons of this code for the bill (156/25); null when the server answers none. */
	CloudGetCouponResult listCoupon(String code, String billId);

	/** The CRM coupons of this code or mobile for the bill (156/41); null when the server answers none. */
	CloudGetCrmCouponResult listCrmCoupon(String queryCode, String billId);

	/** The group-buying checker the server holds (156/31); null when it cannot be read. */
	GrouponChecker getGrouponChecker();

	/**
	 * Pays this amount (in cents) of the bill with the customer's pay code (156/27); with noCheck
	 * the server books a payment the cloud has already confirmed. Null when no result came.
	 */
	KickbackPayResult requestKickbackPay(int money, String billId, String code, boolean noCheck);

	/** Asks the cloud how a pay-code payment of the bill stands (156/35): pay type 6 WeChat, 7 Alipay. Null when no result came. */
	TradeResult queryKickBackPayResult(String billId, int payType, String orderId);
}

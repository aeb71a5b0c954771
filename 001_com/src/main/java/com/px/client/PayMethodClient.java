package com.px.client;

import unnamed.RecordCursor;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudGetCrmCouponResult;
import com.px.pay.GrouponChecker;

/**
 * The local server's pay requests (message type 156) that the bill screens send: the coupons of a
 * member or code for a bill, and the group-buying checker. PayMethodClientImpl sends them on the
 * client's session.
 */
public interface PayMethodClient extends RecordCursor {
	/** The cloud coupons of this code for the bill (156/25); null when the server answers none. */
	CloudGetCouponResult listCoupon(String code, String billId);

	/** The CRM coupons of this code or mobile for the bill (156/41); null when the server answers none. */
	CloudGetCrmCouponResult listCrmCoupon(String queryCode, String billId);

	/** The group-buying checker the server holds (156/31); null when it cannot be read. */
	GrouponChecker getGrouponChecker();
}

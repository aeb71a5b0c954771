package com.px.client;

import unnamed.RecordCursor;
import com.px.order.ServerOrder;

/**
 * The local server's phone order requests (message type 159, the server's WebOrderHandler) that
 * the 2.28 order and phone order screens send: confirming a phone order into its table's order and
 * listing the phone orders of a period. WebServiceClientImpl sends them on the client's session.
 */
public interface WebServiceClient extends RecordCursor {
	/** Confirms the phone order of this bill with the order's dishes (159/27, CONFIRM_ORDER); the reply's values, null when none. */
	String[] confirmOrder(String billId, ServerOrder order, boolean printKitchen);

	/** The phone orders between the two times, a page of them (159/29, LIST_PHONE_ORDER); empty when none. */
	ServerOrder[] listOrderInfo(long start, long end, int pageIndex, int pageSize);
}

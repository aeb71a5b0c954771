package com.px.client;

import unnamed.OutOrderInfo;
import unnamed.RecordCursor;
import com.px.cloud.db.vip.CloudOpRet;

/**
 * The local server's take-out order requests (message type 163, the server's OutOrderHandler)
 * that the 2.28 take-out screens send: the take-out orders of a period and cancelling one with a
 * reason. OutOrderClientImpl sends them on the client's session.
 */
public interface OutOrderClient extends RecordCursor {
	/** The take-out orders between the two times, a page of them (163/7, LIST); empty when none. */
	OutOrderInfo[] list(long startTime, long endTime, int start, int size);

	/** Cancels the take-out order with this reason (163/13, CANCEL); the cloud's answer, null when none came. */
	CloudOpRet cancelOutOrder(String orderId, String reason);
}

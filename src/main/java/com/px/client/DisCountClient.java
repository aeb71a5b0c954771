package com.px.client;

import unnamed.Promotion;
import unnamed.RecordCursor;
import unnamed.ServiceCharge;

/**
 * The local server's discount requests (message type 145, the server's DiscountHandler) that the
 * 2.28 pay module sends: the discount schemes and the service charges. DisCountClientImpl sends
 * them on the client's session.
 */
public interface DisCountClient extends RecordCursor {
	/** The discount schemes, a page of them (145/7, LIST); empty when none, null when they cannot be read. */
	Promotion[] list(int start, int count);

	/** The service charges, a page of them (145/13, LIST_SERVICE_CHARGE); empty when none. */
	ServiceCharge[] listServiceCharges(int start, int count);
}

package com.px.client;

import unnamed.CustomerRecord;
import unnamed.OrderParams;
import unnamed.RecordCursor;
import com.px.order.ServerOrder;

/**
 * The local server's joined-table requests (message type 171, the server's JoinTableHandler) that
 * the 2.28 order and bill screens send for a joined table: ordering, billing, pre-print, taking
 * back a gift or a return. JoinTableClientImpl sends them on the client's session.
 */
public interface JoinTableClient extends RecordCursor {
	/** The last request's error code, 0 when it succeeded. */
	int getState();

	/** Orders the dishes for the joined table (171/23, ORDER_FOOD); the reply's values, null when none. */
	String[] orderFood(long joinTableId, ServerOrder order, boolean printKitchen);

	/** Orders and returns the joined table's bill (171/55, ORDER_AND_GET_CLIENT_ORDER); on an error the reply's values are its names. */
	CustomerRecord orderAndGetClientOrder(long joinTableId, ServerOrder order, boolean printKitchen);

	/** Bills the joined table (171/45, BILL); the reply's values. */
	String[] bill(String billId, OrderParams billArg);

	/** Pre-prints the joined table's bill (171/49, PRE_PRINT); the reply's values. */
	String[] prePrint(String billId, OrderParams billArg);

	/** Takes back a gift of this merged detail (171/43, CANCEL_GIFT_FOOD). */
	int cancelGiftFood(String billId, String mergeId, float num);

	/** Takes back a return of this merged detail (171/27, CANCEL_CANCEL_FOOD). */
	int cancelCancelFood(String billId, String mergeId, float num);
}

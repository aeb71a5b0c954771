package com.px.client;

import unnamed.CustomerRecord;
import unnamed.OrderParams;
import unnamed.RecordCursor;
import com.px.client.db.ClientBillOrder;
import com.px.duty.DutyInfo;
import com.px.order.ServerOrder;

/**
 * The local server's table and dish operations (message type 155, the server's ServiceHandler)
 * that the 2.28 order and bill screens send: ordering, cancelling a table, clearing its dishes,
 * bill calculation, pre-print and billing, taking back a gift or a return, the event listener.
 * ServiceClientImpl sends them on the client's session.
 */
public interface ServiceClient extends RecordCursor {
	/** The last request's error code, 0 when it succeeded. */
	int getState();

	/** Registers this connection for the server's change events of this kind (155/53, ADD_LISTENER). */
	int addListener(int type);

	/** Cancels the open table (155/23, CANCEL_TABLE). */
	int cancelTable(String tableName);

	/** Clears every dish of the table's order (155/93, CLEAR_FOOD). */
	int clearFood(String tableName);

	/** Orders the dishes of the order (155/27, ORDER); the reply's values (the bill id first), null when none. */
	String[] order(ServerOrder order, boolean printKitchen);

	/** Orders and returns the table's bill as it then stands (155/109, ORDER_AND_GET_CLIENT_ORDER); on an error the reply's values are its names. */
	CustomerRecord orderAndGetClientOrder(ServerOrder order, boolean printKitchen);

	/** The open bill of the table (155/107, GET_CLIENT_ORDER); null when it cannot be read. */
	ClientBillOrder getClientOrder(String tableName);

	/** The open bill of the table whatever its table state (155/119); null when it cannot be read. */
	ClientBillOrder getClientOrderBefor(String tableName);

	/** The bill ids of the table (155/43, LIST_ORDER). */
	String[] getOrderIds(String tableName);

	/** Calculates the bill with these bill arguments (155/49, CALC_BILL); the reply's values. */
	String[] calcBill(String billId, BillArg billArg, int type, boolean save);

	/** Bills the table's order (155/47, BILL); the reply's values. */
	String[] bill(String billId, OrderParams billArg);

	/** Pre-prints the bill (155/51, PRE_PRINT); the reply's values. */
	String[] prePrint(String billId, OrderParams billArg);

	/** The pre-print receipt as an image (155/51 with a trailing 1); null when none came. */
	byte[] prePrintImg(String billId, OrderParams billArg);

	/** The login user's open shift (155/55, GET_DUTY): with the take-out totals, without the details, without the permission check when noCheck; null when none came (10094: no open shift). */
	DutyInfo loadDuty(String text, boolean queryTakeout, boolean skipDetails, boolean noCheck);

	/** Opens the login user's shift at this shift time with the previous shift's balance and the float (155/37, START_DUTY). */
	int startDuty(String text, String time, double preMoney, double imprestMoney);

	/** Takes back a gift of this detail (155/73, CANCEL_GIFT_FOOD). */
	int cancelGiftFood(String billId, String detailId, float num, boolean byTable, boolean byDetail);

	/** Takes back a return of this detail (155/95, CANCEL_CANCEL_FOOD). */
	int cancelCancelFood(String billId, String detailId, float num, boolean byTable, boolean byDetail);
}

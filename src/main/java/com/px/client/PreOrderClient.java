package com.px.client;

import unnamed.PageListArg;
import unnamed.RecordCursor;
import com.px.preordain.PreordainInfo;

/**
 * The local server's reservation requests (message type 162) that the phone order screens send:
 * the reservations of a period, the third-party ones, and taking one to a table.
 * PreOrderClientImpl sends them on the client's session.
 */
public interface PreOrderClient extends RecordCursor {
	/** The reservations that the list argument asks for (162/15); empty when there are none. */
	PreordainInfo[] listPreordain(PageListArg arg);

	/** The third-party reservations that the list argument asks for (162/27); empty when there are none. */
	PreordainInfo[] listMeiDaPreordain(PageListArg arg);

	/** Takes the reservation to this table (162/29); 0 when done, else the error code. */
	int memoPreordain(String tableName, PreordainInfo preordain);
}

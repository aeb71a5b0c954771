package com.px.client;

import unnamed.PrintState;
import unnamed.RecordCursor;
import com.px.cloud.db.PrintCategory;
import com.px.duty.Duty;
import com.px.print.Print;

/**
 * The local server's printer requests (message type 157) that the 2.28 device, duty and print
 * screens send: the printers and their cash boxes, the printers' run state, the print categories,
 * opening a cash box and reprinting a shift. PrintClientImpl sends them
 * on the client's session.
 */
public interface PrintClient extends RecordCursor {
	/** The printers, a page of them (157/7, LIST). */
	Print[] list(int start, int size);

	/** The printers that drive a cash box, a page of them (157/71). */
	Print[] listMoneyBox(int start, int size);

	/** Adds the cash box behind this printer (157/73). */
	int addMoneyBox(String printId, Print print);

	/** Removes the cash box behind this printer (157/75). */
	int delMoneyBox(String printId, Print print);

	/** The printers' run state (157/11, GET_RUN_STATE). */
	PrintState[] getPrintState();

	/** The print categories (157/59, LIST_PRINTCATEGORY). */
	PrintCategory[] listAllPrintCategory();

	/** Opens the cash box of this printer (157/41, OPEN_BOX). */
	int openBox(String printId);

	/** Prints the hand-over sheet of this shift again (157/93, RE_PRINT_SHIFT). */
	int rePrintShift(String name, Duty duty, float money);

	/** Registers this connection as the till that prints the server's "pos:<devName>:<addr>" printers (157/51, REG_PRINT_DEV). */
	int regPrintDev(String devName);
}

package com.px.module;

import com.chen.module.Module;
import com.px.order.ServerOrder;

/**
 * The temporary order module of the server, as its wrapper in PxModuleManager hands it on: it
 * gives the next serial number of an order (as text).
 */
public interface TempOrderModule extends Module {

	String genSerial();

	/** Puts the order aside (161/25): 0, or the error of its save. */
	int addTempOrder(ServerOrder order);

	/** The orders put aside from start on, at most count (161/27). */
	ServerOrder[] listTempOrder(int start, int count);

	/** How many orders are put aside (161/29). */
	int countTempOrder();

	/** Takes back the order put aside under this serial (161/31): 0, or 10097 when none holds it. */
	int removeTempOrder(int serialId);
}

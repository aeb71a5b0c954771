package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.Session;
import com.px.order.Op;

/**
 * The operation log module of the server, as its wrapper in PxModuleManager hands it on: it logs
 * an operation of a connection's user (or of the system, by name) with its type, its name and up
 * to two arguments (or a time span), lists the operations of a time span, and keeps the operations waiting for the
 * cloud upload.
 */
public interface OpModule extends Module {

	void logOp(Session session, int type, String name, String arg);

	void logOp(Session session, int type, String name, String arg, String arg2);

	/** Logs a query over the time span from startTime to endTime. */
	void logOp(Session session, int type, String name, long startTime, long endTime);

	void logOp(String user, int type, String name, String arg, String arg2);

	Op[] list(long startTime, long endTime);

	Manager<?> getCloudOpManager();
}

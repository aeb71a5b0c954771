package com.px.print;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * The tills that print the server's "pos:<dev>:<addr>" printers, by their print device name (the
 * <dev> of the address: the till's device id, which it stores as printDevId at its device login).
 * A till becomes one when its listener connection registers that name (157/51); a later
 * registration of the name, after the till connected again, takes its place.
 */
public class PrintDevManager {
	private static final String TAG = "PrintDevManager";
	private final Map<String, ClientPrintDev> devs = new HashMap<String, ClientPrintDev>();

	public synchronized ClientPrintDev getDev(String devName) {
		return devs.get(devName);
	}

	/** 157/51: the connection of session prints the tickets of devName; 10006 without a name. */
	public int register(String devName, Session session, MessageSender message) {
		if (StringTool.isEmpty(devName)) {
			return 10006;
		}
		synchronized (this) {
			devs.put(devName, new ClientPrintDev(devName, session, message));
		}
		Log.i(TAG, "print dev %s on %s", devName, session);
		return 0;
	}

	/** 157/53: a till's report of a task sent on the connection of session. */
	public void report(Session session, int taskId, boolean ok, int state) {
		ClientPrintDev[] list;
		synchronized (this) {
			list = devs.values().toArray(new ClientPrintDev[devs.size()]);
		}
		for (ClientPrintDev dev : list) {
			if (dev.getSession() == session) {
				dev.onResult(taskId, ok, state);
			}
		}
	}
}

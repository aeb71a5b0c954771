/*
 * Routes print and cash-box requests for one printer to a client print device, found by a device
 * name parsed from the address string. The constructor drops the first four characters of the
 * address, takes the text before the first colon as the device name and the text after it as the
 * address passed to the device. doPrintTask and openBox are synchronized on the instance, so only
 * one of these requests runs at a time. A separate list tracks registered users, and closeConn()
 * is reached only when the last of them is removed.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.print.ClientPrintDev;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;
import com.px.print.ServerPrintThread;

import java.util.ArrayList;
import java.util.List;

public class PosPrinter {
	private static final String TAG = "NetPrinter";
	private final String key;
	private final String ip;
	private final String devName;
	private final String printIp;

	/**
	 * For "abc:pc1:p2" the name is "pc1:p2", devName is "pc1" and printIp is "p2"; with no colon
	 * devName is null and printIp is the whole name, since indexOf gives -1.
	 */
	public PosPrinter(String key, String ip) {
		this.key = key;
		this.ip = ip;
		String printName = getPrintName(ip);
		devName = getDevName(printName);
		printIp = printName.substring(printName.indexOf(':') + 1);
	}

	public String getKey() {
		return key;
	}

	private String getPrintName(String ip) {
		return ip.substring(4);
	}

	private String getDevName(String printName) {
		int off = printName.indexOf(':');
		// A colon at index 0 also gives null, so an empty device name is never used.
		return off > 0 ? printName.substring(0, off) : null;
	}

	public void closeConn() {
		Log.e(TAG, "close conn %s", ip);
	}

	public boolean checkOpen(PrintThread pt, Print print) {
		return true;
	}

	/**
	 * Returns the device's result directly. Only when no device is found (state 256) or the name
	 * or address is missing (state 512) does it report a state and sleep five seconds before
	 * returning false.
	 */
	public synchronized boolean doPrintTask(ServerPrintThread pt, PrintTask task, Print print, String printType) {
		boolean printData = false;
		try {
			if (devName != null && !StringTool.isEmpty(printIp)) {
				ClientPrintDev dev = pt.getPrintDevManager().getDev(devName);
				if (dev != null) {
					printData = dev.doPrintTask(pt, task, printIp, print);
					return printData;
				}
				pt.updateState(256);
			} else {
				pt.updateState(512);
			}
			if (!printData) {
				Log.e(TAG, "print fail sleep 5000");
				IOTool.safeSleep(5000);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			// An exception is reported as false.
			printData = false;
		}
		return printData;
	}

	public synchronized boolean openBox(Print print, ServerPrintThread pt) {
		if (devName != null && StringTool.isNotEmpty(printIp)) {
			ClientPrintDev dev = pt.getPrintDevManager().getDev(devName);
			if (dev != null) {
				return dev.openBox(printIp, print);
			}
		}
		return false;
	}

	private final List<Object> printTools = new ArrayList<>();

	/**
	 * closeConn() runs only when this removal empties the list, so the last registered user closes
	 * the connection; removing an unregistered object does nothing.
	 */
	public void closeConn(Object printTool) {
		synchronized (printTools) {
			if (printTools.remove(printTool) && printTools.isEmpty()) {
				Log.d(TAG, "printTools empty close conn");
				closeConn();
			}
		}
	}

	/**
	 * Duplicates are ignored, so one removal unregisters an object.
	 */
	public void addConn(Object printTool) {
		synchronized (printTools) {
			if (!printTools.contains(printTool)) {
				printTools.add(printTool);
			}
		}
	}

}

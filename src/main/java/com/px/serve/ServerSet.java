package com.px.serve;

import com.chen.db.DB;
import com.px.module.PxModuleManager;

/**
 * The server's process-wide parts: the discovery answerer that tells the tills where the server is
 * (UDP multicast 230.24.15.11:6403, RestaurantFindServer) and the settings database MainTask keeps
 * here once the modules are in. unnamed.ServiceHolder is the same in the program's version.
 */
public class ServerSet {
	public static DB sdb;
	private static RestaurantFindServer findServer;

	public static synchronized void startSendIpThread(PxModuleManager context) {
		if (findServer == null) {
			findServer = new RestaurantFindServer("230.24.15.11", 6403, context);
			findServer.start();
		}
	}

	public static synchronized void stopSendIpThread() {
		if (findServer != null) {
			findServer.close();
			findServer = null;
		}
	}
}

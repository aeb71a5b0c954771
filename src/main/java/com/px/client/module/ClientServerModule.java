package com.px.client.module;

import com.chen.module.Module;

/**
 * The client's own listener (port 6405), through which the server and the other tills reach this
 * till: bind the port, then startServer runs it until stopServer.
 */
public interface ClientServerModule extends Module {
	/** True when the port was bound. */
	boolean bind(int port);

	void startServer();

	void stopServer();
}

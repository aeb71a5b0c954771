package com.px.module;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.module.Module;
import com.px.serve.SessionListener;
import com.px.session.BaseHandler;

import java.nio.channels.SocketChannel;

/**
 * The server's listener (TCP 6404), as its wrapper in PxModuleManager hands it on: it binds the
 * port, passes each request to the handler added under the request's type, tells the session
 * listeners of connections that come and go, and closes them all when the server stops.
 */
public interface ServerModule extends Module {

	boolean bind(int port);

	void addSessionListener(SessionListener listener);

	void addHandler(BaseHandler handler);

	void closeAllSession();

	/**
	 * Serves the bound port: accepts the tills' connections and hands on their requests until
	 * stopServer.
	 */
	void startServer();

	/**
	 * Stops accepting connections and requests; the sessions are closed by closeAllSession.
	 */
	void stopServer();

	/**
	 * Closes the connections from which nothing came for the settings' session check time
	 * (SessionCheckTask).
	 */
	void closeTimeOutSession();

	/** The call counts and times of the requests served, by type and sub-command. */
	IFaceInvokeWatcher getInvokeWatcher();

	/**
	 * Takes over a connection opened elsewhere (the cloud's proxied connection, MqEventProcess)
	 * and serves it as an accepted one; without a listener it is closed.
	 */
	void bindChannel(SocketChannel channel);
}

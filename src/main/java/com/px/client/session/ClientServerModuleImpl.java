package com.px.client.session;

import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.client.module.ClientServerModule;
import com.px.client.module.PxClientModuleManager;
import com.px.session.ServerModuleImpl;
import com.px.session.ServerSession;

import unnamed.AsyncSession;

/**
 * The client's listener: the server's listener (binding, sessions, handlers by request type) run
 * in the client, where every peer is served without the server's IP filter and the listener stops
 * accepting once the client quits. unnamed.ServerModuleImpl is the same module in the program's
 * version.
 */
public class ClientServerModuleImpl extends ServerModuleImpl implements ClientServerModule {
	private static final String TAG = "ClientServerModuleImpl";
	private PxClientModuleManager context;
	private int sessionId;

	@Override
	public int init(ModuleManager mm) {
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public boolean isValid() {
		return context.getClientRuntimeModule().isQuited();
	}

	@Override
	public void addListener(AsyncSession connection) {
		int id;
		synchronized (this) {
			id = ++sessionId;
		}
		Log.d(TAG, "session %d from %s", id, connection.getSocket().getInetAddress().getHostAddress());
		connection.setDispatcher(new ServerSession(connection, this, id));
	}
}

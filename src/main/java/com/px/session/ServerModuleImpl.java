package com.px.session;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.serve.SessionListener;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AsyncSession;
import unnamed.RequestListener;
import unnamed.ServerConnection;

/**
 * The server's listener ("Server"): binds the port (6404), accepts the tills' connections on the
 * program's NIO server (unnamed.ServerConnection), gives each a ServerSession when the set
 * module's IP filter lets its address in, passes their requests to the handler added under the
 * request's type, and tells the session listeners of each connection that comes or goes.
 * unnamed.ServerModule is the same module in the program's version.
 */
public class ServerModuleImpl implements ServerModule, RequestListener {
	private static final String TAG = "ServerModuleImpl";

	private final HashMap<String, BaseHandler> handlers = new HashMap<String, BaseHandler>(256);
	private final ArrayList<ServerSession> sessions = new ArrayList<ServerSession>(1024);
	private final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>(4);
	private final IFaceInvokeWatcher invokeWatcher = new IFaceInvokeWatcher();
	private PxModuleManager context;
	private ServerConnection serverConnection;
	private int port;
	private int sessionId;

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		return 0;
	}

	/** Binds the port (a listener already there is stopped first); the server runs from startServer. */
	@Override
	public boolean bind(int port) {
		if (serverConnection != null) {
			serverConnection.stop();
			serverConnection = null;
		}
		this.port = port;
		serverConnection = new ServerConnection(this, 1, "网络监听线程");
		serverConnection.startWorker(10, 60 * 1000);
		return serverConnection.bind(port);
	}

	public int getPort() {
		return port;
	}

	@Override
	public void startServer() {
		if (serverConnection != null) {
			Log.i(TAG, "startServer port=%d", port);
			ThreadTool.excute(serverConnection);
		}
	}

	@Override
	public void stopServer() {
		if (serverConnection != null) {
			serverConnection.stop();
		}
	}

	/** The listener stops accepting once the server quits. */
	@Override
	public boolean isValid() {
		return context.getRuntimeModule().isQuited();
	}

	@Override
	public void addListener(ServerConnection connection) {
	}

	/** A connection opened elsewhere is served as an accepted one (IP filter and all); with no listener it is closed. */
	@Override
	public void bindChannel(SocketChannel channel) {
		ServerConnection connection = serverConnection;
		if (connection != null) {
			connection.addConnection(channel);
		} else {
			IOTool.safeClose(channel);
		}
	}

	/** A new connection: served when the IP filter lets its address in, else closed. */
	@Override
	public void addListener(AsyncSession connection) {
		String ip = connection.getSocket().getInetAddress().getHostAddress();
		if (context.getSetModule().checkIp(ip)) {
			int id;
			synchronized (this) {
				id = ++sessionId;
			}
			connection.setDispatcher(new ServerSession(connection, this, id));
		} else {
			Log.i(TAG, "refuse %s", ip);
			connection.close();
		}
	}

	/** A handler replaces the one added before under the same type. */
	@Override
	public void addHandler(BaseHandler handler) {
		synchronized (handlers) {
			handlers.put(handler.getType(), handler);
		}
	}

	public BaseHandler getHandler(String type) {
		synchronized (handlers) {
			return handlers.get(type);
		}
	}

	@Override
	public void addSessionListener(SessionListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	synchronized void addSession(ServerSession session) {
		sessions.add(session);
		notifyListeners(true, session);
	}

	synchronized void removeSession(ServerSession session) {
		if (sessions.remove(session)) {
			notifyListeners(false, session);
		}
	}

	private void notifyListeners(boolean add, ServerSession session) {
		SessionListener[] ls;
		synchronized (listeners) {
			ls = listeners.toArray(new SessionListener[listeners.size()]);
		}
		for (SessionListener l : ls) {
			try {
				if (add) {
					l.onAddSession(sessions.size(), session);
				} else {
					l.onRemoveSession(sessions.size(), session);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	/** Closes every connection; each leaves the list as it closes. */
	@Override
	public void closeAllSession() {
		ServerSession[] all;
		synchronized (this) {
			all = sessions.toArray(new ServerSession[sessions.size()]);
		}
		for (int i = all.length - 1; i >= 0; i--) {
			close(all[i]);
		}
	}

	/** Closes the connections from which nothing came for the settings' session check time. */
	@Override
	public void closeTimeOutSession() {
		long expired = System.currentTimeMillis() - context.getSetModule().getSet().getSessionCheckTime();
		ServerSession[] all;
		synchronized (this) {
			all = sessions.toArray(new ServerSession[sessions.size()]);
		}
		for (int i = all.length - 1; i >= 0; i--) {
			if (all[i].getLastTime() < expired) {
				Log.i(TAG, "session time out %s", all[i]);
				close(all[i]);
			}
		}
	}

	private void close(ServerSession session) {
		try {
			AsyncSession connection = session.getConnection();
			if (connection != null) {
				connection.close();
			} else {
				removeSession(session);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	@Override
	public IFaceInvokeWatcher getInvokeWatcher() {
		return invokeWatcher;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getName() {
		return "会话和通讯";
	}

	@Override
	public String getType() {
		return "Server";
	}

	@Override
	public void setWrapModule(Module module) {
	}
}

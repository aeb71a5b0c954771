package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.user.DevUser;

import unnamed.AsyncSession;
import unnamed.Base642;
import unnamed.ClientInfo;
import unnamed.CryptoHelper;
import unnamed.DataChannel;
import unnamed.Gzip;
import unnamed.NumberTables;
import unnamed.PacketChannel;
import unnamed.PacketProcessor;
import unnamed.StringList;
import unnamed.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One till's connection to the server (ServerModuleImpl): it answers the session requests itself
 * (118 protocol level, 120 ping, 128/136 time, 130, 132 key exchange, 10009/10010 heartbeat; 134
 * goes to the handler of 137 as its sub-command 15) and hands every other request to the handler
 * added under its type, as the Session the handlers see. Before the key exchange only 130 and 132
 * are answered. unnamed.SessionHandler with ServerClientInfo is the same in the program's version.
 */
public class ServerSession extends AbstractSession implements PacketProcessor {
	private static final String TAG = "SessionTask";

	private final ServerModuleImpl server;
	private final ClientInfo clientInfo = new ClientInfo();
	private final MessageSender message;
	private AsyncSession connection;
	private byte[] key;
	private User user;
	private User privilege;
	private User puser;
	private DevUser devUser;
	private final List<Runnable> closeTasks = new ArrayList<Runnable>();

	public ServerSession(AsyncSession connection, ServerModuleImpl server, int id) {
		this.connection = connection;
		this.server = server;
		this.message = new MessageSender(connection);
		String ip = connection.getSocket().getInetAddress().getHostAddress();
		clientInfo.setIp(ip);
		clientInfo.setId(id);
		clientInfo.setIpId(ip + "-" + id);
		clientInfo.setConnTime(TimeTool.currentTimeMillis());
		clientInfo.setLastTime(System.currentTimeMillis());
		// Version 4 until the till sets its level (118).
		clientInfo.setVersion(4);
		connection.setTag("px");
		connection.setSessionTag(clientInfo.getIpId());
		server.addSession(this);
	}

	public AsyncSession getConnection() {
		return connection;
	}

	@Override
	public int process(int msgId, DataChannel channel, StringList list) {
		clientInfo.setLastTime(System.currentTimeMillis());
		if (msgId == 10010 || msgId == 10009) {
			return channel.sendCryptMsg(null, 10009);
		}
		if (msgId > 0 || list.getSize() == 0) {
			return msgId;
		}
		String section = list.get(0);
		BaseHandler handler = server.getHandler(section);
		try {
			if (handler != null) {
				return processHandler(handler, section, list);
			}
			int what = NumTool.atoi(section);
			if (msgId == -1 && what != 130 && what != 132) {
				return channel.sendCryptMsg(null, 10009);
			}
			switch (what) {
			case 118:
				return setLevel(channel, list);
			case 120:
				return channel.sendMsg(121, NumberTables.seed);
			case 128:
			case 136:
				return channel.sendMsg(129, TimeTool.currentTimeMillis());
			case 130:
				return channel.sendMsg(10020);
			case 132:
				return exchangeKey(channel, list);
			case 134:
				BaseHandler login = server.getHandler("137");
				if (login != null && list.getSize() > 1) {
					list.insert(1, 15);
					return processHandler(login, "137", list);
				}
				return channel.sendMsg(10020);
			default:
				Log.i(TAG, clientInfo.getIpId() + " invalid message type " + what);
				return channel.sendMsg(10020);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return channel.sendMsg(10004);
		}
	}

	private int processHandler(BaseHandler handler, String section, StringList list) {
		String method = list.getSize() > 1 ? section + "_" + list.get(1) : section;
		long start = System.currentTimeMillis();
		setRet(0);
		try {
			return handler.process(this, message, list);
		} finally {
			puser = null;
			server.getInvokeWatcher().logMethodInvoke(method, System.currentTimeMillis() - start);
		}
	}

	/** 118: the protocol version the till speaks (1 to the server's own). */
	private int setLevel(DataChannel channel, StringList list) {
		if (list.getSize() < 2) {
			return channel.sendMsg(10006);
		}
		int mode = NumTool.atoi(list.get(1));
		if (mode >= 1 && mode <= NumberTables.seed) {
			clientInfo.setVersion(mode);
			return channel.sendMsg(119);
		}
		return 10008;
	}

	/**
	 * 132: the till sends an AES key (Base64 of a gzipped message); the server answers 133 with
	 * the connection's own key encrypted with it, and encrypts from then on with its own key.
	 */
	private int exchangeKey(DataChannel channel, StringList list) {
		if (list.getSize() < 2) {
			return channel.sendMsg(10006);
		}
		CryptoHelper crypto = null;
		byte[] bytes = Base642.decodeToBytes(list.get(1));
		byte[] plain = bytes != null ? Gzip.gunzipBytes(bytes) : null;
		if (plain == null) {
			Log.e(TAG, "key decode fail");
		} else {
			list.clear();
			int err = PacketChannel.parseMessage(plain, channel.getTag(), list);
			byte[] aesKey = err == 0 && list.getSize() == 2 ? Base642.decodeToBytes(list.get(1)) : null;
			if (aesKey != null && aesKey.length == 16) {
				crypto = new CryptoHelper(aesKey, "AES/ECB/PKCS5Padding");
			} else {
				Log.w(TAG, "invalid aeskey ret=%d size=%d", err, list.getSize());
			}
		}
		if (crypto == null) {
			return channel.sendCryptMsg(null, 10011);
		}
		if (key == null) {
			key = CryptoHelper.generateKey();
			channel.setKey(new CryptoHelper(key));
		}
		return channel.sendCryptMsg(null, 133, Base642.encodeBytes(crypto.encrypt(key)));
	}

	/** Runs the task once the connection closes (the release of its device, a device request still waiting). */
	public void post(Runnable task) {
		synchronized (closeTasks) {
			closeTasks.add(task);
		}
	}

	@Override
	public void close() {
		Runnable[] tasks;
		synchronized (closeTasks) {
			tasks = closeTasks.toArray(new Runnable[closeTasks.size()]);
			closeTasks.clear();
		}
		for (Runnable task : tasks) {
			try {
				task.run();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		server.removeSession(this);
		if (connection != null) {
			connection.release();
		}
		connection = null;
		key = null;
		user = null;
		puser = null;
		privilege = null;
		devUser = null;
	}

	public long getLastTime() {
		return clientInfo.getLastTime();
	}

	@Override
	public int getVersion() {
		return clientInfo.getVersion();
	}

	/** A till's request comes over the network. */
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public User getUser() {
		return user;
	}

	/** The user who logged in on this connection (the login handler sets it). */
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public User getPrivilege() {
		return privilege;
	}

	public void setPrivilege(User privilege) {
		this.privilege = privilege;
	}

	@Override
	public User getPuser() {
		return puser;
	}

	@Override
	public void setPuser(User user) {
		this.puser = user;
	}

	@Override
	public DevUser getDevUser() {
		return devUser;
	}

	/** The device registered on this connection (the device handler sets it). */
	public void setDevUser(DevUser devUser) {
		this.devUser = devUser;
	}

	@Override
	public String getDevid() {
		return devUser != null ? devUser.getDevId() : clientInfo.getUuid();
	}

	@Override
	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	@Override
	public boolean isAuto() {
		return false;
	}

	@Override
	public String toString() {
		return "ServerSession{" + clientInfo + '}';
	}
}

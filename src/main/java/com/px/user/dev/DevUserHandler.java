package com.px.user.dev;

import com.chen.message.MessageSender;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.DevUserModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.session.ServerSession;
import com.px.user.DevUser;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.ClientInfo;
import unnamed.DeviceInfo;
import unnamed.StringList;
import unnamed.User;

/**
 * The server's device requests (type 168) that the tills send: the registered devices that a list
 * argument asks for (its option the device kind: 0 all, 1 tills, 2 and 4 phones, 3 call devices),
 * each kind behind its own permission; the server's uuid (19), a till's registration (21: the
 * first till that shows the server's dev.key becomes the main till, any other waits until the main
 * till allows it, 15), the device login of a connection (23, phones 29), phones asking to join
 * (11, 27), renaming (25) and deleting (3) a device. Each request answers with the next even code
 * on success. The program's version keeps it as unnamed.DevUserHandler.
 */
public class DevUserHandler extends BaseHandler {
	private static final String TAG = "DevUserHandler";

	/** The join requests waiting for the main till's answer, by device id (at most one a device). */
	private final Map<String, ConnectRequest> requests = new HashMap<String, ConnectRequest>();
	/** Set once a phone asks with its details (27): phones allowed later are answered with 28. */
	private boolean androidPhoneMode = false;
	/** New on each start: a till registering with it becomes the main till while there is none. */
	private final String instanceKey;

	public DevUserHandler(PxModuleManager context) {
		super("168", context);
		instanceKey = UUID.randomUUID().toString();
		FileTool.saveString(context.getDbManager().getDBFilePath("dev.key"), instanceKey);
		// The external storage copy is Android's (a desktop server has none).
		File pxext = context.getRuntimeModule().isAndroid() ? AndroidWrapTool.getExternalStorageDirectory() : null;
		if (pxext != null) {
			FileTool.saveString(new File(pxext, ".pxdev.key").getAbsolutePath(), instanceKey);
		}
	}

	/** Argument: the list argument. Replies 8 with the devices, or 8 with empty counts. */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		if (list.getSize() < 2) {
			return message.sendMsg(10006);
		}
		ListArg arg = ListArg.READER.readBase64(list.get(1), session.getVersion());
		if (arg == null) {
			return message.sendMsg(10008);
		}
		int permission = listPermission(arg.getOption());
		if (permission >= 0) {
			if (!checkPermission(session, message, permission, list, 1)) {
				return session.getRet();
			}
		} else if (!checkPermission(session, message, 800003002, list, 1)
				|| !checkPermission(session, message, 800003006, list, 1)
				|| !checkPermission(session, message, 800003010, list, 1)) {
			return session.getRet();
		}
		DevUser[] devs = context.getDevUserModule().list(arg);
		if (devs == null || devs.length == 0) {
			return message.sendMsg(8, 0, 0, 0, 0);
		}
		return message.sendMsgWithDataGzip(8, devs, session.getVersion());
	}

	/** The permission to list a kind of device; -1 for all kinds, which needs each kind's. */
	private static int listPermission(int type) {
		switch (type) {
		case 0:
			return -1;
		case 1:
			return 800003002;
		case 2:
		case 4:
			return 800003006;
		case 3:
			return 800003010;
		default:
			return 1;
		}
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 11:
			return requestConfirm(session, message, list, false);
		case 27:
			return requestConfirm(session, message, list, true);
		case 15:
			return confirmRequest(session, message, list);
		case 19:
			return getServerUuid(message);
		case 21:
			return register(session, message, list);
		case 23:
			return login(session, message, list, false);
		case 25:
			return modifyDevName(session, message, list);
		case 29:
			return login(session, message, list, true);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	/** 19: answers 20 with the server's uuid, the one its discovery reply carries. */
	private int getServerUuid(MessageSender message) {
		return message.sendMsg(20, context.getSetModule().getCloudAccount().getUuid());
	}

	/**
	 * 23 (tills, kitchen screens; the device password) and 29 (phones, types 2 and 4; the login
	 * password): device id, password and, for 23, the uid of the client. The connection then has
	 * the device until it closes; answers 24/30 with the device. 10239 unknown device, 10255 the
	 * connection has a device already, 10253 wrong password, 10008 other kinds (or no uid).
	 */
	private int login(Session session, MessageSender message, StringList list, boolean phone) {
		if (!checkPermission(session, message, 0, list, phone ? 2 : 3)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		String devId = list.readString();
		String password = list.readString();
		String uid = phone ? null : list.readString();
		if (!phone && StringTool.isEmptyOrBlank(uid)) {
			return message.sendMsg(10008);
		}
		Log.d(TAG, "%s devLogin %s", session, devId);
		final DevUser devUser = context.getDevUserModule().findByDevId(devId);
		if (devUser == null) {
			return message.sendMsg(10239);
		}
		String clientVersion = session.getClientInfo().getClientVersion();
		devUser.setDevVersion(clientVersion);
		if (!phone && StringTool.isNotEmpty(clientVersion)) {
			// A version without a dot is an Android till's, one with dots a Windows till's.
			devUser.setDevSupplier(clientVersion.split("\\.").length == 1 ? "Android" : "Windows");
		}
		if (session.getDevUser() != null) {
			return message.sendMsg(10255);
		}
		int type = devUser.getType();
		if (phone ? type != 2 && type != 4 : type == 2) {
			return message.sendMsg(10008);
		}
		if (!StringTool.equals(password, phone ? devUser.getPassword() : devUser.getDevPassword())) {
			return message.sendMsg(10253);
		}
		if (!phone) {
			devUser.setCurrentUid(uid);
		}
		User user = session.getUser();
		devUser.open(user == null ? "" : user.getNumberId());
		if (session instanceof ServerSession) {
			((ServerSession) session).setDevUser(devUser);
			((ServerSession) session).post(new Runnable() {
				@Override
				public void run() {
					devUser.release();
				}
			});
		}
		if (!phone && devUser.isMain() && user != null) {
			context.getDevUserModule().onMainDevUserLogin(user);
		}
		return message.sendMsg(phone ? 30 : 24, toDeviceInfo(devUser).toBase64(session.getVersion()));
	}

	/**
	 * 21: a till (type 1) or kitchen screen (3) registers with its DeviceInfo and option flags. A
	 * till known by its id or a MAC address gets its stored record again (22). A new device needs
	 * room in the number bought (10251); the first till showing this server's key becomes the main
	 * till at once (22 with its password); any other waits for the main till (15), unless option 1
	 * asks not to wait (10242). 10240 the id is taken or waiting, 10252 no main till connected.
	 */
	private int register(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 0, list, 1)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		DeviceInfo received = DeviceInfo.CODEC.readBase64(list.readString(), session.getVersion());
		if (received == null) {
			return message.sendMsg(10008);
		}
		int option = list.readInt();
		String devId = received.getDevId();
		Log.d(TAG, "%d %s regDev %s", option, session, received);
		if (StringTool.isEmpty(devId) || devId.length() < 3 || devId.length() > 38) {
			return message.sendMsg(10008);
		}
		int type = received.getType();
		DevUserModule devUserModule = context.getDevUserModule();
		List<DevUser> devUsers = devUserModule.list();
		if (type == 1 && devUsers != null && devUsers.size() > 0) {
			for (DevUser devUser : devUsers) {
				if (!devUser.isMain() && StringTool.equals(devUser.getDevId(), devId)) {
					if (update(received, devUser) != 0) {
						return message.sendMsg(10241);
					}
					return message.sendMsgWithDataGzip(22, received, session.getVersion());
				}
			}
			String[] macs = received.getMacs();
			if (macs != null && macs.length > 0) {
				for (DevUser devUser : devUsers) {
					if (devUser != null && !devUser.isMain() && sharesMac(devUser.getMacs(), macs)) {
						if (update(received, devUser) != 0) {
							return message.sendMsg(10255);
						}
						return message.sendMsgWithDataGzip(22, received, session.getVersion());
					}
				}
			}
		}
		if (type != 1 && type != 3) {
			return message.sendMsg(10008);
		}
		ConnectRequest request;
		DevUser mainDevUser;
		synchronized (requests) {
			mainDevUser = devUserModule.getMainDevUser();
			if (requests.get(devId) != null || devUserModule.findByDevId(devId) != null) {
				return message.sendMsg(10240);
			}
			if (devUserModule.isFull(type)) {
				return message.sendMsg(10251);
			}
			if (type == 1 && mainDevUser == null && instanceKey.equals(received.getInstanceKey())) {
				DevUser devUser = newDevUser(received);
				User user = session.getUser();
				long now = TimeTool.currentTimeMillis();
				devUser.setDevName(user.getDisplayName());
				devUser.setNumberId(user.getNumberId());
				devUser.setTime(now);
				devUser.setLastLoginTime(now);
				devUser.setState(1);
				devUser.setDevPassword(UUID.randomUUID().toString());
				devUser.setMain(true);
				devUser.setDevVersion(session.getClientInfo().getClientVersion());
				int err = devUserModule.add(devUser);
				if (err != 0) {
					Log.d(TAG, "devReg add DevUser fail err = %d", err);
					return message.sendMsg(err);
				}
				received.setId(devUser.getId());
				received.setMain(devUser.isMain());
				received.setState(devUser.getState());
				received.setPassword(devUser.getDevPassword());
				received.setType(devUser.getType());
				received.setDevName(devUser.getDevName());
				received.setDevId(devUser.getDevId());
				return message.sendMsgWithDataGzip(22, received, session.getVersion());
			} else if (mainDevUser == null || !mainDevUser.isConnected()) {
				return message.sendMsg(10252);
			} else if ((option & 1) > 0) {
				return message.sendMsg(10242);
			}
			DevUser device = newDevUser(received);
			request = new ConnectRequest(session, message, device);
			requests.put(devId, request);
		}
		context.getEventModule().dataChanged(mainDevUser, 100, request.device);
		post(session, request);
		return 0;
	}

	/**
	 * 11 and 27: a phone (signed in as androidPhonePos) asks to join with its id and pay methods;
	 * 27 adds its name, whether it is a handheld till (type 4, else 2), password, supplier and
	 * version. A known phone gets its record again (12/28); a new one needs room in the number
	 * bought (10251) and waits for the main till.
	 */
	private int requestConfirm(Session session, MessageSender message, StringList list, boolean extended) {
		if (extended) {
			androidPhoneMode = true;
		}
		if (list.getSize() < 2) {
			return message.sendMsg(10006);
		}
		User user = session.getUser();
		if (user == null || !"androidPhonePos".equals(user.getName())) {
			return message.sendMsg(user != null ? 10030 : 10007);
		}
		list.setReadIndex(1);
		String devId = list.readString();
		DevUser.DevPay[] devPays = DevUser.DevPay.READER.readArray(list.readString(), session.getVersion());
		DevUser device = new DevUser();
		device.setDevPays(devPays);
		device.setDevId(devId);
		int type = 2;
		if (extended) {
			device.setImei(list.readString());
			boolean handheld = list.readBoolean();
			device.setApos(handheld);
			device.setDevVersion(list.readString());
			device.setDevSupplier(list.readString());
			device.setDevModelNum(list.readString());
			type = handheld ? 4 : 2;
		}
		device.setType(type);
		Log.d(TAG, "%s requestConfirm %s", session, devId);
		if (StringTool.isEmpty(devId) || devId.length() < 3 || devId.length() > 16) {
			return message.sendMsg(10008);
		}
		if (user.getTag() != null) {
			return message.sendMsg(10240);
		}
		ConnectRequest request;
		synchronized (requests) {
			if (requests.get(devId) != null) {
				return message.sendMsg(10240);
			}
			DevUser devUser = context.getDevUserModule().findByDevId(devId);
			if (devUser != null) {
				if (devUser.getType() == 2 || extended && devUser.getType() == 4) {
					return message.sendMsgWithDataGzip(extended ? 28 : 12, devUser, session.getVersion());
				}
				return message.sendMsg(10240);
			}
			if (context.getDevUserModule().isFull(type)) {
				return message.sendMsg(10251);
			}
			request = new ConnectRequest(session, message, device);
			requests.put(devId, request);
		}
		context.getEventModule().dataChanged(100, request.device);
		post(session, request);
		return 0;
	}

	/** 15: the main till's answer to a waiting device (permission 709): device id, 1 allow, 2 or 3 refuse; answers 16. */
	private int confirmRequest(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 709, list, 2)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		String devId = list.readString();
		int confirm = list.readInt();
		Log.d(TAG, "%s processConfirmRequest %s %d", session, devId, confirm);
		int err;
		if (confirm < 1 || confirm > 3) {
			err = 10008;
		} else {
			synchronized (requests) {
				ConnectRequest request = requests.remove(devId);
				if (request == null) {
					err = 10239;
				} else {
					answer(session, request, confirm == 1);
					err = 0;
				}
			}
		}
		return message.sendMsg(err == 0 ? 16 : err);
	}

	/**
	 * Answers the waiting device: allowed, it is stored (state 1) and gets its record (22 a till or
	 * kitchen screen with its new device password, 12/28 a phone with its new login); refused or
	 * not stored, it gets the error (10242 refused) and state 3. The change goes out as event 100,
	 * without the login. The staff who allowed it (on the main till's session) registers it.
	 */
	private void answer(Session confirmer, ConnectRequest request, boolean allowed) {
		Session session = request.session;
		User user = confirmer.getUser();
		DevUser devUser = request.device;
		if (!allowed) {
			request.message.sendMsg(10242);
			devUser.setState(3);
			context.getEventModule().dataChanged(100, devUser);
			return;
		}
		long now = TimeTool.currentTimeMillis();
		devUser.setDevName(user == null ? "" : user.getDisplayName());
		devUser.setNumberId(user == null ? "" : user.getNumberId());
		devUser.setTime(now);
		devUser.setLastLoginTime(now);
		devUser.setState(1);
		boolean phone = devUser.getType() == 2 || devUser.getType() == 4;
		if (!phone) {
			devUser.setName("");
			devUser.setDevPassword(UUID.randomUUID().toString());
		} else {
			devUser.setName("AndroidPhone_" + UUID.randomUUID().toString());
			devUser.setPassword("AndroidPhone_" + UUID.randomUUID().toString());
		}
		devUser.setMain(false);
		int err = context.getDevUserModule().add(devUser);
		if (err != 0) {
			Log.d(TAG, "add DevUser fail err = %d", err);
			request.message.sendMsg(err);
			devUser.setState(3);
		} else {
			if (phone) {
				request.message.sendMsgWithDataGzip(androidPhoneMode ? 28 : 12, devUser, session.getVersion());
			} else {
				request.message.sendMsgWithDataGzip(22, toDeviceInfo(devUser), session.getVersion());
			}
			devUser = devUser.copy();
		}
		devUser.setName("");
		devUser.setPassword("");
		context.getEventModule().dataChanged(100, devUser);
	}

	/** 3: deletes a device by its record id, with the permission of its kind; answers 4. */
	@Override
	protected int del(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 0, list, 1)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		long id = list.readLong();
		Log.d(TAG, "%s delDevUser %d", session, id);
		DevUser devUser = context.getDevUserModule().findById(id);
		int err;
		if (devUser == null) {
			err = 10239;
		} else {
			if (!checkPermission(session, message, deletePermission(devUser.getType()), list, 0)) {
				return session.getRet();
			}
			err = context.getDevUserModule().remove(id);
			if (err == 0) {
				devUser.setState(5);
				context.getEventModule().dataChanged(devUser, 300, devUser);
			}
		}
		return message.sendMsg(err == 0 ? 4 : err);
	}

	/** 25: renames a device: record id and new name, with the permission of its kind; answers 26. */
	private int modifyDevName(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 0, list, 2)) {
			return session.getRet();
		}
		list.setReadIndex(1);
		long id = list.readLong();
		String name = list.readString();
		Log.d(TAG, "%s modifyDevName %d %s", session, id, name);
		int err;
		if (StringTool.isEmptyOrBlank(name)) {
			err = 10008;
		} else {
			DevUser devUser = context.getDevUserModule().findById(id);
			if (devUser == null) {
				err = 10239;
			} else {
				if (!checkPermission(session, message, modifyPermission(devUser.getType()), list, 0)) {
					return session.getRet();
				}
				err = context.getDevUserModule().modifyDevName(id, name);
			}
		}
		return message.sendMsg(err == 0 ? 26 : err);
	}

	/** A till registering again keeps its stored record: only its MAC addresses are taken. */
	private int update(DeviceInfo received, DevUser devUser) {
		devUser.setMacs(received.getMacs());
		received.setDevId(devUser.getDevId());
		received.setId(devUser.getId());
		received.setMain(devUser.isMain());
		received.setState(devUser.getState());
		received.setPassword(devUser.getDevPassword());
		received.setDevName(devUser.getDevName());
		received.setSessionKey(devUser.getCurrentUid() == null ? "" : devUser.getCurrentUid());
		return context.getDevUserModule().save(devUser);
	}

	private static boolean sharesMac(String[] devMacs, String[] macs) {
		if (devMacs != null) {
			for (String mac : macs) {
				for (String devMac : devMacs) {
					if (StringTool.equals(devMac, mac)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** A device that asks to join, with what it told about itself; connected while it waits. */
	private static DevUser newDevUser(DeviceInfo info) {
		DevUser devUser = new DevUser();
		devUser.setId(info.getId());
		devUser.setDevId(info.getDevId());
		devUser.setType(info.getType());
		devUser.setMacs(info.getMacs());
		devUser.setDevName(info.getDeviceName());
		devUser.setDevModelNum(info.getDeviceModel());
		return devUser;
	}

	/** The device as the tills read it (unnamed.DeviceInfo). */
	private static DeviceInfo toDeviceInfo(DevUser devUser) {
		DeviceInfo info = new DeviceInfo();
		info.setId(devUser.getId());
		info.setDevId(devUser.getDevId());
		info.setState(devUser.getState());
		info.setType(devUser.getType());
		info.setMain(devUser.isMain());
		info.setDevName(devUser.getDevName());
		info.setPassword(devUser.getDevPassword());
		info.setMac(devUser.getMacs());
		info.setSessionKey(devUser.getCurrentUid() == null ? "" : devUser.getCurrentUid());
		info.setToken(devUser.getToken() == null ? "" : devUser.getToken());
		return info;
	}

	/** Runs the task when the session's connection closes. */
	private static void post(Session session, Runnable task) {
		if (session instanceof ServerSession) {
			((ServerSession) session).post(task);
		}
	}

	/** The permission to rename a device of a kind. */
	private static int modifyPermission(int type) {
		switch (type) {
		case 0:
			return -1;
		case 1:
			return 800003004;
		case 2:
			return 800003008;
		case 3:
			return 800003012;
		case 4:
			return 800003006;
		default:
			return 1;
		}
	}

	/** The permission to delete a device of a kind. */
	private static int deletePermission(int type) {
		switch (type) {
		case 0:
			return -1;
		case 1:
			return 800003003;
		case 2:
			return 800003007;
		case 3:
			return 800003011;
		case 4:
			return 800003006;
		default:
			return 1;
		}
	}

	/**
	 * A device waiting for the main till's answer, with the connection that asked. When that
	 * connection closes first, the request is dropped and the device goes out as state 4.
	 */
	private class ConnectRequest implements Runnable {
		final Session session;
		final MessageSender message;
		final DevUser device;

		ConnectRequest(Session session, MessageSender message, DevUser device) {
			this.session = session;
			this.message = message;
			this.device = device;
			ClientInfo clientInfo = session.getClientInfo();
			device.setConnected(true);
			device.setName(clientInfo.getIp());
			device.setPassword(clientInfo.getUuid());
			device.setLastLoginTime(TimeTool.currentTimeMillis());
		}

		@Override
		public void run() {
			synchronized (requests) {
				if (requests.get(device.getDevId()) != this) {
					return;
				}
				requests.remove(device.getDevId());
			}
			device.setState(4);
			context.getEventModule().dataChanged(100, device);
		}
	}
}

package com.px.user;

import com.chen.message.MessageSender;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.session.ServerSession;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientInfo;
import unnamed.NumericUtils;
import unnamed.StringList;
import unnamed.TransactionalRepository;
import unnamed.User;

/**
 * The staff requests (137) of the tills (com.px.client.impl.UserClientImpl, and the login 134 that
 * ServerSession hands on as 15): add, remove, modify, list and count the staff (permission 202 to
 * change or read one, 900 to list or count), change the own password, read one user, the login
 * (sets the session's user), the page of users as records and the user's erase limit. The program's
 * version keeps it as unnamed.RemoteCommandHandler over OrderProcessor2, SessionService and
 * UserManager.
 */
public class UserHandler extends BaseHandler {
	private static final String TAG = "UserHandler";

	public UserHandler(PxModuleManager context) {
		super("137", context);
	}

	private TransactionalRepository<User> store() {
		return (TransactionalRepository<User>) context.getUserModule().getUserManager();
	}

	/** args: name, password, displayName, sex, cardId, numberId, state, phone, address, memo, groups, dcbPwd */
	@Override
	protected int add(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 202, list, 12)) {
			return session.getRet();
		}
		User user = readUser(list);
		int err = validateUser(user, false);
		if (err == 0 && context.getUserModule().findByName(user.getName()) != null) {
			err = 10023;
		}
		if (err == 0) {
			user.setId(store().nextId());
			applyGroupPermissions(user);
			err = store().add(user);
		}
		return message.sendMsg(err != 0 ? err : 2);
	}

	/** args: name; nobody removes himself. */
	@Override
	protected int del(Session session, MessageSender message, StringList list) {
		if (!checkPermissionNoClear(session, message, 202, list, 1)) {
			return session.getRet();
		}
		User current = checkPemission(session.getUser(), 202) ? session.getUser() : session.getPuser();
		session.setPuser(null);
		String name = list.readString();
		int err;
		if (current != null && name.equals(current.getName())) {
			err = 10031;
		} else if (StringTool.isEmpty(name)) {
			err = 10024;
		} else if (name.length() > 64) {
			err = 10025;
		} else {
			User user = context.getUserModule().findByName(name);
			err = user == null ? 10022 : store().remove(user);
		}
		return message.sendMsg(err != 0 ? err : 4);
	}

	/**
	 * args: oldName and the fields of add. An empty password or dcbPwd keeps the old one; root
	 * keeps its name.
	 */
	@Override
	protected int modify(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 202, list, 13)) {
			return session.getRet();
		}
		String oldName = list.readString();
		User user = readUser(list);
		int err = validateUser(user, true);
		User old = context.getUserModule().findByName(oldName);
		if (err != 0) {
		} else if (!oldName.equals(user.getName()) && oldName.equals("root")) {
			err = 10033;
		} else if (old == null) {
			err = 10022;
		} else if (!oldName.equals(user.getName()) && context.getUserModule().findByName(user.getName()) != null) {
			err = 10023;
		} else {
			if (StringTool.isEmpty(user.getPassword())) {
				user.setPassword(old.getPassword());
			} else {
				context.getOpModule().logOp(session, 17, "修改密码", user.getNumberId(), user.getDisplayName());
			}
			if (StringTool.isEmpty(user.getDevPassword())) {
				user.setDevPassword(old.getDevPassword());
			} else {
				context.getOpModule().logOp(session, 17, "修改点菜宝密码", user.getNumberId(), user.getDisplayName());
			}
			// The stored row stays under its id.
			user.setId(old.getId());
			old.read(user.toAo());
			applyGroupPermissions(old);
			err = store().save(old);
		}
		return message.sendMsg(err != 0 ? err : 6);
	}

	/** args: start, size, group (-1: all); per user its name, display name, phone, number, password, groups and dcbPwd. */
	@Override
	protected int list(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 3)) {
			return session.getRet();
		}
		User[] users = listUser(list.readInt(), list.readInt(), list.readInt());
		if (users == null) {
			return message.sendMsg(10008);
		}
		List<Object> ret = new ArrayList<Object>(1 + users.length * 7);
		ret.add(8);
		for (User user : users) {
			ret.add(user.getName());
			ret.add(user.getDisplayName());
			ret.add(user.getPhone());
			ret.add(user.getNumberId());
			ret.add(user.getPassword());
			ret.add(NumTool.longArrayToString(user.getGroups()));
			ret.add(user.getDevPassword());
		}
		return message.sendMsg(ret.toArray());
	}

	/** args: group (-1 or none: all staff). */
	@Override
	protected int count(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		int group = list.getSize() > 1 ? list.readInt() : -1;
		List<User> users = context.getUserModule().listUser();
		int count = 0;
		for (User user : users) {
			if (group == -1 || user.inGroup(group)) {
				count++;
			}
		}
		return message.sendMsg(10, count);
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 11:
			return updatePwd(session, message, list);
		case 13:
			return info(session, message, list);
		case 15:
			return login(session, message, list);
		case 17:
			return listUser(session, message, list);
		case 19:
			return message.sendMsg(20, Double.valueOf(getMaxWipe(session.getUser())));
		case 23:
			return infoAll(session, message, list);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	/** args: oldPwd, newPwd of the logged-in user. */
	private int updatePwd(Session session, MessageSender message, StringList list) {
		if (list.getSize() < 3) {
			return message.sendMsg(10006);
		}
		String oldPwd = list.readString();
		String newPwd = list.readString();
		User user = session.getUser() == null ? null : context.getUserModule().findByName(session.getUser().getName());
		int err;
		if (session.getUser() == null) {
			err = 10007;
		} else if (user == null) {
			err = 10022;
		} else if (!user.getPassword().equals(oldPwd)) {
			err = 10034;
		} else if (newPwd.length() < 4) {
			err = 10028;
		} else if (newPwd.length() > 64) {
			err = 10029;
		} else {
			user.setPassword(newPwd);
			err = store().save(user);
		}
		return message.sendMsg(err != 0 ? err : 12);
	}

	/** args: name; the display name, number, card, phone, dcbPwd, password, address, memo and groups. */
	private int info(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 202, list, 1)) {
			return session.getRet();
		}
		User user = context.getUserModule().findByName(list.readString());
		if (user == null) {
			return message.sendMsg(10022);
		}
		return message.sendMsg(14, user.getDisplayName(), user.getNumberId(), user.getCardId(), user.getPhone(),
				user.getDevPassword(), user.getPassword(), user.getAddress(), user.getMemo(),
				NumTool.longArrayToString(user.getGroups()));
	}

	/** args: name; the whole user, passwords blanked, in the till's protocol version. */
	private int infoAll(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 202, list, 1)) {
			return session.getRet();
		}
		User user = context.getUserModule().findByName(list.readString());
		if (user == null) {
			return message.sendMsg(10022);
		}
		return message.getChannel().sendSaveableRange(24, user, session.getVersion(), 1);
	}

	/** args: start, size; the users as records, passwords blanked. */
	private int listUser(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		User[] users = listUser(list.readInt(), list.readInt(), -1);
		if (users == null) {
			return message.sendMsg(10008);
		}
		if (users.length == 0) {
			return message.sendMsg(18, 0, 0, 0, 0);
		}
		return message.getChannel().sendSaveableArrayRange(18, users, session.getVersion(), 1);
	}

	/**
	 * args: uuid, name, password, devType, clientVersion, checkFinish, phoneUuid. The user must
	 * exist (10022; names match whatever their case), be enabled (10191), have this password (10034;
	 * logged as a failed login) and, as root, log in on the server's own machine (10030). A device that a client is logged in on
	 * takes no other client (10255); a main device keeps the user among its logins. Answers 135
	 * with the display name and the user's permissions (root: 1 and the manager's).
	 */
	private int login(Session session, MessageSender message, StringList list) {
		if (list.getSize() < 4 || !(session instanceof ServerSession)) {
			return message.sendMsg(10006);
		}
		ServerSession serverSession = (ServerSession) session;
		String uuid = list.readString();
		String name = list.readString();
		ClientInfo clientInfo = session.getClientInfo();
		if ("root".equalsIgnoreCase(name) && !"127.0.0.1".equals(clientInfo.getIp())) {
			return message.sendMsg(10030);
		}
		String password = list.readString();
		String devType = list.readString();
		String clientVersion = list.readString();
		int checkFinish = list.readInt();
		String phoneUuid = list.readString();
		Log.i(TAG, "login info: uuid=%s, phoneUuid=%s, name=%s, password=%s, devType=%s, clientVersion=%s, checkFinish=%d",
				uuid, phoneUuid, name, "***", devType, clientVersion, Integer.valueOf(checkFinish));
		User user = context.getUserModule().findByName(name);
		if (user == null) {
			return message.sendMsg(10022);
		}
		if (user.getState() == 1) {
			return message.sendMsg(10191);
		}
		if (!StringTool.equals(user.getPassword(), password)) {
			serverSession.setUser(user);
			context.getOpModule().logOp(session, 16, "登录失败", "");
			serverSession.setUser(null);
			return message.sendMsg(10034);
		}
		DevUser devUser = session.getDevUser();
		if (devUser != null && StringTool.isNotEmpty(devUser.getCurrentUid()) && !devUser.getCurrentUid().equals(uuid)) {
			return message.sendMsg(10255);
		}
		clientInfo.setName(name);
		clientInfo.setDisplayName(user.getDisplayName());
		clientInfo.setUuid(uuid);
		clientInfo.setDevType(devType);
		clientInfo.setClientVersion(clientVersion);
		applyGroupPermissions(user);
		serverSession.setUser(user);
		serverSession.setPrivilege(null);
		if (devUser != null && devUser.isMain()) {
			context.getDevUserModule().onMainDevUserLogin(user);
		}
		context.getOpModule().logOp(session, 16, "登录成功", "");
		List<Object> ret = new ArrayList<Object>();
		ret.add(135);
		ret.add(user.getDisplayName());
		int[] permissions;
		if (name.equalsIgnoreCase("root")) {
			ret.add(1);
			permissions = UserGroupManager.getManagerPermission();
		} else {
			permissions = user.getPermissions();
		}
		if (permissions != null) {
			for (int permission : permissions) {
				ret.add(permission);
			}
		}
		return message.sendMsg(ret.toArray());
	}

	/** The users from start, at most size of them, of the group (-1: all); null when start or size is wrong. */
	private User[] listUser(int start, int size, int group) {
		if (start < 0 || size <= 0) {
			return null;
		}
		List<User> ret = new ArrayList<User>();
		int offset = 0;
		for (User user : context.getUserModule().listUser()) {
			if ((group == -1 || user.inGroup(group)) && offset++ >= start) {
				ret.add(user);
				if (ret.size() == size) {
					break;
				}
			}
		}
		return ret.toArray(new User[ret.size()]);
	}

	/** The largest erase limit of the user's groups; -1 (none) for root and the cloud account's user. */
	private double getMaxWipe(User user) {
		double max = 0;
		if (user != null) {
			if (user.isRoot() || user.getName().equalsIgnoreCase(context.getSetModule().getCloudAccount().getUser())) {
				return -1;
			}
			long[] groups = user.getGroups();
			if (groups != null) {
				for (long groupId : groups) {
					UserGroup group = context.getUserGroupModule().find(groupId);
					if (group != null && group.getEraseLimit() > max) {
						max = group.getEraseLimit();
					}
				}
			}
		}
		return max;
	}

	/** The user holds the permissions of all its groups. */
	private void applyGroupPermissions(User user) {
		user.setPermissions(null);
		long[] groups = user.getGroups();
		if (groups != null) {
			for (long groupId : groups) {
				UserGroup group = context.getUserGroupModule().find(groupId);
				if (group != null) {
					user.setPermissions(ArrayTool.mergeArray(user.getPermissions(), group.getPermissions()));
				}
			}
		}
	}

	/** The fields in the order the till sends them (UserClientImpl.addUser). */
	private static User readUser(StringList list) {
		User user = new User();
		user.setName(list.readString());
		user.setPassword(list.readString());
		user.setDisplayName(list.readString());
		user.setSex(list.readInt());
		user.setCardId(list.readString());
		user.setNumberId(list.readString());
		user.setState(list.readInt());
		user.setPhone(list.readString());
		user.setAddress(list.readString());
		user.setMemo(list.readString());
		user.setGroups(NumericUtils.splitToLongArray(list.readString()));
		user.setDevPassword(list.readString());
		return user;
	}

	/** Name and display name 1 to 64 characters, a password of 4 to 64 (may be empty on a change). */
	private static int validateUser(User user, boolean change) {
		String name = user.getName();
		String displayName = user.getDisplayName();
		String password = user.getPassword();
		if (StringTool.isEmpty(name)) {
			return 10024;
		} else if (name.length() > 64) {
			return 10025;
		} else if (StringTool.isEmpty(displayName)) {
			return 10026;
		} else if (displayName.length() > 64) {
			return 10027;
		} else if (change ? StringTool.isNotEmpty(password) && password.length() < 4 : password == null || password.length() < 4) {
			return 10028;
		} else if (password.length() > 64) {
			return 10029;
		}
		return 0;
	}
}

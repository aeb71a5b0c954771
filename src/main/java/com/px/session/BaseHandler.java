package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.NumTool;
import com.px.Session;
import com.px.module.PxModuleManager;

import unnamed.AppRuntime;
import unnamed.StringList;
import unnamed.User;

/**
 * Base of the server's request handlers of one type (the first field of a request names it; the
 * server module passes the request to the handler added under it). process picks the operation
 * from the sub-command code: 1/3/5/7/9 = add/delete/modify/list/count, any other goes to
 * subProcess. An operation a handler doesn't override answers 10020 (unsupported). A handler
 * answers with its reply code (sub-command + 1) or an error code, and returns the send result.
 */
public abstract class BaseHandler {
	protected final String type;
	protected final PxModuleManager context;

	public BaseHandler(String type, PxModuleManager context) {
		this.type = type;
		this.context = context;
	}

	public String getType() {
		return type;
	}

	public PxModuleManager getContext() {
		return context;
	}

	protected int add(Session session, MessageSender message, StringList list) {
		return 10020;
	}

	protected int del(Session session, MessageSender message, StringList list) {
		return 10020;
	}

	protected int modify(Session session, MessageSender message, StringList list) {
		return 10020;
	}

	protected int list(Session session, MessageSender message, StringList list) {
		return 10020;
	}

	protected int count(Session session, MessageSender message, StringList list) {
		return 10020;
	}

	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		return 10020;
	}

	/**
	 * Takes a request [type, sub-command, arguments...]: the type is removed, so the sub-command
	 * is field 0 and reading starts at the first argument.
	 */
	public int process(Session session, MessageSender message, StringList list) {
		if (list.getSize() < 2) {
			return message.sendMsg(Integer.valueOf(10006));
		}
		int action = NumTool.atoi(list.get(1));
		list.remove(0);
		list.setReadIndex(1);
		int ret;
		switch (action) {
		case 1:
			ret = add(session, message, list);
			break;
		case 3:
			ret = del(session, message, list);
			break;
		case 5:
			ret = modify(session, message, list);
			break;
		case 7:
			ret = list(session, message, list);
			break;
		case 9:
			ret = count(session, message, list);
			break;
		default:
			ret = subProcess(session, message, list, action);
			break;
		}
		if (ret == 10020) {
			return message.sendMsg(Integer.valueOf(10020));
		}
		return ret;
	}

	public static boolean checkPemission(User user, int permission) {
		return AppRuntime.hasPermission(user, permission);
	}

	/**
	 * Passes when the logged-in user or the user who granted the request holds the permission and
	 * the request has more than minSize fields; the granting user is then used up. Otherwise it
	 * answers 10030 (no permission; 10007 when nobody is logged in) or 10006 (bad arguments) and
	 * keeps the send result as the session's result code.
	 */
	public static boolean checkPermission(Session session, MessageSender message, int permission, StringList list, int minSize) {
		if (!checkPermissionNoClear(session, message, permission, list, minSize)) {
			return false;
		}
		session.setPuser(null);
		return true;
	}

	/** The same check, but the granting user stays for the rest of the request. */
	public static boolean checkPermissionNoClear(Session session, MessageSender message, int permission, StringList list, int minSize) {
		User user = session.getUser();
		User puser = session.getPuser();
		if (!checkPemission(user, permission) && !checkPemission(puser, permission)) {
			session.setRet(message.sendMsg(Integer.valueOf(user != null ? 10030 : 10007)));
			return false;
		}
		if (list.getSize() <= minSize) {
			session.setRet(message.sendMsg(Integer.valueOf(10006)));
			return false;
		}
		return true;
	}
}

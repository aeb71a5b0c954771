package com.px.user.dev;

import com.chen.message.MessageSender;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.user.DevUser;

import unnamed.StringList;

/**
 * The server's device requests (type 168) that the tills send: the registered devices that a list
 * argument asks for (its option the device kind: 0 all, 1 tills, 2 and 4 phones, 3 call devices),
 * each kind behind its own permission. The program's version keeps it as unnamed.DevUserHandler.
 */
public class DevUserHandler extends BaseHandler {

	public DevUserHandler(PxModuleManager context) {
		super("168", context);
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
}

package com.px.handler;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CesMessage;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import unnamed.StringList;

/**
 * The administration requests (message type 152) that the till sends (com.px.client.AdminClient):
 * the cloud's customer service messages for the user and the shop (59). As the program's
 * unnamed.AdminHandler.
 */
public class AdminHandler extends BaseHandler {
	private static final String TAG = "AdminHandler";

	public AdminHandler(PxModuleManager context) {
		super("152", context);
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringList list, int action) {
		switch (action) {
		case 59:
			return listCesMsg(session, message, list);
		default:
			return super.subProcess(session, message, list, action);
		}
	}

	/** The messages the cloud holds for the user, the hotel and this version (60); 10069 without the cloud. */
	private int listCesMsg(Session session, MessageSender message, StringList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		PxCloudClient pc = context.getCloudModule().connCloud();
		if (pc == null) {
			Log.d(TAG, "listCesMsg fail, code = %d", 10069);
			return message.sendMsg(Integer.valueOf(10069));
		}
		try {
			CesMessage[] msgs = pc.getMsgClient().listMsgs(session.getUser().getNumberId(),
					context.getSetModule().getSet().getHotelId(), context.getRuntimeModule().getVersion());
			return message.sendMsg(Integer.valueOf(60), Saveable.saveableArrayToString(msgs));
		} finally {
			context.getCloudModule().closeCloudClient(pc);
		}
	}
}

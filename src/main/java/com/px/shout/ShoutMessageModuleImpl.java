package com.px.shout;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.module.ShoutMessageModule;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

import unnamed.User;

/**
 * The call service (type "Shout"): the table calls the server holds, the switch of the service,
 * and the handling of the calls: a call's state is set by its id, and the calls of a table are
 * done when it is billed. Each change is passed to the tills as an event (304, 5: modified).
 */
public class ShoutMessageModuleImpl implements ShoutMessageModule {
	private static final String TAG = "ShoutMessageModule";
	private final ArrayList<ShoutMessage> messages = new ArrayList<ShoutMessage>();
	private PxModuleManager context;
	private int shoutOpen = 0;

	/** The table was billed: its open calls are done (state 1) by the given user. */
	@Override
	public void onBill(Table table, User user) {
		if (table == null || table.getName() == null) {
			return;
		}
		ArrayList<ShoutMessage> changed = new ArrayList<ShoutMessage>();
		synchronized (messages) {
			for (ShoutMessage m : messages) {
				if (m.getState() != 1 && table.getName().equals(m.getTableName())) {
					m.setState(1);
					m.setOpTime(TimeTool.currentTimeMillis());
					if (user != null) {
						m.setOpName(user.getName());
					}
					changed.add(m);
				}
			}
		}
		for (ShoutMessage m : changed) {
			context.getEventModule().shoutDataChaned(5, m);
		}
	}

	@Override
	public void setShoutOpen(int open) {
		this.shoutOpen = open;
	}

	@Override
	public int getShoutOpen() {
		return shoutOpen;
	}

	/** The calls held now, oldest first. */
	@Override
	public List<ShoutMessage> getMessageList(Session se, Object... args) {
		synchronized (messages) {
			return new ArrayList<ShoutMessage>(messages);
		}
	}

	/**
	 * Sets the state of the call with the given id, with who handled it. Returns 0, or 10008 when
	 * no such call is held.
	 */
	@Override
	public int modifyMessageState(long startTime, int state, String shopName, String remark) {
		ShoutMessage message = null;
		synchronized (messages) {
			for (ShoutMessage m : messages) {
				if (m.getMessageId() == startTime) {
					m.setState(state);
					m.setOpName(shopName);
					m.setOpTime(TimeTool.currentTimeMillis());
					message = m;
					break;
				}
			}
		}
		if (message == null) {
			Log.w(TAG, "no message %d %s", startTime, remark);
			return 10008;
		}
		context.getEventModule().shoutDataChaned(5, message);
		return 0;
	}

	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm;
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		synchronized (messages) {
			messages.clear();
		}
	}

	@Override
	public String getType() {
		return "Shout";
	}

	@Override
	public String getName() {
		return "呼叫服务";
	}

	@Override
	public void onAllModuleAdded() {
	}
}

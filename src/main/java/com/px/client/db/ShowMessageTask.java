package com.px.client.db;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ElementFactory;

/**
 * After login: loads the cloud messages of the restaurant once (152/59) and hands them and the
 * unread count to the more view. The newest unread emergency message of the last day is shown in
 * the centre of the main view; the unread till messages are then shown one at a time, each waiting
 * for its view's update. As unnamed.ShowMessageTask in the program's version.
 */
public class ShowMessageTask implements Runnable {
	private static final String TAG = "ShowMessageTask";
	private final PxClientModuleManager context;
	private final ElementFactory pc;
	private final ArrayList<CesMessage> pendingMessages = new ArrayList<CesMessage>();
	private CesMessage currentMessage;
	private volatile boolean ready = true;
	private volatile boolean stopped = false;
	private int nextIndex = 0;
	private int unreadCount = 0;
	private int shownCount = 0;

	public ShowMessageTask(PxClientModuleManager context, ElementFactory pc) {
		this.context = context;
		this.pc = pc;
	}

	/**
	 * Called by the view of the current message: marks it read or not, lets the next one show when
	 * ready, and gives the unread messages left.
	 */
	public int update(boolean ready, boolean read) {
		currentMessage.setRead(read);
		stopped = ready && nextIndex >= pendingMessages.size();
		this.ready = ready;
		return unreadCount - (read ? ++shownCount : shownCount);
	}

	@Override
	public void run() {
		CesMessage[] messages = null;
		ElementFactory mpc = pc.fork();
		try {
			messages = mpc.getAdminClient().listCesMsg();
		} catch (Throwable e) {
			Log.e(TAG, e);
		} finally {
			mpc.close();
		}
		context.getMoreViewModule().updateMessages(messages == null ? new ArrayList<CesMessage>() : new ArrayList<CesMessage>(Arrays.asList(messages)));
		if (messages == null) {
			return;
		}
		long now = System.currentTimeMillis();
		CesMessage newestEmergency = null;
		for (CesMessage msg : messages) {
			if (msg != null && !msg.isRead()) {
				unreadCount++;
				if (msg.isPosPush() && !msg.isPushTypeTwo()) {
					pendingMessages.add(msg);
				}
				if (msg.isPushTypeTwo() && now - msg.getTime() <= 86400000L && (newestEmergency == null || msg.getTime() > newestEmergency.getTime())) {
					newestEmergency = msg;
				}
			}
		}
		context.getMoreViewModule().updateMsgCountNum(unreadCount);
		if (newestEmergency != null) {
			final CesMessage emergency = newestEmergency;
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					context.getMainViewModule().showEmergencyMessage(emergency);
				}
			});
		}
		while (!stopped) {
			if (!ready) {
				IOTool.safeSleep(500L);
			} else {
				if (nextIndex >= pendingMessages.size()) {
					break;
				}
				currentMessage = pendingMessages.get(nextIndex++);
				ready = false;
				final CesMessage msg = currentMessage;
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						context.getMoreViewModule().showCesMessageView(msg, ShowMessageTask.this);
					}
				});
			}
		}
	}
}

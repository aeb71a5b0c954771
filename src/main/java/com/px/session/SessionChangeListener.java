package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.thread.ThreadTool;
import com.px.Session;
import com.px.client.ClientTable;
import com.px.listener.StateChangeListener;
import com.px.module.EventModule;
import com.px.user.DevUser;

/**
 * A till connection that listens for the server's changes (155/53): each table change and data
 * change is sent on it in the form com.px.listener.ChangeListener reads (type, action, the
 * table's fields or the data's base64, the change id). One listener stands for one session; when
 * a send fails the connection is gone and the listener takes itself off the event module.
 */
public class SessionChangeListener implements StateChangeListener {
	private static final String TAG = "SessionChangeListener";
	private final Session session;
	private final MessageSender message;
	private final EventModule eventModule;
	private volatile boolean closed;

	public SessionChangeListener(Session session, MessageSender message, EventModule eventModule) {
		this.session = session;
		this.message = message;
		this.eventModule = eventModule;
	}

	@Override
	public DevUser getDev() {
		return session.getDevUser();
	}

	@Override
	public void tableChanged(int action, ClientTable ct, int cid) {
		if (action == 7 || ct == null) {
			send(Integer.valueOf(TYPE_TABLE), Integer.valueOf(action), Integer.valueOf(cid));
		} else if (action == 3) {
			send(Integer.valueOf(TYPE_TABLE), Integer.valueOf(action), ct.getId(), Integer.valueOf(cid));
		} else {
			send(Integer.valueOf(TYPE_TABLE), Integer.valueOf(action), ct.getId(), ct.getAreaId(), ct.getName(),
					ct.getDisplayName(), Integer.valueOf(ct.getNum()), Integer.valueOf(ct.getUseNum()),
					Integer.valueOf(ct.getState()), ct.getWaiter(), Long.valueOf(ct.getStartTime()),
					Float.valueOf(ct.getMoney()), Integer.valueOf(cid), Integer.valueOf(ct.getTimeOutSize()),
					ct.getDeposit() == null ? "" : BASE64.encodeGzip(ct.getDeposit().toAo()),
					Long.valueOf(ct.getFirstStartTime()), Integer.valueOf(ct.getOpenType()));
		}
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
		send(Integer.valueOf(type), Integer.valueOf(action), data.toBase64(session.getVersion()), Integer.valueOf(cid));
	}

	private void send(Object... msg) {
		if (closed) {
			return;
		}
		if (message.sendMsg(msg) != 0) {
			closed = true;
			Log.w(TAG, "listener %s gone", session);
			// The event module calls listeners under its read lock: the removal waits for it on
			// another thread.
			ThreadTool.excute(new Runnable() {
				@Override
				public void run() {
					eventModule.removeListener(SessionChangeListener.this);
				}
			});
		}
	}

	/** One listener a session: another made for the same session is the same listener. */
	@Override
	public boolean equals(Object o) {
		return o instanceof SessionChangeListener && ((SessionChangeListener) o).session == session;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(session);
	}
}

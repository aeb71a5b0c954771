package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫服务 (type "Shout"): the table calls (ShoutMessage) the server holds, the switch of the
 * call service (setMode, from the cloud's WeChat call service setting) and the handling of the
 * calls: process sets a call's state, bind closes the calls of a table when it is billed.
 */
public class ReportModule implements DataModule {
	private static final String TAG = "ShoutMessageModule";

	private final ArrayList<ShoutMessage> messages = new ArrayList<ShoutMessage>();
	private int mode = 0;

	@Override
	public String getName() {
		return "呼叫服务";
	}

	@Override
	public String getType() {
		return "Shout";
	}

	@Override
	public void setWrapModule(PluginModule parent) {
	}

	@Override
	public int init(ModuleContext config) {
		return 0;
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public void destroy(ModuleContext config) {
		synchronized (messages) {
			messages.clear();
		}
	}

	@Override
	public void setWctCallService(int mode) {
		this.mode = mode;
	}

	@Override
	public int getStatus() {
		return mode;
	}

	/**
	 * The calls held now, oldest first.
	 */
	@Override
	public List<ShoutMessage> query(PrintContext2 printContext2, Object... args) {
		synchronized (messages) {
			return new ArrayList<ShoutMessage>(messages);
		}
	}

	/**
	 * Sets the state of the call with the given id, with who handled it and when. Returns 0, or
	 * 10008 when no such call is held.
	 */
	@Override
	public int process(long messageId, int state, String opId, String opName) {
		synchronized (messages) {
			for (ShoutMessage m : messages) {
				if (m.messageId == messageId) {
					m.state = state;
					m.opId = opId;
					m.opName = opName;
					m.opTime = Clock.now();
					return 0;
				}
			}
		}
		AppLog.warnFormat(TAG, "no message %d", messageId);
		return 10008;
	}

	/**
	 * The table was billed: its calls are done (state 1) by the given user.
	 */
	@Override
	public void onBilled(OrderInfo6 table, User user) {
		if (table == null) {
			return;
		}
		String tableName = table.getName();
		long now = Clock.now();
		synchronized (messages) {
			for (ShoutMessage m : messages) {
				if (m.state != 1 && tableName != null && tableName.equals(m.tableName)) {
					m.state = 1;
					m.opTime = now;
					if (user != null) {
						m.opName = user.getName();
					}
				}
			}
		}
	}
}

package com.px.set;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.Session;
import com.px.db.DataManager;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.order.Op;

import unnamed.User;

/**
 * The operation log: each operation is kept in the "op" store (op.db) and, until it is uploaded,
 * in the "cloudOp" store (cloudOp.db) that the cloud upload sends and empties.
 */
public class OpModuleImpl implements OpModule {
	private static final String TAG = "OpModuleImpl";
	private OpManager opManager;
	private OpManager cloudOpManager;
	private final ManagerInfo[] managerInfos = new ManagerInfo[2];

	/** The operations of one store, found by their time (both ends included). */
	private static class OpManager extends DataManager<Op> {
		OpManager(PxModuleManager context, String dbfile, String tableName) {
			super.init(context, dbfile, tableName, Op.READER);
		}

		@Override
		public int getVersion() {
			return 1;
		}

		@Override
		public long getId(Op op) {
			return op == null ? 0 : op.getId();
		}

		@Override
		protected boolean isCheckTime(Op op, long startTime, long endTime) {
			return op.getTime() >= startTime && op.getTime() <= endTime;
		}

		/** Adds the operation under a new id, or, with newId false, under the id it has. */
		void add(Op op, boolean newId) {
			lockWrite();
			try {
				if (newId) {
					op.setId(db.nextId());
				}
				db.add(op);
			} finally {
				unLockWrite();
			}
		}

		Op[] list(long startTime, long endTime) {
			lockRead();
			try {
				return db.list(startTime, endTime);
			} finally {
				unLockRead();
			}
		}
	}

	/** The local store first; a failure is logged, and the caller goes on. */
	private void logOp(Op op) {
		try {
			opManager.add(op, true);
			Log.d(TAG, "logOp %s", op);
			cloudOpManager.add(op, false);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	/**
	 * An operation of the connection's user: the connection's device id is the memo, and how the
	 * request came in is added to the type. Nothing is logged without a user.
	 */
	@Override
	public void logOp(Session session, int type, String name, String arg, String arg2) {
		User user = session == null ? null : session.getUser();
		if (user != null) {
			logOp(new Op(session.getDevid(), type | session.getMethod(), user.getNumberId(), user.getDisplayName(), name, arg, arg2));
		}
	}

	@Override
	public void logOp(Session session, int type, String name, String arg) {
		logOp(session, type, name, arg, "");
	}

	@Override
	public void logOp(Session session, int type, String name, long startTime, long endTime) {
		logOp(session, type, name, String.valueOf(startTime), String.valueOf(endTime));
	}

	/** An operation of the system or of a user named by the caller, marked as from a client. */
	@Override
	public void logOp(String user, int type, String name, String arg, String arg2) {
		logOp(new Op("", type | Op.OP_METHOD_CLIENT, "", user, name, arg, arg2));
	}

	@Override
	public Op[] list(long startTime, long endTime) {
		return opManager.list(startTime, endTime);
	}

	@Override
	public Manager<?> getCloudOpManager() {
		return cloudOpManager.getDB();
	}

	@Override
	public int init(ModuleManager mm) {
		PxModuleManager context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		opManager = new OpManager(context, dm.getDBFilePath("op.db"), "op");
		cloudOpManager = new OpManager(context, dm.getDBFilePath("cloudOp.db"), "cloudOp");
		dm.add(managerInfos[0] = new ManagerInfo("Op", opManager.getDB()));
		dm.add(managerInfos[1] = new ManagerInfo("CloudOp", cloudOpManager.getDB()));
		return 0;
	}

	@Override
	public void setWrapModule(Module wrapModule) {
	}

	@Override
	public void destroy(ModuleManager mm) {
		ManagerInfo.destroy(mm, managerInfos);
	}

	@Override
	public String getType() {
		return "Op";
	}

	@Override
	public String getName() {
		return "操作日志";
	}

	@Override
	public void onAllModuleAdded() {
	}
}
